package oracle.ord.media.dicom.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ord.media.dicom.attr.DicomAttrDef;
import oracle.ord.media.dicom.dt.DicomDt;
import oracle.ord.media.dicom.dt.DicomDtDef;
import oracle.ord.media.dicom.dt.DicomDtException;
import oracle.ord.media.dicom.dt.DicomDtSimple;
import oracle.ord.media.dicom.engine.DicomEngine;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DicomDataStreamTest {

  /**
   * The 32-bit all-ones length that DICOM uses to mark an undefined length, which is closed by a
   * delimiter item instead.
   */
  static final long UNDEFINED = 0xFFFFFFFFL;

  /**
   * Writes each value as two little-endian bytes, so 0x7FE0 becomes E0 7F; bits above 16 are
   * dropped.
   */
  static byte[] u16(int... v) {
    byte[] b = new byte[v.length*2];
    for (int i = 0; i < v.length; i++) {
      b[2*i] = (byte) v[i];
      b[2*i+1] = (byte) (v[i] >> 8);
    }
    return b;
  }

  /**
   * Writes the low half first, so 0x12345678 becomes 78 56 34 12.
   */
  static byte[] u32(long v) {
    return u16((int) (v & 0xFFFF), (int) (v >>> 16));
  }

  static byte[] cat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // ByteArrayOutputStream.writeBytes needs Java 11 or later.
    for (byte[] p : parts) out.writeBytes(p);
    return out.toByteArray();
  }

  // a value padded to an even length
  static byte[] text(String s) {
    // A space pads odd lengths, so "SRT" becomes "SRT " (4 bytes); getBytes uses the platform
    // charset, so only ASCII is used here.
    return ((s.length()%2 == 0) ? s : s + " ").getBytes();
  }

  // explicit VR element
  static byte[] el(int g, int e, String vr, String v) {
    // Short explicit form: tag, two-letter VR, 16-bit length, value. It suits VRs like SH and LO
    // only; SQ elements below are built by hand with a reserved zero word and a 32-bit length.
    return cat(u16(g, e), vr.getBytes(), u16(text(v).length), text(v));
  }

  // implicit VR element
  static byte[] iel(int g, int e, String v) {
    // Implicit form: the tag and a 32-bit length, with no VR.
    return cat(u16(g, e), u32(text(v).length), text(v));
  }

  static byte[] item(byte[]... attrs) {
    byte[] a = cat(attrs);
    // Item tag (FFFE,E000) with the defined length of its attributes.
    return cat(u16(0xFFFE, 0xE000), u32(a.length), a);
  }

  // undefined length item, with its delimiter
  static byte[] uitem(byte[]... attrs) {
    // The item delimiter (FFFE,E00D) with a zero length ends an item of undefined length.
    return cat(u16(0xFFFE, 0xE000), u32(UNDEFINED), cat(attrs), u16(0xFFFE, 0xE00D), u32(0));
  }

  static byte[] code(String val, String scheme, String meaning) {
    // An item with code value (0008,0100), coding scheme (0008,0102) and code meaning (0008,0104).
    return item(el(8, 0x100, "SH", val), el(8, 0x102, "SH", scheme), el(8, 0x104, "LO", meaning));
  }

  StringWriter messages = new StringWriter();

  DicomDataStream stream(byte[]... parts) {
    // Every stream writes its warnings into the shared messages buffer, so tests can look for text
    // there.
    return new DicomDataStream(cat(parts), new PrintWriter(messages));
  }

  @After
  public void conformanceOff() {
    // Conformance checking is a static switch, so it is reset after each test to keep one test
    // from changing the next.
    DicomEngine.setConformanceCheckingEnabled(false);
  }

  @Test
  public void readsACodeSequenceInBothSyntaxes() throws Exception {
    byte[] explicit = cat(code("T-D1100", "SRT", "Head & <Neck>"),
                          item(el(8, 0x100, "SH", "R-1"), el(8, 0x102, "SH", "99X"), el(8, 0x103, "SH", "1.0")));
    DicomDataStream in = stream(explicit);
    DicomDt ele = in.readDicomDtELE(3, explicit.length);
    // A defined-length sequence must be consumed exactly, leaving the pointer at its end.
    assertEquals(explicit.length, in.getFilePointer());
    assertFalse(messages.toString().contains("WARNING"));

    in = stream(uitem(iel(8, 0x100, "T-D1100"), iel(8, 0x102, "SRT"), iel(8, 0x104, "Head & <Neck>")),
                uitem(iel(8, 0x100, "R-1"), iel(8, 0x102, "99X"), iel(8, 0x103, "1.0")),
                u16(0xFFFE, 0xE0DD), u32(0), u16(0x7FE0, 0x0010));
    DicomDt ile = in.readDicomDtILE(3, UNDEFINED);
    assertTrue(in.readTag(0x7FE0, 0x0010));

    // toString numbers items from 0 and lists value, scheme, meaning and version, printing null
    // for an absent field.
    String expected = "0:<T-D1100,SRT,Head & <Neck>,null>1:<R-1,99X,null,1.0>";
    assertEquals(expected, ele.toString());
    assertEquals(expected, ile.toString());
    assertEquals(1, ile.getNumEntry());
    // In XML, items are numbered from 1, absent fields are left out and &, < and > are escaped.
    assertEquals("\n      <CODE_SEQUENCE>\n        <ITEM_NUMBER>1</ITEM_NUMBER>\n"
                 + "        <CODE_VALUE>T-D1100</CODE_VALUE>\n        <CODING_SCHEME>SRT</CODING_SCHEME>\n"
                 + "        <CODING_MEANING>Head &amp; &lt;Neck&gt;</CODING_MEANING>\n      </CODE_SEQUENCE>\n"
                 + "      <CODE_SEQUENCE>\n        <ITEM_NUMBER>2</ITEM_NUMBER>\n"
                 + "        <CODE_VALUE>R-1</CODE_VALUE>\n        <CODING_SCHEME>99X</CODING_SCHEME>\n"
                 + "        <CODING_SCHEME_VERSION>1.0</CODING_SCHEME_VERSION>\n      </CODE_SEQUENCE>\n    ",
                 ile.toXmlString(0));

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("ATTR");
    ele.addToXmlDoc(doc, root, 0);
    assertEquals(2, root.getElementsByTagName("CODE_SEQUENCE").getLength());
    // The DOM escapes text itself, so getTextContent gives the raw meaning back.
    assertEquals("Head & <Neck>", root.getElementsByTagName("CODING_MEANING").item(0).getTextContent());
    assertEquals("1.0", root.getElementsByTagName("CODING_SCHEME_VERSION").item(0).getTextContent());
  }

  @Test
  public void growsForMoreThanFiveItems() throws Exception {
    byte[] seq = new byte[0];
    // Six items, one more than five; the last is printed with index 5.
    for (int i = 1; i <= 6; i++) seq = cat(seq, code("C" + i, "SRT", "M" + i));
    DicomDt csq = stream(seq).readDicomDtELE(3, seq.length);
    assertTrue(csq.toString().endsWith("5:<C6,SRT,M6,null>"));
  }

  @Test
  public void handsOnANestedAnatomicRegionAndKeepsNestedModifiersOut() throws Exception {
    byte[] nested = code("T-A0100", "SRT", "Brain");
    // One item holds a defined-length (0008,2218) and an undefined-length (0008,2220) nested
    // sequence, each with VR, a zero reserved word and a 32-bit length. The meaning after them
    // must still land in the outer item.
    byte[] seq = item(el(8, 0x100, "SH", "C1"), el(8, 0x102, "SH", "SRT"),
                      cat(u16(0x0008, 0x2218), "SQ".getBytes(), u16(0), u32(nested.length), nested),
                      cat(u16(0x0008, 0x2220), "SQ".getBytes(), u16(0), u32(UNDEFINED),
                          uitem(el(8, 0x100, "SH", "M1"), el(8, 0x102, "SH", "SRT")), u16(0xFFFE, 0xE0DD), u32(0)),
                      el(8, 0x104, "LO", "Outer"));
    DicomDataStream in = stream(seq);
    DicomDt csq = in.readDicomDtELE(3, seq.length);
    assertEquals("0:<C1,SRT,Outer,null>", csq.toString());
    // The pointer reaching the end shows both nested sequences were passed over in full.
    assertEquals(seq.length, in.getFilePointer());
    assertSame(DicomAttrDef.getAttr(8, 0x2218), in.anatomical_region_.getAttr());
    assertEquals("0:<T-A0100,SRT,Brain,null>", in.anatomical_region_.getValue().toString());
  }

  @Test
  public void skipsAnItemWhoseNestedSequenceFails() throws Exception {
    // The nested (0040,A043) sequence has an undefined length and no delimiter, so it fails. The
    // outer item's defined length lets the reader skip it whole; C2 then comes out as item 0.
    byte[] seq = cat(item(el(8, 0x100, "SH", "C1"), u16(0x0040, 0xA043), "SQ".getBytes(), u16(0), u32(UNDEFINED), u32(0)),
                     code("C2", "SRT", "M2"));
    DicomDataStream in = stream(seq);
    assertEquals("0:<C2,SRT,M2,null>", in.readDicomDtELE(3, seq.length).toString());
    assertEquals(seq.length, in.getFilePointer());
  }

  @Test(expected = DicomDtException.class)
  public void missingItemTagThrows() throws Exception {
    byte[] seq = el(8, 0x100, "SH", "C1");
    stream(seq).readDicomDtELE(3, seq.length);
  }

  /**
   * Three 6-byte descriptors (entries, first mapped value, bits), stored on the stream so that a
   * later table read can check against them. Green goes through the explicit path and red and blue
   * through the implicit one.
   */
  DicomDataStream withDescriptors(int bits, int greenEntries, byte[] table) throws Exception {
    DicomDataStream in = stream(u16(4, 0, bits), u16(greenEntries, 0, bits), u16(4, 0, bits), table);
    in.setRedLUD((int[]) in.readDicomDtILE(11, 6).getValue());
    in.setGreenLUD((int[]) in.readDicomDtELE(11, 6).getValue());
    in.setBlueLUD((int[]) in.readDicomDtILE(11, 6).getValue());
    return in;
  }

  @Test
  public void readsPaletteDescriptorsAndTables() throws Exception {
    // With 8 bits the four 16-bit words give 16,32,49,255.
    byte[] table = {0x10, 0, 0, 0x20, 0x30, 0x31, (byte) 0xFF, 1};
    DicomDataStream in = withDescriptors(8, 4, table);
    DicomDt lut = in.readDicomDtILE(19, 8);
    assertEquals("16,32,49,255,", lut.toString());
    assertEquals("49", lut.toXmlString(2));
    // Seeking back re-reads the red descriptor unchanged.
    in.seek(0);
    assertEquals("4,0,8", in.readDicomDtILE(11, 6).toString());

    in = withDescriptors(16, 4, table);
    // With 16 bits the words are read as little-endian: 10 00 gives 16, 00 20 gives 8192, 30 31
    // gives 12592, FF 01 gives 511.
    assertEquals("16,8192,12592,511,", in.readDicomDtELE(19, 8).toString());

    // a table longer than its descriptors: the rest of the element is passed over
    in = withDescriptors(16, 4, cat(table, u16(0), u16(0x0028, 0x0010)));
    in.readDicomDtELE(19, 10);
    assertTrue(in.readTag(0x0028, 0x0010));
  }

  @Test
  public void mismatchingDescriptorsThrowOrKeepTheRawValue() throws Exception {
    byte[] table = {1, 2, 3, 4, 5, 6, 7, 8};
    // Green says 3 entries while red and blue say 4. With checking off, the raw bytes are kept and
    // a warning is written; with it on, the read throws.
    DicomDt lut = withDescriptors(8, 3, table).readDicomDtILE(19, 8);
    assertFalse(lut.isParsingSuccessful());
    assertEquals(new String(table), lut.getNonParsableValue());
    assertTrue(messages.toString().contains("mismatching color palette descriptor"));

    DicomEngine.setConformanceCheckingEnabled(true);
    try {
      withDescriptors(8, 3, table).readDicomDtILE(19, 8);
      fail("mismatching descriptors read");
    } catch (DicomDtException e) {
      assertEquals("Runtime err, mismatching color palette descriptor", e.getMessage());
    }
  }

  @Test
  public void readsSimpleValues() throws Exception {
    // Trailing spaces and NULs are stripped from the value, leaving "ABC".
    DicomDataStream in = stream("ABC \0\0".getBytes(), u16(0x0028));
    DicomDt sh = in.readDicomDtILE(13, 6);
    assertEquals("ABC", sh.getValue());
    assertEquals(Integer.valueOf(0x28), in.readDicomDtILE(DicomDtDef.lookupDT("GROUP_NUM"), 2).getValue());
    assertEquals("x", new DicomDtSimple("x").toXmlString());
    try {
      // 70000 exceeds the 65535-byte limit for a value.
      in.readDicomDtILE(9, 70000);
      fail("oversized value read");
    } catch (DicomDtException e) {
      assertEquals("length too large, greater than 65535 bytes", e.getMessage());
    }
  }

}
