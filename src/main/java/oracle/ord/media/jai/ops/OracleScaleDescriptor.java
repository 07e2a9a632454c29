package oracle.ord.media.jai.ops;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.registry.RenderedRegistryMode;

/**
 * The Oracle scale operation, registered in place of JAI's own where the
 * native library loads; it creates through the JAI scale factory it wraps.
 */
public class OracleScaleDescriptor extends OperationDescriptorImpl
  implements RenderedImageFactory
{
  private RenderedImageFactory jaiScale_;

  /**
   * @param jaiScale The factory of JAI's scale operation.
   */
  public OracleScaleDescriptor(RenderedImageFactory jaiScale)
  {
    // The defaults are the identity: scale 1 on both axes, no translation, and a null
    // interpolation.
    super(new String[][] {{"GlobalName", "Scale"},
                          {"Description", "Scales an image"}},
          new String[] {RenderedRegistryMode.MODE_NAME}, 1,
          new String[] {"xScale", "yScale", "xTrans", "yTrans",
                        "interpolation"},
          new Class[] {Float.class, Float.class, Float.class, Float.class,
                       Object.class},
          new Object[] {new Float(1.0F), new Float(1.0F), new Float(0.0F),
                        new Float(0.0F), null},
          null);
    jaiScale_ = jaiScale;
  }

  public RenderedImage create(ParameterBlock pb, RenderingHints hints)
  {
    // Parameters and hints go to JAI's factory unchanged, so the result is what JAI's own scale
    // would make.
    return jaiScale_.create(pb, hints);
  }
}
