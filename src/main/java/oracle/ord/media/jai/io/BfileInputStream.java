package oracle.ord.media.jai.io;

import java.io.IOException;
import java.sql.SQLException;

import oracle.sql.BFILE;

/**
 * An input stream that reads a BFILE through its own calls; the file is
 * open from construction until {@link #close}.
 */
public class BfileInputStream extends BlobInputStream
{
  private BFILE bfile_;

  /**
   * @param bfile The BFILE to read.
   * @throws SQLException if the file can't be opened.
   */
  public BfileInputStream(BFILE bfile)
    throws SQLException
  {
    // Opened before the length is read. close() closes the file again, so every stream made must
    // be closed.
    bfile.openFile();
    bfile_ = bfile;
    length_ = bfile.length();
  }

  /**
   * Replaces the BLOB read, so the superclass's blob is never used.
   */
  protected byte[] getBytes(long pos, int length)
    throws SQLException
  {
    return bfile_.getBytes(pos, length);
  }

  public void close()
    throws IOException
  {
    try
    {
      bfile_.closeFile();
    }
    catch (SQLException e)
    {
      // A close failure surfaces as an IOException carrying the SQLException.
      throw new IOException(e.getMessage(), e);
    }
  }
}
