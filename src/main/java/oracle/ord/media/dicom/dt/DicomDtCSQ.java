package oracle.ord.media.dicom.dt;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.ord.media.dicom.attr.DicomAttr;
import oracle.ord.media.dicom.attr.DicomAttrDef;
import oracle.ord.media.dicom.attr.DicomAttrValue;
import oracle.ord.media.dicom.engine.DicomEngine;
import oracle.ord.media.dicom.engine.DicomException;
import oracle.ord.media.dicom.io.DicomDataStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Multivalued is not handled here (assume there is only one value)

public class DicomDtCSQ implements DicomDt {

	/**
	 * Parallel arrays: entry i is (code_val_[i], code_scheme_[i], code_meaning_[i],
	 * code_version_[i]) for i < num_entry_. readItem keeps at least one free slot past num_entry_,
	 * because it writes fields at index num_entry_ before counting the item.
	 */
	String [] code_val_;
	String [] code_scheme_;
	String [] code_meaning_;

        String [] code_version_; // in DICOM it is optional
	/**
	 * Unsigned 32-bit 0xFFFFFFFF, the DICOM undefined-length value: the content ends at a
	 * delimiter tag rather than after a byte count.
	 */
	final static long VARIABLE_LENGTH_INDICATOR = 4294967295L;
	int num_entry_;

	public DicomDtCSQ() {
		init();
	}

	public String getDtName()	
	{
		return new String("CodeSeQuence");
	}

	public int getDtID()	
	{
		return 3;
	}

	public String getVR()	
	{
		return new String("CSQ");
	}

	public String getDtTag()	
	{
		return new String("CODE_SQ");
	}

	public void readIBE(DicomDataStream in_strm, long len) throws DicomDtException
	{
		init();
		throw new DicomDtException("Not support reading IBE for CSQ data type");
	}

	public void readEBE(DicomDataStream in_strm, long len)  throws DicomDtException
	{
		init();
		throw new DicomDtException("Not support reading EBE for CSQ data type");
	}

	// explicit little endian, len: byte length of this attribute
	public void readELE(DicomDataStream in_strm, long len) throws DicomDtException {

		init();
		readCSQ(in_strm, len, true);
	}
	
	// implicit little endian, len: byte length of this attribute
	public void readILE(DicomDataStream in_strm, long len) throws DicomDtException 
	{
		init();
		readCSQ(in_strm, len, false);
	}

	private void readCSQ(DicomDataStream in_strm, long len, boolean explicit_vr) throws DicomDtException
        {
		boolean variable_length = false;
		if (len ==  VARIABLE_LENGTH_INDICATOR) variable_length = true;


		PrintWriter m_ps = in_strm.getMessageStream();
		try {
			long file_start = in_strm.getFilePointer();
		
			if (variable_length) {

				while (true) {
					long item_start = in_strm.getFilePointer();
	
					m_ps.println("search for tag (FFFE,E0DD)");
					m_ps.flush();
					// If the probe fails, the stream is rewound below and the bytes are read as an
					// item.
					if (in_strm.readTag(0xFFFE, 0xE0DD)) {
						// found sequence delimitator ?
						if (in_strm.readTag(0x0000, 0x0000)) {
							m_ps.println( "reach the end of a variable length attribute");
							m_ps.flush();
							return;
						} else {
							m_ps.println( " ####ERROR#####: sequence delimitation tag followed by a non-zero length.");
							m_ps.flush();
							if(DicomEngine.isConformanceCheckingEnabled())
							{
								throw new DicomDtException("Sequence delimitation tag followed by a non-zero length", DicomException.DICOM_EXCEPTION_PARSE_ERR);
							}
						}
						
					}
			
					// reset file pointer
					in_strm.seek(item_start);
	
					// read item
					if (!readItem(in_strm, explicit_vr)) break;
				}
				
				m_ps.println( "#### WARNING #### failed to read an item in variable length code sequence, abort");
				m_ps.flush();
				
				// go back to file position before this attribute starts
				in_strm.seek(file_start);

				// skip to the end of the sequence
				if (!in_strm.skipSeqDelim()) {
					throw new DicomDtException("Assertion error, couldn't find sequence delimitator within a variable length code sequence", DicomException.DICOM_EXCEPTION_PARSE_ERR);
				}

			} else {

				boolean readitemerr = false;

				// fixed length
				while (in_strm.getFilePointer()-file_start < len) {
					if (!readItem(in_strm, explicit_vr)) readitemerr = true;
				}

				// A length mismatch is an error only if some item failed. Otherwise it is a
				// warning, e.g. len 40 with items consuming 42 bytes.
				if (	in_strm.getFilePointer() - file_start != len) {
					if (readitemerr)
						throw new DicomDtException("Parse error reading a code sequence", DicomException.DICOM_EXCEPTION_PARSE_ERR);
					else {
						m_ps.println( "#### WARNING #### incorrect attribute length, possible "+ " parse error");
						m_ps.flush();
					}
				}
			}
		} catch (IOException ioe) {

			throw new DicomDtException("Parsing code sequence datatype failed with IOException.",  ioe);

		}

	}

