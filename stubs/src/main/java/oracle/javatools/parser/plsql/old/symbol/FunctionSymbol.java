// Stand-in for the host IDE's PL/SQL parser symbol FunctionSymbol: a procedure, a function or an anonymous block.
package oracle.javatools.parser.plsql.old.symbol;

import java.util.ArrayList;
import java.util.List;

public class FunctionSymbol extends CodeBlockSymbol {
  public NameSymbol name;
  public final List<VariableSymbol> parameters = new ArrayList<>();
  public boolean hasBody;

  /** The name, or null for an anonymous block. */
  public NameSymbol getName() {
    return name;
  }

  public VariableSymbol[] getParameters() {
    return parameters.toArray(new VariableSymbol[0]);
  }

  /** False for a declaration without a body, as in a package spec. */
  public boolean hasBody() {
    return hasBody;
  }
}
