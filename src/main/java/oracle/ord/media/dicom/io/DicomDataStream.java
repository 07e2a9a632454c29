package oracle.ord.media.dicom.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;

import oracle.ord.media.dicom.attr.DicomAttrValue;
import oracle.ord.media.dicom.dt.DicomDt;
import oracle.ord.media.dicom.dt.DicomDtDef;
import oracle.ord.media.dicom.dt.DicomDtException;

/**
 * The bytes of a DICOM data set, read from a file pointer that counts from
 * the first byte, with a message stream for the readers' messages and what
 * the readers hand on to each other.
 */
public class DicomDataStream {

  byte[] data_;
  /**
   * Zero-based offset into data_, always between 0 and data_.length.
   */
  int pos_;
  PrintWriter m_ps;

  /**
   * Values one reader leaves for another. The setters store the given arrays and values as they
   * are, without copies.
   */
  int[] red_lud_;
  int[] green_lud_;
  int[] blue_lud_;
  DicomAttrValue anatomical_region_;
  DicomAttrValue anatomical_region_csq_;

  public DicomDataStream(byte[] data, PrintWriter messages) {
    data_ = data;
    pos_ = 0;
    m_ps = messages;
  }

  public PrintWriter getMessageStream() {
    return m_ps;
  }

  public long getFilePointer() throws IOException {
    return pos_;
  }

  public void seek(long pos) throws IOException {
    // The end itself is a valid position. Only a read from there fails.
    if (pos < 0 || pos > data_.length) throw new EOFException("seek to " + pos + " outside the data");
    pos_ = (int) pos;
  }

  public void skip(long n) throws IOException {
    seek(pos_ + n);
  }

  public int readUnsignedByte() throws IOException {
    if (pos_ >= data_.length) throw new EOFException("read past the end of the data");
    return data_[pos_++] & 0xff;
  }

  public int readUnsignedShortLE() throws IOException {
    int b0 = readUnsignedByte();
    // Low byte first, so the bytes 0x34 0x12 give 0x1234.
    return b0 | (readUnsignedByte() << 8);
  }

  public int readShortLE() throws IOException {
    // Sign-extends, so 0xFFFF gives -1.
    return (short) readUnsignedShortLE();
  }

  public long readUnsignedIntLE() throws IOException {
    // Kept in a long so 0xFFFFFFFF stays 4294967295 rather than becoming -1.
    long lo = readUnsignedShortLE();
    return lo | ((long) readUnsignedShortLE() << 16);
  }

  // n bytes as text, as a VR
  public String readString(int n) throws IOException {
    return readByteAsString(n);
  }

  // n raw bytes as text, kept as a non-parsable value
  public String readByteAsString(long n) throws IOException {
    int start = pos_;
    // Skips first, so a count past the end throws before any bytes are taken. ISO-8859-1 maps each
    // byte to exactly one char.
    skip(n);
    return new String(data_, start, (int) n, "ISO-8859-1");
  }

  // reads the next group and element numbers, true when they are the ones given
  public boolean readTag(int group, int elem) throws IOException {
    int g = readUnsignedShortLE();
    int e = readUnsignedShortLE();
    return g == group && e == elem;
  }

  // moves past the next sequence delimitation item (FFFE,E0DD) of zero length
  public boolean skipSeqDelim() throws IOException {
    // Scans byte by byte for the tag followed by a zero 32-bit length, which needs 8 bytes per
    // try. On false the position is left where the scan stopped.
    while (pos_ + 8 <= data_.length) {
      int start = pos_;
      if (readTag(0xFFFE, 0xE0DD) && readUnsignedIntLE() == 0) return true;
      pos_ = start + 1;
    }
    return false;
  }

  public DicomDt readDicomDtILE(int id, long length) throws DicomDtException {
    DicomDt dt = DicomDtDef.createDT(id);
    dt.readILE(this, length);
    return dt;
  }

  public DicomDt readDicomDtELE(int id, long length) throws DicomDtException {
    DicomDt dt = DicomDtDef.createDT(id);
    dt.readELE(this, length);
    return dt;
  }

  public int[] getRedLUD() {
    return red_lud_;
  }

  public int[] getGreenLUD() {
    return green_lud_;
  }

  public int[] getBlueLUD() {
    return blue_lud_;
  }

  public void setRedLUD(int[] lud) {
    red_lud_ = lud;
  }

  public void setGreenLUD(int[] lud) {
    green_lud_ = lud;
  }

  public void setBlueLUD(int[] lud) {
    blue_lud_ = lud;
  }

  public void setAnatomicalRegion(DicomAttrValue region) {
    anatomical_region_ = region;
  }

  public void setAnatomicalRegionCSQ(DicomAttrValue region) {
    anatomical_region_csq_ = region;
  }

}
