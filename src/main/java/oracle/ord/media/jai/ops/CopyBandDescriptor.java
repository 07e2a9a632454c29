/*
 * JAI rendered operation CopyBand takes one source and an Integer band parameter that defaults to
 * 0. Its create reads the whole source into a Raster, takes every sample of the chosen band, and
 * writes them into each of three interleaved bands of a new raster of the same data type. It then
 * wraps that raster with an opaque sRGB colour model without alpha.
 */
package oracle.ord.media.jai.ops;

import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.registry.RenderedRegistryMode;

/**
 * Makes an RGB image whose three bands are each a copy of one band of
 * the source, for example to make a grey image RGB.
 */
public class CopyBandDescriptor extends OperationDescriptorImpl
  implements RenderedImageFactory
{
  public CopyBandDescriptor()
  {
    super(new String[][] {{"GlobalName", "CopyBand"},
                          {"Description", "Copies a band into three RGB bands"}},
          new String[] {RenderedRegistryMode.MODE_NAME}, 1,
          new String[] {"band"}, new Class[] {Integer.class},
          new Object[] {new Integer(0)}, null);
  }

  public RenderedImage create(ParameterBlock pb, RenderingHints hints)
  {
    // getData returns a copy of the whole image as one raster, so memory grows with image size.
    Raster src = pb.getRenderedSource(0).getData();
    int band = pb.getIntParameter(0);
    int width = src.getWidth();
    int height = src.getHeight();
    int dataType = src.getDataBuffer().getDataType();

    // Samples are read from the source's min x and y, which need not be 0, while the destination
    // always starts at 0,0.
    int[] samples = src.getSamples(src.getMinX(), src.getMinY(),
                                   width, height, band, (int[])null);
    // A null location gives the new raster an origin of 0,0, matching the setSamples calls below.
    WritableRaster dst =
      Raster.createInterleavedRaster(dataType, width, height, 3, null);
    // The same sample array goes into bands 0, 1 and 2, so red, green and blue are equal and a
    // grey image stays grey.
    for (int b = 0; b < 3; b++)
    {
      dst.setSamples(0, 0, width, height, b, samples);
    }
    ComponentColorModel cm =
      new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                              false, false, Transparency.OPAQUE, dataType);
    return new BufferedImage(cm, dst, false, null);
  }
}