	public int getLength() 
	{
		return -1;
	}

	public Object getValue() 
	{
		return new String(" ###WARNING### code sequence datatype");
	}

	// only index 0 is supported for CSQ
        public Object getValue(int idx) 
	{
		if (idx==0) {
			return getValue();
		} else {
			return null;
		}
	}
	
	public String toString() 
	{
		// An empty sequence gives null here, but toXmlString gives "".
		if (num_entry_==0) return null;
		
		String rv = new String("");
		for (int i=0;i<num_entry_;i++) {

			rv += i +":<" + code_val_[i] + "," + code_scheme_[i] + "," + code_meaning_[i] + ","+code_version_[i]+">";

		}
		
		return rv;
	}

    
	public String toXmlString() throws DicomDtException 
	{
		

		if (num_entry_==0) return new String("");
		
		String tag_val = new String("\n");
		
		for (int i=0;i <num_entry_;i++) {

			// both are required
			if (code_val_[i]==null || code_scheme_[i]==null) {
				if (DicomEngine.isConformanceCheckingEnabled()) {
					throw new DicomDtException("Validation failture, missing code value or code scheme for a code sequence");
				} else {
					continue;
				}
			}
			tag_val += "      <CODE_SEQUENCE>\n" 
				+ "        <ITEM_NUMBER>"+ (i+1) + "</ITEM_NUMBER>\n";
			if (code_val_[i]!=null) {
				tag_val += "        <CODE_VALUE>"+ escapeXmlText(code_val_[i]) + "</CODE_VALUE>\n";	
			}
			if (code_scheme_[i]!=null) {
				tag_val += "        <CODING_SCHEME>"+ escapeXmlText(code_scheme_[i]) + "</CODING_SCHEME>\n";	
			}
			if (code_version_[i]!=null) {
				tag_val += "        <CODING_SCHEME_VERSION>"+ escapeXmlText(code_version_[i]) + "</CODING_SCHEME_VERSION>\n";	
			}
			if (code_meaning_[i]!=null) {
				tag_val += "        <CODING_MEANING>"+ escapeXmlText(code_meaning_[i]) + "</CODING_MEANING>\n";	
			}

			tag_val +=  "      </CODE_SEQUENCE>\n";
		}

		return tag_val+"    ";
	}

