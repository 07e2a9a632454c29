package oracle.ord.media.dicom.dt;

import oracle.ord.media.dicom.io.DicomDataStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A DICOM datatype: reads a value from a DICOM data stream in one of the
 * transfer syntaxes (implicit/explicit VR, little/big endian) and renders
 * it as text or XML.
 */
public interface DicomDt {

  public String getDtName();

  public int getDtID();

  public String getDtTag();

  public String getVR();

  public void readIBE(DicomDataStream input, long length) throws DicomDtException;

  public void readEBE(DicomDataStream input, long length) throws DicomDtException;

  public void readILE(DicomDataStream input, long length) throws DicomDtException;

  public void readELE(DicomDataStream input, long length) throws DicomDtException;

  public int getLength();

  public Object getValue();

  public Object getValue(int i);

  public void addToXmlDoc(Document doc, Node p, int entryNum) throws DicomDtException;

  public String toXmlString() throws DicomDtException;

  public String toXmlString(int i) throws DicomDtException;

  /**
   * The count of values, for the indexed getValue and toXmlString.
   */
  public int getNumEntry();

  /**
   * When conformance checking is off, a malformed value is kept as text in getNonParsableValue
   * instead of throwing.
   */
  public boolean isParsingSuccessful();

  public String getNonParsableValue();

}
