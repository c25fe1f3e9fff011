// Stand-in for the host IDE's PL/SQL parser symbol CodeBlockSymbol: a scope with declarations and statements.
package oracle.javatools.parser.plsql.old.symbol;

import java.util.ArrayList;
import java.util.List;

public class CodeBlockSymbol extends PlsqlSymbol {
  public final List<FunctionSymbol> functions = new ArrayList<>();
  public final List<VariableSymbol> variables = new ArrayList<>();
  public final List<VariableSymbol> types = new ArrayList<>();
  public final List<Statement> statements = new ArrayList<>();

  public FunctionSymbol[] getFunctions() {
    return functions.toArray(new FunctionSymbol[0]);
  }

  public VariableSymbol[] getVariables() {
    return variables.toArray(new VariableSymbol[0]);
  }

  /** TYPE declarations: the name of the type, and its definition as the type. */
  public VariableSymbol[] getTypes() {
    return types.toArray(new VariableSymbol[0]);
  }

  public Statement[] getStatements() {
    return statements.toArray(new Statement[0]);
  }
}
