package oracle.ord.media.dicom.attr;

/**
 * The DICOM attributes by tag.
 */
public class DicomAttrDef {

  /**
   * The datatype ids are those of DicomDtDef.createDT, so 3 makes a CSQ and 13 an SH.
   */
  static final DicomAttr[] ATTRS = {
    new DicomAttr(0x0008, 0x2218, "Anatomic Region Sequence", 3),
    new DicomAttr(0x0020, 0x9072, "Frame Laterality", 13),
  };

  /**
   * @return The attribute of that tag, or null when it is not defined.
   */
  public static DicomAttr getAttr(int group, int elem) {
    // Linear search, in which the first match wins if a tag is listed twice.
    for (int i = 0; i < ATTRS.length; i++) {
      if (ATTRS[i].group_ == group && ATTRS[i].elem_ == elem) return ATTRS[i];
    }
    return null;
  }

}
