// Stand-in for the host IDE's read-only text buffer: the text a parser reads.
package oracle.javatools.buffer;

public interface ReadTextBuffer {
  String getText();
}
