// Stand-in for the host IDE's PL/SQL parser symbol NameSymbol: a name as written.
package oracle.javatools.parser.plsql.old.symbol;

public class NameSymbol extends PlsqlSymbol {
  public final String value;

  public NameSymbol(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
