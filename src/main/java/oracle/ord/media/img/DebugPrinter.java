package oracle.ord.media.img;

/**
 * Prints debugging messages of the media classes to standard error.
 */
public final class DebugPrinter
{
  /**
   * The class holds only static methods and cannot be instantiated.
   */
  private DebugPrinter()
  {
  }

  /**
   * Print a message to standard error.
   * @param message The message.
   */
  public static void
    staticDebugPrint(String message)
  {
    System.err.println(message);
  }

  /**
   * Print a throwable with its stack trace to standard error.
   * @param e The throwable.
   */
  public static void
    staticDebugPrint(Throwable e)
  {
    e.printStackTrace(System.err);
  }
}
