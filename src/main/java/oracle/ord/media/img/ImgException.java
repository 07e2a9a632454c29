package oracle.ord.media.img;

/**
 * An image processing failure, with its numeric error code and any
 * database error message met on the way.
 */
public class ImgException extends Exception
{
  private int errorCode_;
  private String dbErrorMessage_;

  /**
   * A null dbErrorMessage means no database error was met, which is what hasDBErrorMessage
   * reports.
   */
  public ImgException(String message, int errorCode, String dbErrorMessage)
  {
    super(message);
    errorCode_ = errorCode;
    dbErrorMessage_ = dbErrorMessage;
  }

  public int getErrorCode()
  {
    return errorCode_;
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
