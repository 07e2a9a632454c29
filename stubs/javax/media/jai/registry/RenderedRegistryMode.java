/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package
 * registry serves: only the members that this library calls.
 */
package javax.media.jai.registry;

/**
 * The rendered registry mode: operations made by a RenderedImageFactory.
 */
public class RenderedRegistryMode
{
  public static final String MODE_NAME = "rendered";
}
