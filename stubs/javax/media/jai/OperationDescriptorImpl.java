/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no package
 * registry serves: only the members that this library calls.
 */
package javax.media.jai;

/**
 * Describes an operation; its name is the "GlobalName" entry of the
 * resources.
 */
public class OperationDescriptorImpl implements RegistryElementDescriptor
{
  private String name_;

  public OperationDescriptorImpl(String[][] resources,
                                 String[] supportedModes,
                                 int numSources,
                                 String[] paramNames,
                                 Class[] paramClasses,
                                 Object[] paramDefaults,
                                 Object[] validParamValues)
  {
    // Keeps only GlobalName; every other argument is ignored, unlike JAI.
    for (int i = 0; i < resources.length; i++)
    {
      if (resources[i][0].equals("GlobalName"))
      {
        name_ = resources[i][1];
      }
    }
  }

  public String getName()
  {
    return name_;
  }
}
