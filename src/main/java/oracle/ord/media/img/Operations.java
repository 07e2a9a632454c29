package oracle.ord.media.img;

import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RegistryElementDescriptor;
import javax.media.jai.registry.RenderedRegistryMode;

import oracle.ord.media.jai.ops.CopyBandDescriptor;
import oracle.ord.media.jai.ops.ForceComponentDescriptor;
import oracle.ord.media.jai.ops.OracleScaleDescriptor;
import oracle.ord.media.jai.ops.SetLayoutDescriptor;
import oracle.ord.media.jai.ops.WrapNullDescriptor;

/**
 * This class has methods for initialization of media specific image operations
 */
public final class Operations
{
  /**
   * Private constructor.  This class is not intended for instantiation,
   * because it is basically a collection of utility methods.
   */
  private Operations()
  {
  }
  
  /**
   * Get the default instance of JAI.  This simply encapsulates
   * a call to {@link JAI#getDefaultInstance}.
   * 
   * @return An instance of JAI to be used for this media type.
   */
  public static final JAI
    getDefaultJAIInstance()
  {
    return JAI.getDefaultInstance();
  }

  /**
   * A simple flag to aid in the check to see if the operations have
   * already been loaded.
   */
  private static boolean isLoaded = false;
  
  /**
   * Utility method to determine whether or not rendered image methods
   * have been registered, for which see {@link #registerOps}.
   * @return True if {@link #registerOps} has been called, otherwise false.
   */
  public static boolean
    isLoaded()
  {
    return isLoaded;
  }
  
  /**
   * Register the media-specific JAI operations with the default JAI
   * operation registry.  Repeated calls have no further effect.
   * <p>
   * Unless local reader/writer support is requested, the native library
   * is loaded and JAI's scale operation is replaced by the Oracle scale
   * operation.  Failures there are reported through {@link DebugPrinter}
   * with messages of the form &quot;Operations: &lt;message&gt;&quot;.
   *
   * @param useLocalReaderWriterSupport if true, the native scale operation
   *        is not installed.
   */
  public static final synchronized void
    registerOps(boolean useLocalReaderWriterSupport)
  {

    // If already loaded, then don't bother repeating.
    if (isLoaded)
      return;
    
    // Operations are registered in the default instance's registry, so every user of the default
    // JAI instance sees them.
    OperationRegistry operationRegistry =
      JAI.getDefaultInstance().getOperationRegistry();

    // Get an instance of the rendered-inputs-allowed image implementation
    // of CopyBandDescriptor and register it.
    CopyBandDescriptor copyBand = new CopyBandDescriptor();
    // Each descriptor is registered before its factory, because the registry only accepts a
    // factory for an operation name it already knows.
    operationRegistry.registerDescriptor(copyBand);
    operationRegistry.registerFactory(RenderedRegistryMode.MODE_NAME,
                                      "copyband", "", copyBand);
    
    // Get an instance of the rendered-inputs-allowed image implementation
    // of ForceComponentDescriptor and register it.
    ForceComponentDescriptor forceComponent = new ForceComponentDescriptor();
    operationRegistry.registerDescriptor(forceComponent);
    operationRegistry.registerFactory(RenderedRegistryMode.MODE_NAME,
                                      "forcecomponent", "", forceComponent);

    // Get an instance of the rendered-inputs-allowed image implementation
    // of SetLayoutDescriptor and register it.
    SetLayoutDescriptor setLayout = new SetLayoutDescriptor();
    operationRegistry.registerDescriptor(setLayout);
    operationRegistry.registerFactory(RenderedRegistryMode.MODE_NAME,
                                      "setlayout", "", setLayout);

    WrapNullDescriptor wrapNull = new WrapNullDescriptor();
    operationRegistry.registerDescriptor(wrapNull);
    operationRegistry.registerFactory(RenderedRegistryMode.MODE_NAME,
                                      "wrapnull", "", wrapNull);

    // Now do the Scale

    if (!useLocalReaderWriterSupport) {
      // Failures here are only logged. If they happen before the unregister call, JAI's own scale
      // stays in place and the other operations remain registered.
      try {
        
        // This has a chance of throwing either a SecurityException or an
        // UnsatisfiedLinkError.
        loadNativeLibrary();
        
        // Unregister JAI's scale operation, keep its factory, then
        // register our own scale operation wrapping that factory.
        RegistryElementDescriptor jaiScale =
          operationRegistry.getDescriptor(RenderedRegistryMode.MODE_NAME,
                                          "scale");
        
        // JAI's factory is fetched before its descriptor is unregistered, because the replacement
        // descriptor wraps it.
        Object oifJaiScale =
          operationRegistry.getFactory(RenderedRegistryMode.MODE_NAME,
                                       "scale");
        
        // This check throws before anything is unregistered, so a non-RIF factory leaves JAI's
        // scale untouched.
        if (!(oifJaiScale instanceof RenderedImageFactory)) {
          throw new IllegalArgumentException
            ("Bad JAI scale factory (non RIF): factory = " + jaiScale);
        }
        
        RenderedImageFactory rif = (RenderedImageFactory)oifJaiScale;
        operationRegistry.unregisterDescriptor(jaiScale);
        OracleScaleDescriptor ordScale = new OracleScaleDescriptor(rif);
        operationRegistry.registerDescriptor(ordScale);
        operationRegistry.registerFactory(RenderedRegistryMode.MODE_NAME,
                                          "scale", "", ordScale);
        
      } catch (IllegalArgumentException ee) {
        
        DebugPrinter.staticDebugPrint
          ("Operations: error unregistering scale descriptor!");
        
        DebugPrinter.staticDebugPrint(ee);
        
      } catch (SecurityException ee) {
        
        DebugPrinter.staticDebugPrint
          ("Operations: priv error -- can't to load native Oracle scale");
        
        DebugPrinter.staticDebugPrint(ee);
      
      } catch (UnsatisfiedLinkError uele) {
        
        DebugPrinter.staticDebugPrint
          ("Operations: Can't find libordim -- library does not exist.");
      
        DebugPrinter.staticDebugPrint(uele);
        
      }
    }

    // This is set even when the scale replacement failed, so later calls do not retry it.
    isLoaded = true;
  }
  
  /**
   * Fetches and loads either ordim11 or oraordim11, depending upon
   * the operating system.
   * @throws SecurityException
   * @throws UnsatisfiedLinkError
   */
  private static final synchronized void
    loadNativeLibrary()
    throws SecurityException, UnsatisfiedLinkError
  {
    // Matching is case-insensitive. System.loadLibrary maps the bare name to the platform's
    // library file name.
    String osName = System.getProperty("os.name").toLowerCase();
    String libName = (osName.indexOf("windows") > -1) ? "oraordim11" : "ordim11";
    System.loadLibrary(libName);
  }
  
}
