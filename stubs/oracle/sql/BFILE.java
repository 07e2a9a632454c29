/*
 * Stand-in for oracle.sql.BFILE of the Oracle JDBC driver, which is not
 * fetched here: a BFILE locator standing for a file of this machine, with
 * only the members that this library calls.
 */
package oracle.sql;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Arrays;

public class BFILE
{
  private String path_;
  private byte[] data_;

  public BFILE(String path)
  {
    path_ = path;
  }

  /**
   * Opens the file; a missing file fails here.
   */
  public void openFile() throws SQLException
  {
    try
    {
      data_ = Files.readAllBytes(Paths.get(path_));
    }
    catch (IOException e)
    {
      throw new SQLException("BFILE open failed for " + path_ + ": " + e, e);
    }
  }

  public void closeFile() throws SQLException
  {
    data_ = null;
  }

  public long length() throws SQLException
  {
    return data_.length;
  }

  /**
   * @param pos position of the first byte, counting from 1.
   */
  public byte[] getBytes(long pos, int length) throws SQLException
  {
    int from = (int)pos - 1;
    return Arrays.copyOfRange(data_, from, Math.min(data_.length, from + length));
  }
}
