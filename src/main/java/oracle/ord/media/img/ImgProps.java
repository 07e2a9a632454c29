package oracle.ord.media.img;

/**
 * The properties of an image, as read by {@link PropsCore#GetProps}.
 */
public class ImgProps
{
  /**
   * PropsCore sets these fields from within the package. Until then height and width are -1,
   * length is 0 and the strings are null.
   */
  int height_ = -1;
  int width_ = -1;
  long length_;
  String fileFormat_;
  String contentFormat_;
  String compressionFormat_;
  String mimeType_;

  /**
   * @return The height of the image, or -1 when unknown.
   */
  public int getHeight()
  {
    return height_;
  }

  /**
   * @return The width of the image, or -1 when unknown.
   */
  public int getWidth()
  {
    return width_;
  }

  /**
   * @return The number of bytes of the whole image file.
   */
  public long getLength()
  {
    return length_;
  }

  public String getFileFormat()
  {
    return fileFormat_;
  }

  public String getContentFormat()
  {
    return contentFormat_;
  }

  public String getCompressionFormat()
  {
    return compressionFormat_;
  }

  public String getMimeType()
  {
    return mimeType_;
  }
}
