// Stand-in for the host IDE's PlSqlSourceObject: a stored PL/SQL unit and its source.
package oracle.javatools.db.plsql;

public class PlSqlSourceObject {
  private final String source;

  public PlSqlSourceObject(String source) {
    this.source = source;
  }

  public String getSource() {
    return source;
  }
}