	/**
	 * Escapes the five predefined XML entities, since toXmlString builds markup by string
	 * concatenation. s must be non-null. addToXmlDoc uses DOM text nodes instead.
	 */
	private static String escapeXmlText(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String toXmlString(int idx) throws DicomDtException 
	{
		
		if (idx==0) {
			return toXmlString();
		} else {
			throw new DicomDtException("Wrong code path, multivalued datatype not allowed for CSQ");
		}

	}

	
	// no need to consider multi-value scenarios for CSQ
	public void addToXmlDoc(Document doc, Node current, int idx) throws DicomDtException
	{

		if (num_entry_==0) return;

		for (int i=0;i <num_entry_;i++) {

			// both are required
			if (code_val_[i]==null || code_scheme_[i]==null) {
				if (DicomEngine.isConformanceCheckingEnabled()) {
					throw new DicomDtException("Validation failture, missing code value or code scheme for a code sequence");
				} else {
					continue;
				}
			}

			Element cur_element = doc.createElement("CODE_SEQUENCE");
			Element item_nod = doc.createElement("ITEM_NUMBER");
			item_nod.appendChild(doc.createTextNode(Integer.toString(i+1)));
			cur_element.appendChild(item_nod);

			if (code_val_[i]!=null) {
				Element val_nod = doc.createElement("CODE_VALUE");
				val_nod.appendChild(doc.createTextNode(code_val_[i]));
				cur_element.appendChild(val_nod);
			}
			if (code_scheme_[i]!=null) {
				Element sch_nod = doc.createElement("CODING_SCHEME");
				sch_nod.appendChild(doc.createTextNode(code_scheme_[i]));
				cur_element.appendChild(sch_nod);
			}
			if (code_version_[i]!=null) {
				Element ver_nod = doc.createElement("CODING_SCHEME_VERSION");
				ver_nod.appendChild(doc.createTextNode(code_version_[i]));
				cur_element.appendChild(ver_nod);
			}
			if (code_meaning_[i]!=null) {
				Element code_meaning = doc.createElement("CODING_MEANING");
				code_meaning.appendChild(doc.createTextNode(code_meaning_[i]));
				cur_element.appendChild(code_meaning);
			}

			
			current.appendChild(cur_element);
		}
	}

	

	/**
	 * Reads one item, starting at its (FFFE,E000) tag, and throws if that tag is missing. Only
	 * (0008,0100), (0008,0102), (0008,0103) and (0008,0104) are stored. Other attributes are
	 * skipped. (0008,2218) and (0020,9072) are also handed to the stream.
	 */
	private boolean readItem(DicomDataStream in_strm, boolean explicit_vr) throws DicomDtException, IOException {

		PrintWriter m_ps = in_strm.getMessageStream();

		// should be item tag
		if (!in_strm.readTag(0xFFFE, 0xE000)) {

			m_ps.println( " ####ERROR#####: Could not find item tag");
			m_ps.flush();

			throw new DicomDtException("Missing item tag in CSQ datatype");
		}



		// group and element for scanning the content of attributes of this item
		int GROUP_NUM = DicomDtDef.lookupDT("GROUP_NUM");
		int ELEMENT_NUM = DicomDtDef.lookupDT("ELEM_NUM");


		// read off the item length
		long item_len = in_strm.readUnsignedIntLE();

		long item_start = in_strm.getFilePointer();

	
		boolean variable_length_item = false;
		if (item_len == VARIABLE_LENGTH_INDICATOR) {
			variable_length_item = true;
		}



		// A defined-length item must end exactly at item_start + item_len. Overrunning it logs a
		// warning and stops the scan.
		while (variable_length_item || in_strm.getFilePointer() - item_start != item_len) {

			if (!variable_length_item && in_strm.getFilePointer()-item_start > item_len) {
				m_ps.println( " ####WARNING#####: incorrect item length, has read beyond the end of an item");
				m_ps.flush();
				break;
			}
			if (variable_length_item) {
				// try to read item delimitator ?
				long back = in_strm.getFilePointer();

				// An undefined-length item ends at (FFFE,E00D) followed by a zero length. A
				// non-zero length always throws here, even with conformance checking off, unlike
				// the sequence delimiter in readCSQ.
				if (in_strm.readTag(0xFFFE, 0xE00D)) {
					// found item delimitator ?
					if (in_strm.readTag(0x0000, 0x0000)) {
						break;
					} else {
						m_ps.println( " ####ERROR#####: item delimitation tag followed by a non-zero item length.");
						m_ps.flush();


							throw new DicomDtException("Item delimitation tag followed by a non-zero item length", DicomException.DICOM_EXCEPTION_PARSE_ERR);
					}
					
				}

				// reset file pointer
				in_strm.seek(back);
			}
			
			// read tag value first

			DicomDt group_tag = in_strm.readDicomDtILE(GROUP_NUM, 2);
			DicomDt elem_tag = in_strm.readDicomDtILE(ELEMENT_NUM, 2);

			Integer int_group = (Integer) group_tag.getValue();
			Integer int_elem = (Integer) elem_tag.getValue();
			int int_tag_group = int_group.intValue();
			int int_tag_elem = int_elem.intValue();

			m_ps.println( "SQ item attr tag ("+group_tag.toXmlString() + ","+elem_tag.toXmlString() +")") ;
			m_ps.flush();
			
			// keep encoded anatomical region
			try {
			if (int_tag_group==0x0008 && int_tag_elem==0x2218) {
				m_ps.println( "Anatomical Region Code Seq");
				m_ps.flush();
				DicomAttr attr = DicomAttrDef.getAttr( int_tag_group, int_tag_elem );
				DicomAttrValue dat = null;

				if (explicit_vr) dat = attr.readAttrELE(in_strm);
				else dat = attr.readAttrILE(in_strm);

                 	        in_strm.setAnatomicalRegion(dat);

			}
			
			if (int_tag_group==0x0020 && int_tag_elem==0x9072) {		
				DicomAttr attr = DicomAttrDef.getAttr( int_tag_group, int_tag_elem );
				DicomAttrValue dat = null;

				if (explicit_vr) dat = attr.readAttrELE(in_strm);
				else dat = attr.readAttrILE(in_strm);

                 	        in_strm.setAnatomicalRegionCSQ(dat);
			}
			
			} catch (DicomException e) {
				throw new DicomDtException(e, DicomException.DICOM_EXCEPTION_PARSE_ERR);
			}
			
			// read attribute length
			
			long attr_len = 0;
			if (explicit_vr) {

				// read vr
				String str_vr = in_strm.readString(2);
				// Explicit VR: these VRs have 2 reserved bytes and a 4-byte length, and all others
				// have a 2-byte length. Implicit VR always uses a 4-byte length.
				if (str_vr.equals("OB") || str_vr.equals("OF") || str_vr.equals("OW") || str_vr.equals("SQ") || str_vr.equals("UT") || str_vr.equals("UN")) {
					in_strm.skip(2);
					attr_len = in_strm.readUnsignedIntLE();
				} else {
					attr_len = in_strm.readUnsignedShortLE();
				}
			} else {
				attr_len = in_strm.readUnsignedIntLE();
			}

			// workaround for broken dicom file, odd length
			if (attr_len != VARIABLE_LENGTH_INDICATOR) {
				// An odd length is rounded up to the next even number, e.g. 7 becomes 8, so the
				// skip stays aligned with padded files.
				if (attr_len%2==1) {
					m_ps.print("     ###WARNING####: odd number for attribute length. attribute handler ELE "+ attr_len);
					attr_len =  attr_len + 1;
				}
			}


		
			DicomDt rd_dt = null;
			
			// readin attributes within a code item
			boolean found_attr = false;
			found_attr |= (int_tag_group==0x0008) & (int_tag_elem==0x0100);
			found_attr |= (int_tag_group==0x0008) & (int_tag_elem==0x0102);
			found_attr |= (int_tag_group==0x0008) & (int_tag_elem==0x0103);
			found_attr |= (int_tag_group==0x0008) & (int_tag_elem==0x0104);
			
			if (!found_attr) {
				// An undefined-length attribute has no byte count to skip. It is parsed with a
				// throwaway DicomDtCSQ to find its end, so nothing it reads lands in this
				// instance.
				if (attr_len == VARIABLE_LENGTH_INDICATOR) {
					// read nested variable length attribute, apart from this code sequence
					try {
						new DicomDtCSQ().readCSQ(in_strm, attr_len, explicit_vr);
					} catch (Exception e) {
						
						if (variable_length_item) {
							// abort on first attribute failure within a variable length item
							throw new DicomDtException("Not able to read variable length attribute embedded within avariable length item", e);
						}
						
						// In a defined-length item, a failed nested read jumps to the item end,
						// item_start + item_len. It returns true without counting the item.
						in_strm.seek(item_start);
						in_strm.skip(item_len);
						return true;
					}
					continue;
				} else {
					in_strm.skip(attr_len);
					continue;
				}
			}


			if (int_tag_group==0x0008 && int_tag_elem==0x0100) {
				// code value
				if (explicit_vr) {
					rd_dt = in_strm.readDicomDtELE(13, attr_len);
				} else {
					rd_dt = in_strm.readDicomDtILE(13, attr_len);
				}
				// A repeated tag in the same item overwrites the earlier value.
				code_val_[num_entry_] = (String) rd_dt.getValue();
				
			} else {
				if (int_tag_group==0x0008 && int_tag_elem==0x0102) { 
					// coding scheme designator

					if (explicit_vr) {
						rd_dt = in_strm.readDicomDtELE(13, attr_len);
					} else {
						rd_dt = in_strm.readDicomDtILE(13, attr_len);
					}
					code_scheme_[num_entry_] = (String) rd_dt.getValue();

				} else {

					if (int_tag_group==0x0008 && int_tag_elem==0x0103) { 
						// coding scheme version
						if (explicit_vr) {
							rd_dt = in_strm.readDicomDtELE(13, attr_len);
						} else {
							rd_dt = in_strm.readDicomDtILE(13, attr_len);
						}
						code_version_[num_entry_] = (String) rd_dt.getValue();
					} else {


						if (int_tag_group==0x0008 && int_tag_elem==0x0104) { 
							// code meaning
							if (explicit_vr) {
								rd_dt = in_strm.readDicomDtELE(9, attr_len);
							} else {
								rd_dt = in_strm.readDicomDtILE(9, attr_len);
							}
							code_meaning_[num_entry_] = (String) rd_dt.getValue();
							
						}

					}
				}
			}
		}

		// Growth happens when the count reaches capacity. With capacity 5, the fifth item makes
		// num_entry_ 5 and the arrays grow to 10, so slot 5 is ready for the next item.
		num_entry_++;

		// resize if necessary
		int sze = code_val_.length;
		if (num_entry_==sze) {
			int nsze = sze*2;
			String [] code_val = new String [nsze];
			String [] code_scheme = new String [nsze];
			String [] code_version = new String [nsze];
			String [] code_meaning = new String [nsze];

			
			for (int i=0;i<sze;i++) {
				code_val[i] = code_val_[i];
				code_scheme[i] = code_scheme_[i];
				code_version[i] = code_version_[i];
				code_meaning[i] = code_meaning_[i];
			}

			code_val_ = code_val;
			code_scheme_ = code_scheme;
			code_version_ = code_version;
			code_meaning_ = code_meaning;
			
		}

		return true;
		
	}




        private void init()
        {
		code_val_ = new String [5];
		code_scheme_ = new String [5];
		code_meaning_ = new String [5];
		code_version_ = new String [5];
		
		num_entry_=0;

        }

	/**
	 * Returns 1 or 0, not the item count: the sequence counts as a single value. With conformance
	 * checking off, entries missing a value or scheme are not counted. For example, 3 entries with
	 * one incomplete gives 2 usable, which returns 1.
	 */
	public int getNumEntry() {
		
		int cnt = 0;
		for (int i=0;i<num_entry_;i++) {
			
			if ( (code_val_[i]==null || code_scheme_[i]==null) && ! DicomEngine.isConformanceCheckingEnabled() ) {
				cnt++;
			}
		}

		if (num_entry_-cnt>0) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getNonParsableValue() {
		return null;

	}

	public boolean isParsingSuccessful() {
		return true;
	}

}
