package oracle.ord.media.dicom.attr;

import oracle.ord.media.dicom.dt.DicomDt;

/**
 * An attribute and the value read for it.
 */
public class DicomAttrValue {

  /**
   * Pairs the definition with its value, so a value can be traced back to its tag and name.
   */
  DicomAttr attr_;
  DicomDt value_;

  public DicomAttrValue(DicomAttr attr, DicomDt value) {
    attr_ = attr;
    value_ = value;
  }

  public DicomAttr getAttr() {
    return attr_;
  }

  public DicomDt getValue() {
    return value_;
  }

}
