// Stand-in for the host IDE's PL/SQL parser symbol CompoundStatement: a statement that declares a variable of its own: a FOR loop.
package oracle.javatools.parser.plsql.old.symbol;

public class CompoundStatement extends Statement {
  public NameSymbol variableName;
  public Expression upperBound;
  public boolean reverse;

  /** The loop index. */
  public NameSymbol getVariableName() {
    return variableName;
  }

  public Statement[] getClauses() {
    return new Statement[0];
  }

  public Expression getUpperBound() {
    return upperBound;
  }

  public boolean isReverse() {
    return reverse;
  }
}
