package oracle.ord.media.jai.io;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * An input stream that reads a BLOB through its own calls.  A database
 * error met while reading is kept as the stream's database error message
 * and the read fails with an IOException.
 */
public class BlobInputStream extends InputStream
{
  private Blob blob_;
  protected long length_;
  private long pos_ = 0;
  private String dbErrorMessage_ = null;

  /**
   * @param blob The BLOB to read.
   * @throws SQLException if the length of the BLOB can't be had.
   */
  public BlobInputStream(Blob blob)
    throws SQLException
  {
    length_ = blob.length();
    blob_ = blob;
  }

  /**
   * For a subclass that reads another kind of LOB through
   * {@link #getBytes}; it sets {@link #length_}.
   */
  protected BlobInputStream()
  {
  }

  /**
   * @param pos position of the first byte, counting from 1.
   */
  protected byte[] getBytes(long pos, int length)
    throws SQLException
  {
    return blob_.getBytes(pos, length);
  }

  public int read()
    throws IOException
  {
    byte[] b = new byte[1];
    // Masked to 0..255 so that a 0xFF byte is not mistaken for the end marker -1.
    return (read(b, 0, 1) == -1) ? -1 : (b[0] & 0xff);
  }

  public int read(byte[] b, int off, int len)
    throws IOException
  {
    if (pos_ >= length_)
    {
      return -1;
    }
    try
    {
      // getBytes counts from 1 while pos_ counts from 0. The request is capped at what remains:
      // with length 10, pos_ 8 and len 5, it asks for 2 bytes at position 9.
      byte[] data = getBytes(pos_ + 1, (int)Math.min(len, length_ - pos_));
      System.arraycopy(data, 0, b, off, data.length);
      // Advances by the bytes actually received, which may be fewer than asked.
      pos_ += data.length;
      return data.length;
    }
    catch (SQLException e)
    {
      // Kept for the caller after the IOException. A later error replaces it.
      dbErrorMessage_ = e.getMessage();
      throw new IOException(e.getMessage(), e);
    }
  }

  public boolean hasDBErrorMessage()
  {
    return dbErrorMessage_ != null;
  }

  public String getDBErrorMessage()
  {
    return dbErrorMessage_;
  }
}
