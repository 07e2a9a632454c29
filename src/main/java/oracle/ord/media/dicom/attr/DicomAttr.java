package oracle.ord.media.dicom.attr;

import java.io.IOException;

import oracle.ord.media.dicom.dt.DicomDt;
import oracle.ord.media.dicom.engine.DicomException;
import oracle.ord.media.dicom.io.DicomDataStream;

/**
 * A DICOM attribute: its tag, name and the id of its datatype.
 */
public class DicomAttr {

  int group_;
  int elem_;
  String name_;
  int dt_id_;

  public DicomAttr(int group, int elem, String name, int dtId) {
    group_ = group;
    elem_ = elem;
    name_ = name;
    dt_id_ = dtId;
  }

  // implicit VR little endian; the stream is positioned after the tag, and put back there
  public DicomAttrValue readAttrILE(DicomDataStream in_strm) throws DicomException {
    return readAttr(in_strm, false);
  }

  // explicit VR little endian; the stream is positioned after the tag, and put back there
  public DicomAttrValue readAttrELE(DicomDataStream in_strm) throws DicomException {
    return readAttr(in_strm, true);
  }

  /**
   * Reads the value length and the value after the tag, then seeks back to where it began, so the
   * caller's position is unchanged.
   */
  private DicomAttrValue readAttr(DicomDataStream in_strm, boolean explicit_vr) throws DicomException {
    try {
      long start = in_strm.getFilePointer();
      long len;
      DicomDt value;
      if (explicit_vr) {
        String vr = in_strm.readString(2);
        // In explicit VR these VRs have two reserved bytes and then a 32-bit length. All other VRs
        // have a 16-bit length right after the VR.
        if (vr.equals("OB") || vr.equals("OF") || vr.equals("OW") || vr.equals("SQ") || vr.equals("UT") || vr.equals("UN")) {
          in_strm.skip(2);
          len = in_strm.readUnsignedIntLE();
        } else {
          len = in_strm.readUnsignedShortLE();
        }
        value = in_strm.readDicomDtELE(dt_id_, len);
      } else {
        // Implicit VR has no VR field, so a 32-bit length follows the tag.
        len = in_strm.readUnsignedIntLE();
        value = in_strm.readDicomDtILE(dt_id_, len);
      }
      in_strm.seek(start);
      return new DicomAttrValue(this, value);
    } catch (IOException ioe) {
      // Every I/O failure, including reading past the end, becomes a parse error naming the
      // attribute.
      throw new DicomException("read attribute " + name_ + " failed with IOException", ioe, DicomException.DICOM_EXCEPTION_PARSE_ERR);
    }
  }

}
