// Stand-in for the host IDE's PL/SQL parser symbol Statement: one statement; a nested block's statement holds the block.
package oracle.javatools.parser.plsql.old.symbol;

public class Statement extends PlsqlSymbol {
  /** One of NULL, ASSIGN, CALL, RETURN, BLOCK and FOR. */
  public String kind;
  public Expression target;
  public Expression expression;
  public CodeBlockSymbol block;

  public String getKind() {
    return kind;
  }

  /** What an assignment sets: a name, or a table element. */
  public Expression getTarget() {
    return target;
  }

  /** The value assigned or returned, the call made, or a FOR loop's lower bound. */
  public Expression getExpression() {
    return expression;
  }

  public CodeBlockSymbol getBlock() {
    return block;
  }
}
