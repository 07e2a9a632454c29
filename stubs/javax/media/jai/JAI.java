/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package
 * registry serves: only the members that this library calls.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.registry.RenderedRegistryMode;

/**
 * The shared JAI instance and its operation registry.
 */
public final class JAI
{
  private static final JAI defaultInstance = new JAI();

  private OperationRegistry registry_ = new OperationRegistry();

  public static JAI getDefaultInstance()
  {
    return defaultInstance;
  }

  public OperationRegistry getOperationRegistry()
  {
    return registry_;
  }

  /**
   * Runs an operation: the factory registered under the name in the
   * rendered mode makes the image.
   */
  public static RenderedImage create(String opName, ParameterBlock args)
  {
    // Returns the factory's image itself, while JAI returns a RenderedOp node.
    RenderedImageFactory rif = (RenderedImageFactory)
      defaultInstance.registry_.getFactory(RenderedRegistryMode.MODE_NAME,
                                           opName);
    return rif.create(args, null);
  }
}
