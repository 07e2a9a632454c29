/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package
 * registry serves: only the members that this library calls.
 */
package javax.media.jai;

/**
 * An element that can be registered in an {@link OperationRegistry}.
 */
public interface RegistryElementDescriptor
{
  /**
   * @return The name under which the element is registered.
   */
  String getName();
}
