package oracle.ord.media.img;

import java.sql.Blob;
import java.sql.SQLException;

import oracle.ord.media.jai.io.BfileInputStream;
import oracle.ord.media.jai.io.BlobInputStream;
import oracle.sql.BFILE;

/**
 * Utility class to make it easier for non-Java code to retrieve image
 * properties in a "C-like" way: results are returned through arrays of
 * length 1 and the status as a numeric return code.
 */
public class PropsAdapter
{

  /**
   * Utility method to retrieve the basic image properties from the
   * indicated BLOB.
   * @param inputBlob The BLOB (Large Binary Object) containing the image,
   *        the properties of which are retrieved.
   * @param height Array of length 1 with the height of the image.  If the
   *        height is unknown, {@code null} will be returned in this array.
   * @param width Array of length 1 with the width of the image.  If the
   *        width is unknown, {@code null} will be returned in this array.
   * @param fileLength Array of length 1 with the number of bytes of
   *        raw image file data.
   * @param fileFormat Array of length 1 with the file format of the
   *        encoded data.
   * @param contentFormat Array of length 1 with the content format of the
   *        encoded data.
   * @param compressionFormat Array of length 1 with the compression
   *        applied to the encoded data.
   * @param mimeType Array of length 1 with the MIME type of the image.
   * @param dbErrorMessage Array of length 1 which receives a database
   *        error message, if one exists; left unchanged otherwise.
   * @return A return code, where 0 indicates success, and all others
   *         indicate failure.  The output arrays are only filled in on
   *         success.
   */
  public static int
    getImageProperties(final Blob inputBlob,
                       final Integer[] height, final Integer[] width,
                       final Long[] fileLength, final String[] fileFormat,
                       final String[] contentFormat,
                       final String[] compressionFormat,
                       final String[] mimeType, final String[] dbErrorMessage)
  {

    // Codes set here are: 0 for success, the ImgException code, 703 when the stream could not be
    // created, 599 when collecting the stream's database message fails, and 2 for any other
    // failure.
    int returnValue = 0;

    String errorMessage = "";
    
    BlobInputStream inputStream = null;
    
    try
    {


      inputStream = new BlobInputStream(inputBlob);

      ImgProps ptrProps = PropsCore.GetProps(inputStream);

      // A value of -1 means unknown and is returned as null.
      if (ptrProps.getHeight() == -1)
      {
        height[0] = null;
      }
      else
      {
        height[0] = new Integer(ptrProps.getHeight());
      }

      if (ptrProps.getWidth() == -1)
      {
        width[0] = null;
      }
      else
      {
        width[0] = new Integer(ptrProps.getWidth());
      }

      fileLength[0] = new Long(ptrProps.getLength());
      fileFormat[0] = ptrProps.getFileFormat();
      contentFormat[0] = ptrProps.getContentFormat();
      compressionFormat[0] = ptrProps.getCompressionFormat();
      mimeType[0] = ptrProps.getMimeType();
    }
    
    catch (ImgException e)
    {
      returnValue = e.getErrorCode();
      if (e.hasDBErrorMessage())
      {
        errorMessage = e.getDBErrorMessage();
      }
    }
    
    catch (SQLException e)
    {
      // A null stream means the BlobInputStream constructor failed, so the failure is reported as
      // 703 rather than 2.
      if (null == inputStream)
      {
        returnValue = 703;
      }
      else
      {
        returnValue = 2;
      }
      errorMessage = e.getMessage();
    }
    
    catch (Exception e)
    {
      if (null == inputStream)
      {
        returnValue = 703;
      }
      else
      {
        returnValue = 2;
      }
    }
    
    catch (java.lang.Throwable e)
    {
      returnValue = 2;
    }
    
    // Even if success, if we encountered a (non-fatal) SQL problem, flag it
    // here.
    try
    {
      // The stream's database message is collected even on success, joined to any earlier message
      // with a newline, and leaves the return code at 0.
      if (null != inputStream && inputStream.hasDBErrorMessage())
      {
        if (errorMessage.length() > 0)
        {
          errorMessage += "\n";
        }
        errorMessage += inputStream.getDBErrorMessage();
      }
    }
    
    catch (Exception e)
    {
      // This overrides whatever code was set above.
      returnValue = 599;
    }
    
    catch (java.lang.Throwable e)
    {
      returnValue = 2;
    }
    
    finally
    {
      // Set the output database error message array value
      try
      {
        // An empty message leaves the caller's array element untouched.
        if (errorMessage.length() > 0)
        {
          dbErrorMessage[0] = errorMessage;
        }
      }
      catch (java.lang.Throwable e)
      {
        returnValue = 2;
      }
      
      finally
      {
        try
        {
          // Close failures are ignored so they cannot change the return code.
          if (null != inputStream)
          {
            inputStream.close();
          }
        }
        catch (java.lang.Throwable e){}
      }
    }
    
    return returnValue;
    
  }

  
  /**
   * Utility method to retrieve the basic image properties from the
   * indicated BFILE.
   * @param inputBfile The BFILE (Binary File) containing the image,
   *        the properties of which are retrieved.
   * @param height Array of length 1 with the height of the image.
   * @param width Array of length 1 with the width of the image.
   * @param fileLength Array of length 1 with the number of bytes of
   *        raw image file data.
   * @param fileFormat Array of length 1 with the file format of the
   *        encoded data.
   * @param contentFormat Array of length 1 with the content format of the
   *        encoded data.
   * @param compressionFormat Array of length 1 with the compression
   *        applied to the encoded data.
   * @param mimeType Array of length 1 with the MIME type of the image.
   * @param dbErrorMessage Array of length 1 which receives a database
   *        error message, if one exists; left unchanged otherwise.
   * @return A return code, where 0 indicates success, and all others
   *         indicate failure.  The output arrays are only filled in on
   *         success.
   */

