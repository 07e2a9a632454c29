/*
 * Failures to read or render a datatype, as DicomExceptions. The forms without a code use the
 * generic error code, and the cause-only form takes its message from the cause, which must be
 * non-null.
 */
package oracle.ord.media.dicom.dt;

import oracle.ord.media.dicom.engine.DicomException;

/**
 * A failure to read or render a DICOM datatype.
 */
public class DicomDtException extends DicomException {

  public DicomDtException(String message) {
    super(message, null, DICOM_EXCEPTION_GENERIC_ERR);
  }

  public DicomDtException(String message, int code) {
    super(message, null, code);
  }

  public DicomDtException(String message, Throwable cause) {
    super(message, cause, DICOM_EXCEPTION_GENERIC_ERR);
  }

  public DicomDtException(Throwable cause, int code) {
    super(cause.getMessage(), cause, code);
  }

}
