// Stand-in for the host IDE's PL/SQL parser symbol PackageSymbol: a package spec or body.
package oracle.javatools.parser.plsql.old.symbol;

public class PackageSymbol extends CodeBlockSymbol {
  public NameSymbol name;
  public boolean body;

  public NameSymbol getName() {
    return name;
  }

  public boolean isBody() {
    return body;
  }
}
