// Stand-in for the host IDE's PL/SQL parser symbol RootSymbol: the whole text: its packages, and its procedures, functions and anonymous blocks.
package oracle.javatools.parser.plsql.old.symbol;

import java.util.ArrayList;
import java.util.List;

public class RootSymbol extends PlsqlSymbol {
  public final List<PackageSymbol> packages = new ArrayList<>();
  public final List<FunctionSymbol> functions = new ArrayList<>();

  public PackageSymbol[] getPackages() {
    return packages.toArray(new PackageSymbol[0]);
  }

  public FunctionSymbol[] getFunctions() {
    return functions.toArray(new FunctionSymbol[0]);
  }
}
