package oracle.ord.media.dicom.dt;

/**
 * The DICOM datatypes by name and id.
 */
public class DicomDtDef {

  /**
   * These ids sit above the datatype ids in createDT so they cannot collide with them.
   */
  public static final int GROUP_NUM = 100;
  public static final int ELEM_NUM = 101;

  /**
   * @return The id of the datatype of that name, or -1 when none.
   */
  public static int lookupDT(String name) {
    // Only the two tag-number names are known. Any other name gives -1.
    if (name.equals("GROUP_NUM")) return GROUP_NUM;
    if (name.equals("ELEM_NUM")) return ELEM_NUM;
    return -1;
  }

  /**
   * Make a datatype from its id, ready to read its value.
   */
  public static DicomDt createDT(int id) throws DicomDtException {
    // Returns a new instance on every call, because reading fills its state. An unknown id throws.
    switch (id) {
      case 3: return new DicomDtCSQ();
      case 9: return new DicomDtLO();
      case 11: return new DicomDtLUD();
      case 13: return new DicomDtSH();
      case 19: return new DicomDtLUT();
      case GROUP_NUM:
      case ELEM_NUM: return new DicomDtTagNum(id);
      default: throw new DicomDtException("Unknown datatype id " + id);
    }
  }

}
