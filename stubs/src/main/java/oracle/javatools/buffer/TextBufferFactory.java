// Stand-in for the host IDE's TextBufferFactory.
package oracle.javatools.buffer;

public final class TextBufferFactory {
  private TextBufferFactory() {
  }

  public static ReadTextBuffer createReadTextBuffer(String text) {
    return () -> text;
  }
}
