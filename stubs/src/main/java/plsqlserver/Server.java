// Part of the database server stand-in: one database, named by the JDBC URL, with its stored
// units and its open sessions.
package plsqlserver;

import java.util.HashMap;
import java.util.Map;

final class Server {
  private static final Map<String, Server> servers = new HashMap<>();

  private final Map<String, Unit> units = new HashMap<>();        // key OWNER.NAME.TYPE
  private final Map<String, Session> sessions = new HashMap<>();  // key unique session id
  private int sessionCount;

  static synchronized Server named(String name) {
    return servers.computeIfAbsent(name, n -> new Server());
  }

  synchronized Session open(String user) {
    sessionCount++;
    Session s = new Session(this, user == null ? "" : user.toUpperCase(), String.format("%04X%04X", sessionCount, 1));
    sessions.put(s.id, s);
    return s;
  }

  synchronized void closed(Session s) {
    sessions.remove(s.id);
  }

  synchronized boolean isAlive(String sessionId) {
    return sessions.containsKey(sessionId);
  }

  /** The session whose DBMS_DEBUG.initialize gave this debug session id. */
  synchronized Session byDebugId(String debugId) {
    for (Session s : sessions.values()) {
      if (debugId != null && debugId.equals(s.debugId)) return s;
    }
    return null;
  }

  synchronized void store(Unit unit) {
    units.put(unit.owner + "." + unit.name + "." + unit.type, unit);
  }

  synchronized Unit unit(String owner, String name, String type) {
    return units.get(owner + "." + name + "." + type);
  }
}
