package oracle.ord.media.dicom.dt;

import java.io.IOException;

import oracle.ord.media.dicom.io.DicomDataStream;

/**
 * The group or element number of an attribute tag: an unsigned 16-bit
 * little-endian number, its value an Integer.
 */
public class DicomDtTagNum extends DicomDtSimple {

  int id_;

  /**
   * @param id DicomDtDef.GROUP_NUM or DicomDtDef.ELEM_NUM
   */
  public DicomDtTagNum(int id) {
    // The id decides both getDtID and whether the tag reads GROUP_NUM or ELEM_NUM.
    id_ = id;
  }

  public String getDtName() {
    return getDtTag();
  }

  public int getDtID() {
    return id_;
  }

  public String getDtTag() {
    return new String((id_ == DicomDtDef.GROUP_NUM) ? "GROUP_NUM" : "ELEM_NUM");
  }

  public void readILE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    checkSecurityViolation(length);
    try {
      // Only the first two bytes are the number. The rest of the value length is skipped, so a
      // length of 4 skips 2.
      value_ = new Integer(input.readUnsignedShortLE());
      input.skip(length-2);
    } catch (IOException ioe) {
      throw new DicomDtException("read " + getDtTag() + " datatype failed with IOException", ioe);
    }
  }

}
