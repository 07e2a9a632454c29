package oracle.ord.media.dicom.dt;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.ord.media.dicom.engine.DicomEngine;
import oracle.ord.media.dicom.engine.DicomException;
import oracle.ord.media.dicom.io.DicomDataStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Column datatype for a colour lookup table. Only little-endian reads are supported; big-endian
 * reads always throw. After a successful read, value_ holds one int per table entry.
 */
public class DicomDtLUT implements DicomDt {

  int value_[] = null;
  boolean m_parsingSucc;
  String m_npv = null;

  public DicomDtLUT() {
    m_parsingSucc = true;
  }

  public String getDtName() {
    return new String("color LookUp table");
  }

  public int getDtID() {
    return 19;
  }

  public String getVR() {
    return new String("LUT");
  }

  public String getDtTag() {
    return new String("LUT");
  }

  public void readIBE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    throw new DicomDtException("read IBE unsupported for LUT datatype");
  }

  public void readEBE(DicomDataStream input, long length) throws DicomDtException {
    value_ = null;
    throw new DicomDtException("read EBE unsupported for LUT datatype");
  }

  public void readELE(DicomDataStream input, long length) throws DicomDtException {
    readILE(input, length);
  }

  public void readILE(DicomDataStream input, long length) throws DicomDtException {
    PrintWriter p = input.getMessageStream();

    try {
      // Fewer than 2 bytes cannot hold a single entry. With conformance checking this is an error;
      // otherwise the raw bytes are kept as the non-parsable value and parsing is marked as
      // failed.
      if (length < 2)
      {
        if (DicomEngine.isConformanceCheckingEnabled()) {
          throw new DicomDtException("Incorrect length specified for LUT datatype");
        }
        else {
          //skip value
          m_npv = input.readByteAsString(length);
          m_parsingSucc = false;
          return;
        }
      }
    }
    catch (IOException e) {
      throw new DicomDtException("read LUT datatype failed with IOException", e);
    }

    value_ = null;
    long fp = 0;
    int c, c1, c2;
    int num = 0;
    int palette[] = null;

    // Each table entry takes two bytes, so a length of 512 gives 256 entries. An odd trailing byte
    // is not counted.
    num = (int) length/2;

    // Tables may hold at most 65536 entries, which is 131072 bytes.
    if (num > 65536 ) {
      throw new DicomDtException("Lookup table too large, greater than 65536");
    }

    try {
      // The position is only needed when conformance checking is off, so the catch below can seek
      // back and capture the whole value as raw bytes.
      if (!DicomEngine.isConformanceCheckingEnabled()) {
        fp = input.getFilePointer();
      }
      value_ = new int[num];
      palette = input.getRedLUD();
      int palette_g[] = input.getGreenLUD();
      int palette_b[] = input.getBlueLUD();
      try {
        // All three descriptors must already have been read and must agree in elements 0 to 2
        // before the table data is read.
        if (null == palette || null == palette_b || null == palette_g)
        {
          p.println(" ####ERROR###: palette descriptor has not been set");
          p.flush();
          throw new DicomDtException("Runtime err, palette descriptor has not been set",
                                   DicomException.DICOM_EXCEPTION_PARSE_ERR);
        }
        else if (palette[0] != palette_g[0] || palette_b[0] != palette_g[0] ||
                 palette[1] != palette_g[1] || palette_b[1] != palette_g[1] ||
                 palette[2] != palette_g[2] || palette_b[2] != palette_g[2])
        {
          p.println(" ####ERROR####: mismatching color palette descriptor");
          p.flush();
          throw new DicomDtException("Runtime err, mismatching color palette descriptor",
                                   DicomException.DICOM_EXCEPTION_PARSE_ERR);
        }
        else if (palette[0] > num)
        {
          throw new DicomDtException("Runtime err, more palette entries in the descriptor than in the table",
                                   DicomException.DICOM_EXCEPTION_PARSE_ERR);
        }
        else if (palette[0] < num)
        {
          p.println(" #####WARNING####: more palette entries in the table than in the descriptor");
          p.flush();
          num = palette[0];
        }
        // Element 2 is the bit depth, and only 8 and 16 are accepted.
        if (palette[2] != 8 && palette[2] != 16)
        {
          p.println(" ####ERROR####: incorrect palette bit depth");
          p.flush();
          throw new DicomDtException("File parsing error: incorrect palette bit depth",
              DicomException.DICOM_EXCEPTION_PARSE_ERR);
        }
      }
      catch (DicomDtException e) {
        if (DicomEngine.isConformanceCheckingEnabled()) {
          throw e;
        }
        else {
          //skip value
          input.seek(fp);
          m_npv = input.readByteAsString(length);
          m_parsingSucc = false;
          return;
        }
      }
    }
    catch (IOException e) {
      throw new DicomDtException("Read LUT datatype failed with IOException", e);
    }

    try {
      // At 8-bit depth each entry still takes two bytes of the stream.
      if (palette[2] == 8)
      {
        for (c=0; c<num; ++c)
        {
          c1 = input.readUnsignedByte();
          c2 = input.readUnsignedByte();
          /* keep the larger of the two bytes */
          value_[c] = (( c1 > c2 ) ? c1 : c2);
        }
      }
      else
      {
        // At 16-bit depth each entry is one little-endian unsigned short.
        for (c=0; c<num; ++c) {
          value_[c] = input.readUnsignedShortLE();
        }
      }
      // pass over the table entries beyond the descriptor's count
      input.skip(length - 2L*num);
      p.flush();
    }
    catch (IOException e) {
      throw new DicomDtException("read LUT datatype failed with IOException", e);
    }
  }


  public int getLength() {
    // This type reports no fixed length.
    return -1;
  }

  public Object getValue() {
    return value_;
  }

  /**
   * An index out of range gives null rather than an exception.
   */
  public Object getValue(int i) {
    if (i>=0 && i<value_.length) {
      return new Integer(value_[i]);
    }
    return null;
  }

  /**
   * Returns null before a successful read. Every value, including the last, is followed by a
   * comma.
   */
  public String toString()
  {
    if (value_==null) return null;

    String s = new String("");

    for (int i=0; i<value_.length; i++) {
      s += value_[i] + ",";
    }

    return s;
  }

  public String toXmlString() throws DicomDtException
  {
    if (m_parsingSucc) {
      if (value_ == null) return new String("");
      // Without an index, only the first entry is written.
      return "" + value_[0];
    } else {
      throw new DicomDtException("Dicom file parsing failed.");
    }
  }

  public String toXmlString(int n) throws DicomDtException
  {
    if (m_parsingSucc) {
      if (value_ == null) return new String("");
      if (n >= value_.length || n < 0) {
        throw new DicomDtException("Incorrect entry number for LUT datatype");
      }
      return "" + value_[n];
    } else {
      throw new DicomDtException("Dicom file parsing failed.");
    }
  }

  public void addToXmlDoc(Document doc, Node p, int entryNum)
    throws DicomDtException
  {
    p.appendChild(doc.createTextNode(toXmlString(entryNum)));
  }

  /**
   * The whole table counts as a single entry.
   */
  public int getNumEntry() {
    if (value_ != null) {
      return 1;
    }
    return 0;
  }

  public String getNonParsableValue() {
    return m_npv;
  }

  public boolean isParsingSuccessful() {
    return m_parsingSucc;
  }

  }
