package oracle.ord.media.img;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the properties of an encoded image through javax.imageio.
 */
public class PropsCore
{
  /**
   * Oracle file format names of the javax.imageio reader formats.
   */
  private static final String[][] FILE_FORMATS =
  {
    {"JPEG", "JFIF"}, {"PNG", "PNGF"}, {"GIF", "GIFF"}, {"BMP", "BMPF"},
    {"TIF", "TIFF"}, {"WBMP", "WBMP"}
  };

  /**
   * Oracle compression format names of the standard metadata's
   * compression type names; all others are "NONE".
   */
  private static final String[][] COMPRESSION_FORMATS =
  {
    {"JPEG", "JPEG"}, {"EXIF JPEG", "JPEG"}, {"DEFLATE", "DEFLATE"},
    {"ZLIB", "DEFLATE"}, {"LZW", "LZW"}, {"PACKBITS", "PACKBITS"},
    {"CCITT RLE", "FAX3"}, {"CCITT T.4", "FAX3"}, {"CCITT T.6", "FAX4"},
    {"BI_RLE4", "BMPRLE"}, {"BI_RLE8", "BMPRLE"}
  };

  /**
   * Read the stream to its end and the properties of the image it holds.
   * @param input The encoded image.
   * @return The image properties.
   * @throws ImgException with code 705 when no reader recognizes the data.
   * @throws IOException when the stream can't be read.
   */
  public static ImgProps
    GetProps(InputStream input)
    throws ImgException, IOException
  {
    // The whole stream is held in memory, so its byte count gives the length and the readers can
    // probe the data.
    byte[] data = input.readAllBytes();
    ImageInputStream iis =
      ImageIO.createImageInputStream(new ByteArrayInputStream(data));
    Iterator readers = ImageIO.getImageReaders(iis);
    // The stream is closed here because the try below only covers the case where a reader was
    // found.
    if (!readers.hasNext())
    {
      iis.close();
      throw new ImgException("Unrecognized image format", 705, null);
    }
    // Only the first matching reader is used, and height, width and type are those of image 0.
    ImageReader reader = (ImageReader)readers.next();
    try
    {
      reader.setInput(iis);

      ImgProps props = new ImgProps();
      props.height_ = reader.getHeight(0);
      props.width_ = reader.getWidth(0);
      props.length_ = data.length;
      // Names not in the table pass through upper-cased. A reader name of "jpeg" becomes "JFIF".
      props.fileFormat_ = lookup(FILE_FORMATS,
                                 reader.getFormatName().toUpperCase(), null);
      props.contentFormat_ =
        contentFormat(reader.getRawImageType(0).getColorModel());
      // GIF takes a fixed compression name instead of one from the metadata.
      if (props.fileFormat_.equals("GIFF"))
      {
        props.compressionFormat_ = "GIFLZW";
      }
      else
      {
        Node root = reader.getImageMetadata(0).getAsTree
          (IIOMetadataFormatImpl.standardMetadataFormatName);
        props.compressionFormat_ =
          lookup(COMPRESSION_FORMATS, compressionTypeName(root), "NONE");
      }
      // Uses the first of the provider's MIME types.
      props.mimeType_ = reader.getOriginatingProvider().getMIMETypes()[0];
      return props;
    }
    finally
    {
      // Runs on success and failure alike, freeing the reader and the stream.
      reader.dispose();
      iis.close();
    }
  }

  /**
   * @return The value of the table's row whose first entry is the key,
   *         else the default, or the key itself when that is null.
   */
  private static String
    lookup(String[][] table, String key, String dflt)
  {
    for (int i = 0; i < table.length; i++)
    {
      if (table[i][0].equals(key))
      {
        return table[i][1];
      }
    }
    // A null key matches no row, so it gives the default, or null when the default is null too.
    return (dflt == null) ? key : dflt;
  }

  /**
   * @return The Compression/CompressionTypeName of standard metadata,
   *         in upper case, or null when there is none.
   */
  private static String
    compressionTypeName(Node root)
  {
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeName().equals("Compression"))
      {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
        {
          if (c.getNodeName().equals("CompressionTypeName"))
          {
            // Upper-cased so the table matches regardless of case, so "lzw" finds "LZW".
            return ((Element)c).getAttribute("value").toUpperCase();
          }
        }
      }
    }
    return null;
  }

  /**
   * @return The content format of an image of this colour model.
   */
  private static String
    contentFormat(ColorModel cm)
  {
    // Order matters: 1-bit is tested before palette, so a 1-bit palette image is MONOCHROME. An
    // 8-bit palette gives "8BITLUT", 24-bit RGB gives "24BITRGB", and 32-bit with alpha gives
    // "32BITRGBA".
    int bits = cm.getPixelSize();
    if (bits == 1)
    {
      return "MONOCHROME";
    }
    if (cm instanceof IndexColorModel)
    {
      return bits + "BITLUT";
    }
    if (cm.getNumComponents() == 1)
    {
      return bits + "BITGRAYSCALE";
    }
    return bits + (cm.hasAlpha() ? "BITRGBA" : "BITRGB");
  }
}
