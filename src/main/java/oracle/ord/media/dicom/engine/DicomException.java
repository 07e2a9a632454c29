/*
 * A DICOM failure that carries an int code, generic 0 or parse error 1, which callers read back
 * with getErrorCode.
 */
package oracle.ord.media.dicom.engine;

/**
 * A DICOM processing failure, with its error code.
 */
public class DicomException extends Exception {

  public static final int DICOM_EXCEPTION_GENERIC_ERR = 0;
  public static final int DICOM_EXCEPTION_PARSE_ERR = 1;

  protected int code_;

  public DicomException(String message, Throwable cause, int code) {
    super(message, cause);
    code_ = code;
  }

  public int getErrorCode() {
    return code_;
  }

}
