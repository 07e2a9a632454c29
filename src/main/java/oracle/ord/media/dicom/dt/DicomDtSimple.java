/*
 * Holds one DICOM data value as an Object, along with flags for scalar versus multivalued and for
 * parse success. The four read methods throw, and readELE defers to readILE, so a subclass must
 * override them to parse anything. Text output goes through toXmlString, which throws once parsing
 * is marked failed; addToXmlDoc appends that text to a DOM node.
 */
package oracle.ord.media.dicom.dt;

import oracle.ord.media.dicom.io.DicomDataStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DicomDtSimple implements DicomDt {

  protected Object value_;
  protected boolean is_scalar_;
  protected String m_npv;
  protected boolean m_parsingSucc;

  public DicomDtSimple() {
    value_ = null;
    is_scalar_ = true;
    m_npv = null;
    m_parsingSucc = true;
  }

  /**
   * Leaves is_scalar_ at its default of false, unlike the no-argument constructor, which sets it
   * true.
   */
  public DicomDtSimple(Object o) {
    value_ = o;
    m_parsingSucc = true;
  }

  public String getDtName() {
    return null;
  }

  public int getDtID() {
    return 0;
  }

  public String getDtTag() {
    return null;
  }

  public String getVR() {
    return null;
  }

  public void readIBE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    throw new DicomDtException("Not support reading IBE for this data type");
  }

  public void readEBE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    throw new DicomDtException("Not support reading EBE for this data type");
  }

  public void readILE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    throw new DicomDtException("Not support reading ILE for this data type");
  }

  /**
   * A subclass that overrides only readILE therefore handles this encoding too.
   */
  public void readELE(DicomDataStream input, long length) throws DicomDtException {
    readILE(input, length);
  }

  /**
   * Only lengths above 65535 are rejected, so exactly 65535 passes.
   */
  public void checkSecurityViolation(long length) throws DicomDtException {
    if (length > 65535) {
      throw new DicomDtException("length too large, greater than 65535 bytes");
    }
  }

  public int getLength() {
    return 0;
  }

  public Object getValue() {
    return value_;
  }

  public Object getValue(int i) {
    // Index 0 gives the whole value, and any other index gives null rather than throwing.
    return (i==0) ? getValue() : null;
  }

  public void addToXmlDoc(Document doc, Node p, int entryNum)
    throws DicomDtException
  {
    p.appendChild(doc.createTextNode(toXmlString(entryNum)));
  }

  public String toString() {
    if (value_==null) return null;
    return value_.toString();
  }

  public String toXmlString() throws DicomDtException {
    if (m_parsingSucc) {
      // A null value renders as an empty string, whereas toString returns null.
      if (value_ == null) return new String("");
      return value_.toString();
    } else {
      throw new DicomDtException("Dicom file parsing failed.");
    }
  }

  public String toXmlString(int i) throws DicomDtException {
    if (m_parsingSucc) {
      if (i==0) return toXmlString();
      else if (!is_scalar_) {
        throw new DicomDtException("Multivalued datatype has not overwritten toXmlString(int) method");
      } else {
        throw new DicomDtException("Index out of bound for scalar datatype");
      }
    } else {
      throw new DicomDtException("Dicom file parsing failed.");
    }
  }

  public boolean equals(Object o) {
    if (value_==null) return false;
    // A null value never matches, and the held value is compared to o itself, not to o's value.
    return value_.equals(o);
  }

  public int getNumEntry(){
     return (value_==null)? 0:1;
  }

  public boolean isParsingSuccessful() {
    return m_parsingSucc;
  }

  public String getNonParsableValue() {
    return m_npv;
  }

}
