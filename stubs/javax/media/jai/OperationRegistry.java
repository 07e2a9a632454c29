/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package
 * registry serves: only the members that this library calls.
 */
package javax.media.jai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the operation descriptors by name and their factories by mode and
 * name.  Names compare without regard to case.
 */
public class OperationRegistry
{
  private Map descriptors_ = new HashMap();
  private Map factories_ = new HashMap();

  public void registerDescriptor(RegistryElementDescriptor descriptor)
  {
    descriptors_.put(descriptor.getName().toLowerCase(), descriptor);
  }

  /**
   * Removes the descriptor and the factories registered under its name.
   * @throws IllegalArgumentException if the descriptor isn't registered.
   */
  public void unregisterDescriptor(RegistryElementDescriptor descriptor)
  {
    String name = descriptor.getName().toLowerCase();
    if (descriptors_.get(name) != descriptor)
    {
      throw new IllegalArgumentException
        ("descriptor not registered: " + descriptor.getName());
    }
    descriptors_.remove(name);
    for (Iterator it = factories_.keySet().iterator(); it.hasNext(); )
    {
      if (((String)it.next()).endsWith(":" + name))
      {
        it.remove();
      }
    }
  }

  /**
   * @throws IllegalArgumentException if no descriptor has that name.
   */
  public void registerFactory(String modeName, String descriptorName,
                              String productName, Object factory)
  {
    String name = descriptorName.toLowerCase();
    if (!descriptors_.containsKey(name))
    {
      throw new IllegalArgumentException
        ("no descriptor registered: " + descriptorName);
    }
    // The product name is ignored, while JAI groups factories by product.
    factories_.put(modeName.toLowerCase() + ":" + name, factory);
  }

  public RegistryElementDescriptor getDescriptor(String modeName,
                                                 String descriptorName)
  {
    // The mode is ignored, while JAI looks descriptors up per mode.
    return (RegistryElementDescriptor)
      descriptors_.get(descriptorName.toLowerCase());
  }

  /**
   * @return The factory, or null when none is registered.
   */
  public Object getFactory(String modeName, String descriptorName)
  {
    return factories_.get(modeName.toLowerCase() + ":"
                          + descriptorName.toLowerCase());
  }
}
