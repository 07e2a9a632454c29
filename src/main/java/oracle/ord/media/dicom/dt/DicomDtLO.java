package oracle.ord.media.dicom.dt;

/**
 * Long string (LO): text of at most 64 characters, read as a short string.
 */
public class DicomDtLO extends DicomDtSH {

  /**
   * Reading and trimming come from SH. Only the names and the id differ.
   */
  public String getDtName() {
    return new String("Long String");
  }

  public int getDtID() {
    return 9;
  }

  public String getDtTag() {
    return new String("LO");
  }

  public String getVR() {
    return new String("LO");
  }

}
