// Stand-in for the host IDE's PL/SQL parser symbol Expression: an expression.
package oracle.javatools.parser.plsql.old.symbol;

public class Expression extends PlsqlSymbol {
  /** One of NUMBER, STRING, NULL, NAME, NEGATE and BINARY. */
  public String kind;
  /** The literal's text, the (dotted) name, or the operator. */
  public String text;
  /** A NAME's arguments in parentheses (null where it has none), or the operands. */
  public Expression[] operands;

  public String getKind() {
    return kind;
  }

  public String getText() {
    return text;
  }

  public Expression[] getOperands() {
    return operands;
  }
}
