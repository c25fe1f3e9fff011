// Part of the database server stand-in: a connection's session. It runs what the connection
// sends; as a target it runs its anonymous blocks under debug once DBMS_DEBUG.debug_on is
// called, waiting at each debug event until the attached debugger session lets it go on.
package plsqlserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Session implements Interpreter.Hook {
  // DBMS_DEBUG's break flags
  static final int BREAK_EXCEPTION = 2;
  static final int BREAK_ANY_CALL = 12;
  static final int BREAK_NEXT_LINE = 32;
  static final int BREAK_ANY_RETURN = 512;
  static final int ABORT_EXECUTION = 8192;

  private static final Pattern CREATE = Pattern.compile(
    "(?is)\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?((PACKAGE\\s+BODY|PACKAGE|PROCEDURE|FUNCTION)\\s+(\\w+).*)");

  final Server server;
  final String user;
  final String id;
  final Map<String, Interpreter.PackageState> packages = new LinkedHashMap<>();
  boolean closed;

  // as a target
  String debugId;
  boolean debugOn;
  private boolean attached;
  private Interpreter running;
  private int[] event;       // reason, stack depth, line, breakpoint, oer: posted, not yet told
  private boolean stopped;   // the target waits at an event
  private int flags;
  private int startDepth;
  private final List<Breakpoint> breakpoints = new ArrayList<>();
  private int breakpointCount;

  // as a debugger
  Session target;
  int timeout = 60;

  private static final class Breakpoint {
    final int number;
    final Unit unit;
    final int line;
    boolean enabled = true;

    Breakpoint(int number, Unit unit, int line) {
      this.number = number;
      this.unit = unit;
      this.line = line;
    }
  }

  Session(Server server, String user, String id) {
    this.server = server;
    this.user = user;
    this.id = id;
  }

  /** Runs a statement or block; the values of its out parameters by index. */
  Map<Integer, Object> execute(String sql, Map<Integer, Object> in) throws SQLException {
    try {
      Matcher create = CREATE.matcher(sql);
      if (create.matches()) {
        String type = create.group(2).toUpperCase().replaceAll("\\s+", " ");
        server.store(new Unit(user, create.group(3).toUpperCase(), type, create.group(1).trim() + "\n"));
        return Map.of();
      }
      if (sql.contains("DBMS_DEBUG.") || sql.contains("DBMS_SESSION.") || sql.contains("SQLERRM")) {
        return ProbeBlocks.answer(this, sql, in);
      }
      run(sql);
      return Map.of();
    }
    catch (PlsqlError e) {
      throw new SQLException(e.getMessage(), "65000", e.code);
    }
    catch (IllegalArgumentException e) {
      throw new SQLException("ORA-06550: " + e.getMessage(), "65000", 6550);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new SQLException("ORA-01013: user requested cancel of current operation", "72000", 1013);
    }
  }

  /** The rows of a query of ALL_SOURCE by owner, type and name: a unit's source, a line a row. */
  List<String> query(String sql, Map<Integer, Object> in) throws SQLException {
    if (!sql.toUpperCase().contains("FROM ALL_SOURCE")) {
      throw new SQLException("ORA-00942: table or view does not exist", "42000", 942);
    }
    Unit unit = server.unit((String) in.get(1), (String) in.get(3), (String) in.get(2));
    return unit == null ? List.of() : Arrays.asList(unit.source.split("(?<=\n)"));
  }

  private void run(String block) {
    Interpreter in = new Interpreter(this, debugOn ? this : null);
    if (!debugOn) {
      in.run(block);
      return;
    }
    synchronized (this) {
      running = in;
    }
    try {
      stop(2, 0, 0, 0, 0);   // interpreter starting
      in.run(block);
    }
    finally {
      synchronized (this) {
        running = null;
        stopped = false;
        event = new int[] { 25, 0, 0, 0, 0 };   // the call has ended
        notifyAll();
      }
    }
  }

  synchronized void close() {
    closed = true;
    server.closed(this);
    if (target != null) target.detach();
    notifyAll();
  }

  // ------------------------------------------------------------------ the target's side

  public void line(Interpreter in) {
    Interpreter.Frame f = in.frame(0);
    int depth = in.frames.size();
    int bp = breakpointAt(f);
    int reason = 0;
    synchronized (this) {
      if (!attached) return;
      if (bp != 0) reason = 3;
      else if ((flags & BREAK_ANY_CALL) == BREAK_ANY_CALL) reason = depth > startDepth ? 6 : 9;
      else if ((flags & BREAK_NEXT_LINE) != 0 && depth <= startDepth) reason = 9;
      else if ((flags & BREAK_ANY_RETURN) != 0 && depth < startDepth) reason = 9;
    }
    if (reason != 0) stop(reason, depth, f.line, bp, 0);
  }

  public void exception(Interpreter in, PlsqlError e) {
    boolean wanted;
    synchronized (this) {
      wanted = attached && (flags & BREAK_EXCEPTION) != 0 && (flags & ABORT_EXECUTION) == 0;
    }
    if (wanted) stop(11, in.frames.size(), in.frame(0).line, 0, e.code);
  }

  private synchronized void stop(int reason, int depth, int line, int bp, int oer) {
    event = new int[] { reason, depth, line, bp, oer };
    stopped = true;
    notifyAll();
    try {
      while (stopped && !closed) wait();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    if ((flags & ABORT_EXECUTION) != 0) {
      throw new PlsqlError(1013, "user requested cancel of current operation");
    }
  }

  private synchronized int breakpointAt(Interpreter.Frame f) {
    for (Breakpoint bp : breakpoints) {
      if (bp.enabled && bp.unit == f.unit && bp.line == f.line) return bp.number;
    }
    return 0;
  }

  synchronized void attach() {
    attached = true;
  }

  synchronized void detach() {
    attached = false;
    flags = 0;
    stopped = false;
    breakpoints.clear();
    notifyAll();
  }

  // ------------------------------------------------------------------ what the debugger asks

  /** The next debug event, or null when none comes within timeout seconds. */
  synchronized int[] synchronizeEvent(int timeout) throws InterruptedException {
    long end = System.currentTimeMillis() + timeout * 1000L;
    while (event == null) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    int[] e = event;
    event = null;
    return e;
  }

  /** Lets a stopped target go on under the break flags, and waits for its next event. */
  synchronized int[] continueEvent(int breakFlags, int timeout) throws InterruptedException {
    if (stopped) {
      flags = breakFlags;
      startDepth = running == null ? 0 : running.frames.size();
      stopped = false;
      notifyAll();
    }
    return synchronizeEvent(timeout);
  }

  /** The stopped target's interpreter, or null while it runs or has no call. */
  synchronized Interpreter stoppedAt() {
    return stopped ? running : null;
  }

  /** {error code, breakpoint number}: 3 for no such unit, 12 for a line without code. */
  synchronized int[] setBreakpoint(int nameSpace, String owner, String name, int line) {
    String[] types = nameSpace == 2 ? new String[] { "PACKAGE BODY" }
                                    : new String[] { "PROCEDURE", "FUNCTION", "PACKAGE" };
    for (String type : types) {
      Unit unit = server.unit(owner, name, type);
      if (unit != null) {
        if (!unit.codeLines.contains(line)) return new int[] { 12, 0 };
        breakpoints.add(new Breakpoint(++breakpointCount, unit, line));
        return new int[] { 0, breakpointCount };
      }
    }
    return new int[] { 3, 0 };
  }

  /** Enables (1), disables (0) or deletes (-1) a breakpoint; 0, or 13 for no such breakpoint. */
  synchronized int changeBreakpoint(int number, int enabled) {
    for (Breakpoint bp : breakpoints) {
      if (bp.number == number) {
        if (enabled < 0) breakpoints.remove(bp);
        else bp.enabled = enabled == 1;
        return 0;
      }
    }
    return 13;
  }
}
