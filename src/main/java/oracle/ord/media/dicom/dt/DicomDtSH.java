/*
 * Names the SH datatype and reads its value in implicit VR little endian as text of the given byte
 * length, with trailing spaces and NULs dropped.
 */
package oracle.ord.media.dicom.dt;

import java.io.IOException;

import oracle.ord.media.dicom.io.DicomDataStream;

/**
 * Short string (SH): text of at most 16 characters, without the trailing
 * spaces and NULs that pad it.
 */
public class DicomDtSH extends DicomDtSimple {

  public String getDtName() {
    return new String("Short String");
  }

  public int getDtID() {
    return 13;
  }

  public String getDtTag() {
    return new String("SH");
  }

  public String getVR() {
    return new String("SH");
  }

  public void readILE(DicomDataStream input, long length) throws DicomDtException {
    // Clearing first makes a failed read leave null rather than an earlier value.
    value_ = null;
    checkSecurityViolation(length);
    try {
      String s = input.readString((int) length);
      int end = s.length();
      while (end > 0 && (s.charAt(end-1) == ' ' || s.charAt(end-1) == '\0')) end--;
      value_ = s.substring(0, end);
    } catch (IOException ioe) {
      throw new DicomDtException("read " + getVR() + " datatype failed with IOException", ioe);
    }
  }

}
