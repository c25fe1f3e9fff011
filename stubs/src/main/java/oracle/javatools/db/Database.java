// Stand-in for the host IDE's Database: one named connection of the host, reached through JDBC.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.plsql.PlSqlSourceObject;

public class Database {
  private final String url;
  private final String user;
  private final String password;
  private Connection connection;

  Database(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  public synchronized Connection getConnection() throws SQLException {
    if (connection == null || connection.isClosed()) {
      connection = openConnection();
    }
    return connection;
  }

  /** A connection of its own to the same database: another session. */
  public Connection openConnection() throws SQLException {
    return DriverManager.getConnection(url, user, password);
  }

  public synchronized void close() {
    try {
      if (connection != null) {
        connection.close();
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    connection = null;
  }

  /** The server's product name, as the connection's metadata gives it. */
  public String getDatabaseType() {
    try {
      return getConnection().getMetaData().getDatabaseProductName();
    }
    catch (SQLException e) {
      return null;
    }
  }

  public String getSchema(String owner) {
    return owner;
  }

  /** The stored source of a PL/SQL unit, or null where the schema holds none. */
  public Object getObject(String type, String schema, String name) throws SQLException {
    PreparedStatement ps = getConnection().prepareStatement(
      "SELECT text FROM all_source WHERE owner = ? AND type = ? AND name = ? ORDER BY line");
    try {
      ps.setString(1, schema);
      ps.setString(2, type);
      ps.setString(3, name);
      ResultSet rs = ps.executeQuery();
      StringBuilder source = new StringBuilder();
      boolean found = false;
      while (rs.next()) {
        source.append(rs.getString(1));
        found = true;
      }
      rs.close();
      return found ? new PlSqlSourceObject(source.toString()) : null;
    }
    finally {
      ps.close();
    }
  }
}
