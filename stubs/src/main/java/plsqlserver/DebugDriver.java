// Part of the database server stand-in: the JDBC driver for URLs "jdbc:dbmsdebug:NAME";
// connections to one NAME share one database. Its Connection, statements, ResultSet and
// DatabaseMetaData are proxies that do only what the probe, the host's Database and the
// console call.
package plsqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Registers itself with DriverManager when the class loads and answers "jdbc:dbmsdebug:" URLs with
 * proxy Connection, CallableStatement, ResultSet and DatabaseMetaData objects backed by one
 * Session. Any interface method not handled throws SQLFeatureNotSupportedException, and the
 * metadata gives a fixed product name.
 */
public final class DebugDriver implements Driver {
  private static final String PREFIX = "jdbc:dbmsdebug:";

  static {
    try {
      DriverManager.registerDriver(new DebugDriver());
    }
    catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) return null;
    Session session = Server.named(url.substring(PREFIX.length())).open(info.getProperty("user"));
    return proxy(Connection.class, (self, method, args) -> {
      switch (method.getName()) {
        case "prepareCall":
        case "prepareStatement":
          return statement(session, (String) args[0]);
        case "createStatement":
          return statement(session, null);
        case "close":
          session.close();
          return null;
        case "isClosed":
          return session.closed;
        case "getMetaData":
          return proxy(DatabaseMetaData.class, (m, meta, a) -> {
            switch (meta.getName()) {
              case "getDatabaseProductName": return "Oracle Database";
              case "getUserName": return session.user;
              default: throw new SQLFeatureNotSupportedException(meta.getName());
            }
          });
        default:
          throw new SQLFeatureNotSupportedException(method.getName());
      }
    });
  }

  private static CallableStatement statement(Session session, String sql) {
    Map<Integer, Object> in = new HashMap<>();
    Map<Integer, Object>[] out = new Map[] { Map.of() };
    return proxy(CallableStatement.class, (self, method, args) -> {
      switch (method.getName()) {
        case "setString":
        case "setInt":
        case "setObject":
          in.put((Integer) args[0], args[1]);
          return null;
        // Out parameters need no registration in this stub: getInt and getString read whichever
        // index the session's execute returned, and execute always gives false and executeUpdate
        // 0.
        case "registerOutParameter":
        case "close":
          return null;
        case "execute":
        case "executeUpdate":
          out[0] = session.execute(args == null ? sql : (String) args[0], in);
          return method.getName().equals("execute") ? (Object) false : (Object) 0;
        case "executeQuery":
          return resultSet(session.query(sql, in));
        case "getInt": {
          Object v = out[0].get(args[0]);
          return v == null ? 0 : ((Number) v).intValue();
        }
        case "getString": {
          Object v = out[0].get(args[0]);
          return v == null ? null : v.toString();
        }
        default:
          throw new SQLFeatureNotSupportedException(method.getName());
      }
    });
  }

  private static ResultSet resultSet(List<String> rows) {
    int[] row = { -1 };
    return proxy(ResultSet.class, (self, method, args) -> {
      switch (method.getName()) {
        case "next": return ++row[0] < rows.size();
        // The column argument is ignored, since each row is a single string whatever index or
        // label is asked for.
        case "getString": return rows.get(row[0]);
        case "close": return null;
        default: throw new SQLFeatureNotSupportedException(method.getName());
      }
    });
  }

  private static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return type.cast(Proxy.newProxyInstance(DebugDriver.class.getClassLoader(), new Class<?>[] { type },
      (self, method, args) -> {
        switch (method.getName()) {
          case "toString": return type.getSimpleName() + "@" + System.identityHashCode(self);
          case "hashCode": return System.identityHashCode(self);
          case "equals": return self == args[0];
          default: return handler.invoke(self, method, args);
        }
      }));
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }
}
