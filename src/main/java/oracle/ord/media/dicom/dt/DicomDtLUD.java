/*
 * Holds a three-entry descriptor read from a DICOM stream in little-endian order, while both
 * big-endian reads clear the value and throw. readILE either fills value_ or, when the length is
 * short and conformance checking is off, keeps the raw bytes as text and marks parsing as failed,
 * which makes both toXmlString methods throw. The accessors and XML output then read value_, which
 * is null until a successful read or the three-value constructor sets it.
 */
package oracle.ord.media.dicom.dt;

import java.io.IOException;

import oracle.ord.media.dicom.engine.DicomEngine;
import oracle.ord.media.dicom.io.DicomDataStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DicomDtLUD implements DicomDt 
{

	int [] value_;
	boolean m_parsingSucc;
	String m_npv;

	public DicomDtLUD(int val0,int val1,int val2) 
	{
		value_ = new int[3];
		value_[0] = val0;
		value_[1] = val1;
		value_[2] = val2;
		m_npv = null;
		m_parsingSucc = true;
	}

	public DicomDtLUD() 
	{
		value_ = null; 
		m_npv = null;
		m_parsingSucc = true;
	}

	public String getDtName()	
	{
		return new String("color LookUp table Descriptor");
	}

	public int getDtID()	
	{
		return 11;
	}

	public String getVR()	
	{
		return new String("LUD");
	}

	public String getDtTag()	
	{
		return new String("LUD");
	}

	public void readIBE(DicomDataStream in_strm, long len)  throws DicomDtException
	{
		value_ = null;
		throw new DicomDtException("read IBE unsupported for LUD datatype");
	}

	public void readEBE(DicomDataStream in_strm, long len)  throws DicomDtException
	{
		value_ = null;
		throw new DicomDtException("read EBE unsupported for LUD datatype");
	}



	public void readELE(DicomDataStream in_strm, long len)  throws DicomDtException
        {
		readILE(in_strm, len);
	}

        public void readILE(DicomDataStream in_strm, long len) throws DicomDtException 
	{
		value_ = null;
		// The length is rejected before any bytes are read, so value_ stays null.
		if (len>65535) throw new DicomDtException("length too large, greater than 65535 bytes");
		try {
			// Fewer than 6 bytes cannot hold three 2-byte entries; for example, len 4 with
			// checking off stores those 4 bytes as text.
			if (len<6) {
				if(DicomEngine.isConformanceCheckingEnabled())
				{
					throw new DicomDtException("Incorrect attribute length for LUD datatype");
				}
				else
				{
					m_npv = in_strm.readByteAsString(len);
					m_parsingSucc = false;
				}
			}
			else
			{
				value_ = new int[3];
				value_[0] = in_strm.readUnsignedShortLE();
				// The middle entry is read as a signed short, the other two as unsigned.
				value_[1] = in_strm.readShortLE();
				value_[2] = in_strm.readUnsignedShortLE();
				// Bytes past the first 6 are skipped to keep the stream aligned; for example, len
				// 8 skips 2.
				in_strm.skip(len-6);
			}
		} catch (IOException ioe) {
			throw new DicomDtException("read LUD datatype failed with IOException", ioe);
		}
	}

	public int getLength() 
	{
		return 6;
	}

	public boolean equals(int [] val)
        {
		
		if (value_ == null) return false;
		// Only the first three elements of val are compared, so a longer array can still match.
		if (val.length < 3) return false;
		return ( (value_[0]==val[0])  && (value_[1]==val[1]) && (value_[2]==val[2]) );
        }


	public Object getValue() 
	{
		return value_;
	}


	public Object getValue(int idx) 
	{
		if (idx<0 || idx>=3) return null;
		return new Integer(value_[idx]);
	}

	public String toXmlString()  throws DicomDtException 
	{
		if(m_parsingSucc)
		{
			if (value_==null) return new String("");
			// Only the first entry is written here, unlike toString, which joins all three.
			return ""+value_[0];
		}
		else
			throw new DicomDtException("Dicom file parsing failed.");
	}
    
	public String toXmlString(int idx)  throws DicomDtException 
	{
		if(m_parsingSucc)
		{
			if (value_==null) return new String("");
			// The index is checked only after the null test, so a bad index with no value returns
			// an empty string.
			if (idx>2 || idx<0) throw new DicomDtException("Incorrect index for LUD datatype");
			
			return ""+value_[idx];
		}
		else
			throw new DicomDtException("Dicom file parsing failed.");
	}
    
	public void addToXmlDoc(Document doc, Node current, int idx) throws DicomDtException
	{
		current.appendChild(doc.createTextNode(toXmlString(idx)));
	}

	public String toString() 
	{
		if (value_==null) return null;
		return ""+value_[0]+","+value_[1]+","+value_[2];
	}

	public int getNumEntry() {
		if (value_!=null) {
			return 3;
		} else {
			return 0;
		}
	}
	public String getNonParsableValue()
	{
		return m_npv;
	}
	public boolean isParsingSuccessful()
	{
		return m_parsingSucc;
	}

}