  public static int
    getImageProperties(final BFILE inputBfile,
                       final Integer[] height, final Integer[] width,
                       final Long[] fileLength, final String[] fileFormat,
                       final String[] contentFormat,
                       final String[] compressionFormat,
                       final String[] mimeType, final String[] dbErrorMessage)
  {
  
    int returnValue = 0;
    String errorMessage = "";
    BfileInputStream inputStream = null;
    
    try
    {

      inputStream = new BfileInputStream(inputBfile);

      ImgProps ptrProps = PropsCore.GetProps(inputStream);

      // Unlike the BLOB variant, -1 for an unknown height or width is returned as the value -1,
      // not as null.
      height[0] = new Integer(ptrProps.getHeight());
      width[0] = new Integer(ptrProps.getWidth());
      fileLength[0] = new Long(ptrProps.getLength());
      fileFormat[0] = ptrProps.getFileFormat();
      contentFormat[0] = ptrProps.getContentFormat();
      compressionFormat[0] = ptrProps.getCompressionFormat();
      mimeType[0] = ptrProps.getMimeType();
    }
    catch (ImgException e)
    {
      returnValue = e.getErrorCode();
      
      if (e.hasDBErrorMessage())
      {
        errorMessage = e.getDBErrorMessage();
      }
    }
    catch (SQLException e)
    {
      // A null stream means the BfileInputStream constructor failed, which gives 703.
      if (null == inputStream)
      {
        returnValue = 703;
      }
      else
      {
        returnValue = 2;
      }
      errorMessage = e.getMessage();
    }
    catch (Exception e)
    {
      if (null == inputStream)
      {
        returnValue = 703;
      }
      else
      {
        returnValue = 2;
      }
    }
    catch (java.lang.Throwable e)
    {
      returnValue = 2;
    }
    
    // Even if success, if we encountered a (non-fatal) SQL problem, flag it
    // here.
    try
    {
      // The stream's database message is appended even on success, and the return code stays
      // unchanged.
      if (null != inputStream && inputStream.hasDBErrorMessage())
      {
        if (errorMessage.length() > 0)
        {
          errorMessage += "\n";
        }
        errorMessage += inputStream.getDBErrorMessage();
      }
    }
    
    catch (Exception e)
    {
      // This overrides any earlier code.
      returnValue = 599;
    }
    
    catch (java.lang.Throwable e)
    {
      returnValue = 2;
    }
    
    finally
    {
      // Set the output database error message array value
      try
      {
        if (errorMessage.length() > 0)
        {
          dbErrorMessage[0] = errorMessage;
        }
      }
      catch (java.lang.Throwable e)
      {
        returnValue = 2;
      }
      
      finally
      {
        try
        {
          // Close failures are ignored so they cannot change the return code.
          if (null != inputStream)
          {
            inputStream.close();
          }
        }
        catch (java.lang.Throwable e){}
      }
    }

    return returnValue;
  }

}
