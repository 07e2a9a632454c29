/*
 * JAI rendered operation ForceComponent takes one source and no parameters. Its create paints the
 * source into a new BufferedImage of 8-bit BGR bands, with a fourth alpha band when the source's
 * colour model has alpha. Any source colour model, a palette included, is thereby converted by
 * Java2D drawing into a component model.
 */
package oracle.ord.media.jai.ops;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.registry.RenderedRegistryMode;

/**
 * Makes the colours of the source an image of 8 bits a band with a
 * ComponentColorModel: 3 bands, or 4 when the source has alpha.  A
 * palette source is expanded.
 */
public class ForceComponentDescriptor extends OperationDescriptorImpl
  implements RenderedImageFactory
{
  public ForceComponentDescriptor()
  {
    super(new String[][] {{"GlobalName", "ForceComponent"},
                          {"Description", "Forces a component colour model"}},
          new String[] {RenderedRegistryMode.MODE_NAME}, 1,
          null, null, null, null);
  }

  public RenderedImage create(ParameterBlock pb, RenderingHints hints)
  {
    RenderedImage src = pb.getRenderedSource(0);
    BufferedImage dst =
      new BufferedImage(src.getWidth(), src.getHeight(),
                        src.getColorModel().hasAlpha()
                        ? BufferedImage.TYPE_4BYTE_ABGR
                        : BufferedImage.TYPE_3BYTE_BGR);
    Graphics2D g = dst.createGraphics();
    // Src writes the source pixels, alpha included, in place of the new image's pixels instead of
    // blending them over them.
    g.setComposite(AlphaComposite.Src);
    // Translating by minus the min x and y puts the source's first pixel at 0,0. For example, a
    // source starting at 5,3 is drawn shifted by -5,-3.
    g.drawRenderedImage(src, AffineTransform.getTranslateInstance
                        (-src.getMinX(), -src.getMinY()));
    // Releases the graphics context once drawing is done.
    g.dispose();
    return dst;
  }
}
