// Stand-in for the host IDE's PL/SQL parser symbol VariableSymbol: a variable, parameter or TYPE declaration.
package oracle.javatools.parser.plsql.old.symbol;

public class VariableSymbol extends PlsqlSymbol {
  public NameSymbol name;
  public TypeSymbol type;
  public Expression initialValue;

  public NameSymbol getName() {
    return name;
  }

  public TypeSymbol getType() {
    return type;
  }

  /** The starting value, or null where none is declared. */
  public Expression getInitialValue() {
    return initialValue;
  }
}
