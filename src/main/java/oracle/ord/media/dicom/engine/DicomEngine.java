package oracle.ord.media.dicom.engine;

/**
 * Settings of the DICOM engine.
 */
public class DicomEngine {

  /**
   * Static, so the setting applies to every reader in the JVM at once.
   */
  private static boolean conformance_checking_ = false;

  /**
   * @return true when malformed values throw instead of being kept as
   *         non-parsable values; off by default.
   */
  public static boolean isConformanceCheckingEnabled() {
    return conformance_checking_;
  }

  public static void setConformanceCheckingEnabled(boolean enabled) {
    conformance_checking_ = enabled;
  }

}
