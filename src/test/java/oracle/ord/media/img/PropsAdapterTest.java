package oracle.ord.media.img;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import oracle.sql.BFILE;

import org.junit.Test;

public class PropsAdapterTest
{
  /**
   * One-element arrays serve as out-parameters; -7 and "untouched" show when a failing call wrote
   * nothing.
   */
  private Integer[] height = {-7};
  private Integer[] width = {-7};
  private Long[] length = {-7L};
  private String[] fileFormat = {"untouched"};
  private String[] contentFormat = {"untouched"};
  private String[] compression = {"untouched"};
  private String[] mimeType = {"untouched"};
  private String[] dbError = {null};

  private static byte[] encode(int type, String format) throws Exception
  {
    BufferedImage img = new BufferedImage(3, 2, type);
    img.setRGB(1, 1, 0xFF8000);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, format, out);
    return out.toByteArray();
  }

  private int props(Blob blob)
  {
    return PropsAdapter.getImageProperties(blob, height, width, length, fileFormat,
      contentFormat, compression, mimeType, dbError);
  }

  private int props(BFILE bfile)
  {
    return PropsAdapter.getImageProperties(bfile, height, width, length, fileFormat,
      contentFormat, compression, mimeType, dbError);
  }

  private void assertUntouched()
  {
    assertEquals(Integer.valueOf(-7), height[0]);
    assertEquals(Integer.valueOf(-7), width[0]);
    assertEquals(Long.valueOf(-7), length[0]);
    assertEquals("untouched", fileFormat[0]);
    assertEquals("untouched", contentFormat[0]);
    assertEquals("untouched", compression[0]);
    assertEquals("untouched", mimeType[0]);
  }

  @Test
  public void readsAPalettePngFromABlob() throws Exception
  {
    byte[] png = encode(BufferedImage.TYPE_BYTE_INDEXED, "png");
    // 0 means success. The sizes match the 3x2 image and the length is the blob's byte count.
    assertEquals(0, props(new SerialBlob(png)));
    assertEquals(Integer.valueOf(2), height[0]);
    assertEquals(Integer.valueOf(3), width[0]);
    assertEquals(Long.valueOf(png.length), length[0]);
    assertEquals("PNGF", fileFormat[0]);
    assertEquals("8BITLUT", contentFormat[0]);
    assertEquals("DEFLATE", compression[0]);
    assertEquals("image/png", mimeType[0]);
    assertNull(dbError[0]);
  }

  @Test
  public void readsAnRgbJpegFromABfile() throws Exception
  {
    // BFILE is read from a file path here, so the JPEG is written to a temporary file first.
    File f = File.createTempFile("props", ".jpg");
    f.deleteOnExit();
    Files.write(f.toPath(), encode(BufferedImage.TYPE_3BYTE_BGR, "jpeg"));
    assertEquals(0, props(new BFILE(f.getPath())));
    assertEquals(Integer.valueOf(2), height[0]);
    assertEquals(Long.valueOf(f.length()), length[0]);
    assertEquals("JFIF", fileFormat[0]);
    assertEquals("24BITRGB", contentFormat[0]);
    assertEquals("JPEG", compression[0]);
    assertEquals("image/jpeg", mimeType[0]);
  }

  @Test
  public void unrecognizedDataGives705AndLeavesTheOutputs() throws Exception
  {
    // 705 is returned for bytes no image reader recognizes; the outputs keep their markers and no
    // database error is set.
    assertEquals(705, props(new SerialBlob("not an image".getBytes())));
    assertUntouched();
    assertNull(dbError[0]);
  }

  @Test
  public void leavesNoImageCacheFileBehind() throws Exception
  {
    File dir = Files.createTempDirectory("cache").toFile();
    // Pointing the ImageIO disk cache at an empty directory lets the test count files left behind
    // after both success and failure; null restores the default temporary directory.
    ImageIO.setCacheDirectory(dir);
    try
    {
      assertEquals(0, props(new SerialBlob(encode(BufferedImage.TYPE_BYTE_GRAY, "png"))));
      assertEquals(705, props(new SerialBlob("not an image".getBytes())));
      assertEquals(0, dir.list().length);
    }
    finally
    {
      ImageIO.setCacheDirectory(null);
      dir.delete();
    }
  }

  @Test
  public void aLobThatCannotBeOpenedGives703()
  {
    // The parent directory doesn't exist, so opening fails, giving 703 and an error that names the
    // path.
    String missing = new File("no-such-dir", "missing.png").getPath();
    assertEquals(703, props(new BFILE(missing)));
    assertTrue(dbError[0], dbError[0].contains(missing));
    assertUntouched();

    // Cleared first, so the null blob case shows that it gives 703 without setting a message.
    dbError[0] = null;
    assertEquals(703, props((Blob)null));
    assertNull(dbError[0]);
  }

  @Test
  public void aFailingBlobReadGives2WithTheDatabaseMessage() throws Exception
  {
    // A blob whose reads always fail: 2 is returned with the exception's message in dbError.
    Blob failing = new SerialBlob(new byte[10])
    {
      public byte[] getBytes(long pos, int len) throws SerialException
      {
        throw new SerialException("read refused");
      }
    };
    assertEquals(2, props(failing));
    assertEquals("read refused", dbError[0]);
    assertUntouched();
  }
}
