/*
 * JAI rendered operation SetLayout takes one SampleModel parameter that has no default. Its create
 * resizes that model to the source's size, copies every source pixel into a new raster laid out by
 * it, and pairs that raster with the source's own colour model.
 */
package oracle.ord.media.jai.ops;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.registry.RenderedRegistryMode;

/**
 * Lays the pixels of the source out in a sample model compatible with
 * the given one, keeping the source's colour model.
 */
public class SetLayoutDescriptor extends OperationDescriptorImpl
  implements RenderedImageFactory
{
  public SetLayoutDescriptor()
  {
    super(new String[][] {{"GlobalName", "SetLayout"},
                          {"Description", "Sets the sample model of an image"}},
          new String[] {RenderedRegistryMode.MODE_NAME}, 1,
          new String[] {"sampleModel"}, new Class[] {SampleModel.class},
          null, null);
  }

  public RenderedImage create(ParameterBlock pb, RenderingHints hints)
  {
    RenderedImage src = pb.getRenderedSource(0);
    // Only the layout of the given model is kept. The caller's 1x1 banded model, for example,
    // becomes width by height.
    SampleModel sm = ((SampleModel)pb.getObjectParameter(0))
      .createCompatibleSampleModel(src.getWidth(), src.getHeight());
    Raster data = src.getData();
    WritableRaster dst = Raster.createWritableRaster(sm, null);
    // An offset of minus the source's min x and y moves the source's first pixel to 0,0 of the new
    // raster, which starts at 0,0.
    dst.setRect(-data.getMinX(), -data.getMinY(), data);
    ColorModel cm = src.getColorModel();
    // The premultiplied flag comes from the colour model so the data is left as is. BufferedImage
    // throws if the colour model does not fit the new sample model.
    return new BufferedImage(cm, dst, cm.isAlphaPremultiplied(), null);
  }
}
