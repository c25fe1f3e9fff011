// Stand-in for the host IDE's PL/SQL parser symbol TypeSymbol: the text of a declared type, or of a TYPE's definition.
package oracle.javatools.parser.plsql.old.symbol;

public class TypeSymbol extends PlsqlSymbol {
  public final String value;

  public TypeSymbol(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
