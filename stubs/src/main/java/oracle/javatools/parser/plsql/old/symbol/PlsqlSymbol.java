// Stand-in for the host IDE's PL/SQL parser symbol PlsqlSymbol: a piece of the text, from its start offset (inclusive) to its end offset (exclusive).
package oracle.javatools.parser.plsql.old.symbol;

public abstract class PlsqlSymbol {
  public int startOffset;
  public int endOffset;

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }
}
