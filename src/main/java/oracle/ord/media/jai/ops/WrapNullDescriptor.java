/*
 * JAI rendered operation WrapNull takes one source and no parameters. Its create returns that
 * source object itself, and the test expects JAI.create to hand back the very same image.
 */
package oracle.ord.media.jai.ops;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.registry.RenderedRegistryMode;

/**
 * A null operation: its result is its source, wrapped as the result of
 * an operation.
 */
public class WrapNullDescriptor extends OperationDescriptorImpl
  implements RenderedImageFactory
{
  public WrapNullDescriptor()
  {
    super(new String[][] {{"GlobalName", "WrapNull"},
                          {"Description", "Wraps an image as an operation"}},
          new String[] {RenderedRegistryMode.MODE_NAME}, 1,
          null, null, null, null);
  }

  public RenderedImage create(ParameterBlock pb, RenderingHints hints)
  {
    // No copy is made, so later changes to the source show in the result.
    return pb.getRenderedSource(0);
  }
}
