/*
 * JUnit tests of the media operations. Registration runs once for the class, with standard error
 * captured. One test then checks the registry and a second, silent registration. The others each
 * run one operation on a tiny image and check its pixels. Every test relies on the @BeforeClass
 * registration, since JAI.create finds the operations by name only after it.
 */
package oracle.ord.media.img;

import static org.junit.Assert.*;

import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

public class OperationsTest
{
  private static final String[] OPS =
    {"copyband", "forcecomponent", "setlayout", "wrapnull"};

  /**
   * Standard error output of the first registration, kept for the registration test, because only
   * the first call is expected to print.
   */
  private static String firstCallErr;

  /**
   * Swaps System.err for an autoflushing capture around registerOps and restores it in finally,
   * even if registration throws. The captured bytes are decoded with the platform charset.
   */
  private static String registerCapturingErr()
  {
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setErr(new PrintStream(captured, true));
    try
    {
      Operations.registerOps(false);
    }
    finally
    {
      System.setErr(err);
    }
    return captured.toString();
  }

  @BeforeClass
  public static void register()
  {
    firstCallErr = registerCapturingErr();
  }

  @Test
  public void registersTheOperationsOnceAndReportsTheMissingLibrary()
  {
    // Expects the operations to count as loaded even though the first call reports the library as
    // missing, with an UnsatisfiedLinkError trace.
    assertTrue(Operations.isLoaded());
    assertTrue(firstCallErr.contains
               ("Operations: Can't find libordim -- library does not exist."));
    assertTrue(firstCallErr.contains("UnsatisfiedLinkError"));

    OperationRegistry reg =
      Operations.getDefaultJAIInstance().getOperationRegistry();
    Object[] factories = new Object[OPS.length];
    for (int i = 0; i < OPS.length; i++)
    {
      // Descriptor names are lowercased before comparison because the GlobalName is mixed case,
      // for example CopyBand, while lookup ignores case.
      assertEquals(OPS[i], reg.getDescriptor("rendered", OPS[i]).getName().toLowerCase());
      factories[i] = reg.getFactory("rendered", OPS[i]);
      assertTrue(factories[i] instanceof RenderedImageFactory);
    }

    // A second registration must print nothing and keep each factory, which is checked by identity
    // rather than equality.
    assertEquals("", registerCapturingErr());
    for (int i = 0; i < OPS.length; i++)
    {
      assertSame(factories[i], reg.getFactory("rendered", OPS[i]));
    }
  }

  @Test
  public void copyBandMakesAGreyImageRGB()
  {
    BufferedImage grey = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY);
    // The two pixels of the single grey band are 10 and 200, and each of the three output bands
    // must hold exactly these.
    grey.getRaster().setSamples(0, 0, 2, 1, 0, new int[] {10, 200});
    RenderedImage res =
      JAI.create("copyband", new ParameterBlock().addSource(grey).add(0));
    Raster r = res.getData();
    assertEquals(3, r.getNumBands());
    for (int b = 0; b < 3; b++)
    {
      assertArrayEquals(new int[] {10, 200}, r.getSamples(0, 0, 2, 1, b, (int[])null));
    }
  }

  @Test
  public void forceComponentExpandsAPalette()
  {
    // The palette maps index 0 to red 255,0,0 and index 1 to 0,20,255. Pixels 0 and 1 must
    // therefore expand to those triples, which getPixels returns in red, green, blue order for the
    // BGR result.
    IndexColorModel icm = new IndexColorModel
      (8, 2, new byte[] {(byte)255, 0}, new byte[] {0, 20}, new byte[] {0, (byte)255});
    BufferedImage indexed =
      new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_INDEXED, icm);
    indexed.getRaster().setSamples(0, 0, 2, 1, 0, new int[] {0, 1});
    RenderedImage res =
      JAI.create("forcecomponent", new ParameterBlock().addSource(indexed));
    assertTrue(res.getColorModel() instanceof ComponentColorModel);
    Raster r = res.getData();
    assertArrayEquals(new int[] {255, 0, 0, 0, 20, 255}, r.getPixels(0, 0, 2, 1, (int[])null));
  }

  @Test
  public void setLayoutKeepsTheSamplesInTheGivenSampleModel()
  {
    BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
    rgb.setRGB(0, 0, 0x102030);
    rgb.setRGB(1, 1, 0xA0B0C0);
    // A 1x1 banded byte model, which the operation resizes to the 2x2 source.
    ParameterBlock pb = new ParameterBlock().addSource(rgb)
      .add(new BandedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, 3));
    RenderedImage res = JAI.create("setlayout", pb);
    assertTrue(res.getSampleModel() instanceof BandedSampleModel);
    assertEquals(2, res.getWidth());
    // Comparing all pixels band by band shows that the layout changed but no sample value did.
    assertArrayEquals(rgb.getData().getPixels(0, 0, 2, 2, (int[])null),
                      res.getData().getPixels(0, 0, 2, 2, (int[])null));
    // The result reuses the source's colour model object rather than a copy.
    assertSame(rgb.getColorModel(), res.getColorModel());
  }

  @Test
  public void wrapNullReturnsTheSource()
  {
    BufferedImage src = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    assertSame(src, JAI.create("wrapnull", new ParameterBlock().addSource(src)));
  }
}
