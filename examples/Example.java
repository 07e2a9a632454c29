// Reads the properties of an image file through a BLOB and a BFILE, and
// runs the media image operations on it.
// Run after the build: java -cp target/classes examples/Example.java <image file>

import java.awt.image.BandedSampleModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.sql.rowset.serial.SerialBlob;

import oracle.ord.media.img.Operations;
import oracle.ord.media.img.PropsAdapter;
import oracle.sql.BFILE;

/**
 * Decodes the image file named by args[0] twice for its properties, then runs the four registered
 * image operations on it.
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    // Registration must come before the JAI.create calls below, which find the operations only by
    // name.
    Operations.registerOps(false);

    // Pass 0 reads the file as a BLOB held in memory, and pass 1 as a BFILE built from the same
    // path string, so the two printed lines can be compared.
    for (int i = 0; i < 2; i++)
    {
      // One-element arrays serve as out parameters for the call. Element 0 is printed whether or
      // not it was set, so an unset one prints null.
      Integer[] height = new Integer[1], width = new Integer[1];
      Long[] length = new Long[1];
      String[] fileFormat = new String[1], contentFormat = new String[1];
      String[] compression = new String[1], mimeType = new String[1];
      String[] dbError = new String[1];
      // SerialBlob copies every byte of the file into memory.
      int rc = (i == 0)
        ? PropsAdapter.getImageProperties
            (new SerialBlob(Files.readAllBytes(new File(args[0]).toPath())),
             height, width, length, fileFormat, contentFormat, compression,
             mimeType, dbError)
        : PropsAdapter.getImageProperties
            (new BFILE(args[0]), height, width, length, fileFormat,
             contentFormat, compression, mimeType, dbError);
      System.out.println((i == 0 ? "BLOB" : "BFILE") + ": return code " + rc
                         + ", height " + height[0] + ", width " + width[0]
                         + ", length " + length[0] + ", file format "
                         + fileFormat[0] + ", content format "
                         + contentFormat[0] + ", compression "
                         + compression[0] + ", MIME type " + mimeType[0]
                         + ", database error " + dbError[0]);
    }

    RenderedImage image = ImageIO.read(new File(args[0]));
    // Only the data type and band count of this 1x1 banded model matter: SetLayout resizes it to
    // the image with createCompatibleSampleModel.
    SampleModel banded =
      new BandedSampleModel(image.getSampleModel().getDataType(), 1, 1,
                            image.getSampleModel().getNumBands());
    String[] ops = {"copyband", "forcecomponent", "setlayout", "wrapnull"};
    // Each operation gets a fresh ParameterBlock holding the image as its source. Only copyband
    // (band 0) and setlayout (the banded model) add a parameter.
    for (int i = 0; i < ops.length; i++)
    {
      ParameterBlock pb = new ParameterBlock().addSource(image);
      if (ops[i].equals("copyband"))
      {
        pb.add(0);
      }
      if (ops[i].equals("setlayout"))
      {
        pb.add(banded);
      }
      // JAI matches operation names without regard to case, so "copyband" finds the descriptor
      // named CopyBand.
      RenderedImage result = JAI.create(ops[i], pb);
      System.out.println(ops[i] + ": " + result.getWidth() + "x"
                         + result.getHeight() + ", "
                         + result.getSampleModel().getNumBands() + " bands");
    }
  }
}
