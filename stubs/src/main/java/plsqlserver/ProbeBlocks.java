// Part of the database server stand-in: DBMS_DEBUG, DBMS_SESSION and SQLERRM as the probe's
// blocks and the target's start call them. Each block is answered as it is written: its calls
// act on the sessions, and each "? := x" out parameter gets the value of x.
package plsqlserver;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.plsql.old.PlsqlParser;
import oracle.javatools.parser.plsql.old.symbol.Statement;

final class ProbeBlocks {
  // DBMS_DEBUG's error codes
  static final int SUCCESS = 0;
  static final int BOGUS_FRAME = 1;
  static final int NO_DEBUG_INFO = 2;
  static final int NO_SUCH_OBJECT = 3;
  static final int VALUE_MALFORMED = 7;
  static final int INDEXED_TABLE = 18;
  static final int ILLEGAL_INDEX = 19;
  static final int TIMEOUT = 31;
  static final int NULLVALUE = 32;

  private static final Map<String, Integer> BREAK_FLAGS = Map.of(
    "DBMS_DEBUG.break_exception", Session.BREAK_EXCEPTION,
    "DBMS_DEBUG.break_any_call", Session.BREAK_ANY_CALL,
    "DBMS_DEBUG.break_next_line", Session.BREAK_NEXT_LINE,
    "DBMS_DEBUG.break_any_return", Session.BREAK_ANY_RETURN,
    "DBMS_DEBUG.abort_execution", Session.ABORT_EXECUTION);

  private static final Pattern TIMEOUT_SET = Pattern.compile("DBMS_DEBUG\\.default_timeout\\s*:=\\s*(\\d+)");
  private static final Pattern CONTINUE = Pattern.compile("DBMS_DEBUG\\.continue\\(\\s*info\\s*,([^,]+),");
  private static final Pattern INFO_FIELD = Pattern.compile("\\?\\s*:=\\s*info\\.([\\w#]+)");
  private static final Pattern CHANGE_BP = Pattern.compile("DBMS_DEBUG\\.(enable|disable|delete)_breakpoint\\((\\d+)\\)");
  private static final Pattern GET_VALUE = Pattern.compile("DBMS_DEBUG\\.get_value\\('((?:[^']|'')*)',\\s*(\\d+|pi),");
  private static final Pattern SET_VALUE = Pattern.compile("DBMS_DEBUG\\.set_value\\((\\d+|pi),");
  private static final Pattern FRAME_SOURCE = Pattern.compile("show_frame_source\\(first, last, lines, (\\d+)\\)");
  private static final Pattern SQLERRM = Pattern.compile("SQLERRM\\((-?\\d+)\\)");
  private static final Pattern ALIVE = Pattern.compile("DBMS_SESSION\\.is_session_alive\\('([^']*)'\\)");
  private static final Pattern PI_FIELD = Pattern.compile("(?:\\?\\s*:=\\s*pi\\.([\\w#]+))|(?:pis\\(\\?\\))");

  private ProbeBlocks() {
  }

  static Map<Integer, Object> answer(Session s, String sql, Map<Integer, Object> in) throws InterruptedException {
    Map<Integer, Object> out = new HashMap<>();
    Matcher m;
    if (sql.contains("DBMS_DEBUG.initialize")) {
      s.debugId = "DBG" + s.id;
      out.put(1, s.debugId);
    }
    if (sql.contains("DBMS_DEBUG.debug_on")) {
      s.debugOn = true;
    }
    if (sql.contains("DBMS_DEBUG.attach_session(")) {
      s.target = s.server.byDebugId((String) in.get(1));
      if (s.target == null) throw new PlsqlError(20000, "no session is being debugged as " + in.get(1));
      s.target.attach();
      out.put(2, 2);   // probe_version: 2.4
      out.put(3, 4);
      out.put(4, s.id);
      // Real DBMS_DEBUG would go on to run every other call in the same block, but this stub
      // returns here after the attach, so a timeout setting or any other call written in that
      // block is not acted on.
      return out;
    }
    if ((m = TIMEOUT_SET.matcher(sql)).find()) {
      s.timeout = Integer.parseInt(m.group(1));
    }
    if (sql.contains("DBMS_DEBUG.synchronize(")) {
      runtimeInfo(sql, out, target(s).synchronizeEvent(s.timeout));
    }
    if ((m = CONTINUE.matcher(sql)).find()) {
      int flags = 0;
      for (String flag : m.group(1).split("\\+")) {
        flag = flag.trim();
        flags += BREAK_FLAGS.containsKey(flag) ? BREAK_FLAGS.get(flag) : Integer.parseInt(flag);
      }
      runtimeInfo(sql, out, target(s).continueEvent(flags, s.timeout));
    }
    if (sql.contains("DBMS_DEBUG.set_breakpoint(")) {
      int[] result = target(s).setBreakpoint(piInt(sql, "NameSpace"), piString(sql, "Owner"),
                                             piString(sql, "Name"), piInt(sql, "Line#"));
      out.put(1, result[0]);
      out.put(2, result[1]);
    }
    if ((m = CHANGE_BP.matcher(sql)).find()) {
      int enabled = m.group(1).equals("enable") ? 1 : m.group(1).equals("disable") ? 0 : -1;
      out.put(1, target(s).changeBreakpoint(Integer.parseInt(m.group(2)), enabled));
    }
    if ((m = GET_VALUE.matcher(sql)).find()) {
      Object[] result = getValue(s, m.group(1).replace("''", "'"), m.group(2), sql);
      out.put(1, result[0]);
      out.put(2, result[1]);
    }
    if ((m = SET_VALUE.matcher(sql)).find()) {
      out.put(1, setValue(s, (String) in.get(2), m.group(1), sql));
    }
    if (sql.contains("DBMS_DEBUG.print_instantiations(")) {
      StringBuilder buffer = new StringBuilder();
      synchronized (target(s)) {
        for (Interpreter.PackageState p : target(s).packages.values()) {
          buffer.append("9." + p.spec.owner + "." + p.spec.name + ";");
          if (p.body != null) buffer.append("11." + p.body.owner + "." + p.body.name + ";");
        }
      }
      out.put(1, buffer.toString());
    }
    if (sql.contains("DBMS_DEBUG.print_backtrace(")) {
      backtrace(s, sql, in, out);
    }
    if ((m = FRAME_SOURCE.matcher(sql)).find()) {
      out.put(1, frameSource(s, Integer.parseInt(m.group(1))));
    }
    if ((m = SQLERRM.matcher(sql)).find()) {
      out.put(1, PlsqlError.sqlerrm(Integer.parseInt(m.group(1))));
    }
    if (sql.contains("DBMS_DEBUG.execute(") && sql.contains("DBMS_SESSION.unique_session_id")) {
      // Real DBMS_DEBUG.execute runs the given code in the target session; this stub runs nothing
      // and only answers a block that asks for DBMS_SESSION.unique_session_id, putting the
      // target's session id in parameter 1.
      out.put(1, target(s).id);   // the code run in the target gives the target's session id
    }
    if ((m = ALIVE.matcher(sql)).find()) {
      out.put(1, s.server.isAlive(m.group(1)) ? 0 : 1);
    }
    if (sql.contains("DBMS_DEBUG.detach_session")) {
      target(s).detach();
      s.target = null;
    }
    return out;
  }

  private static Session target(Session s) {
    if (s.target == null) throw new PlsqlError(20000, "not attached to a debug session");
    return s.target;
  }

  /** The status, then each "? := info.Field" of a synchronize or continue block. */
  private static void runtimeInfo(String sql, Map<Integer, Object> out, int[] event) {
    out.put(1, event == null ? TIMEOUT : SUCCESS);
    Matcher m = INFO_FIELD.matcher(sql);
    while (m.find() && event != null) {
      int field = java.util.List.of("Reason", "StackDepth", "Line#", "Breakpoint", "OER").indexOf(m.group(1));
      // Real DBMS_DEBUG.runtime_info also has fields such as Terminated, InterpreterDepth and
      // Program, but here only Reason, StackDepth, Line#, Breakpoint and OER carry values, and any
      // other "? := info.Field" gets null.
      out.put(parameterIndex(sql, m.start()), field < 0 ? null : event[field]);
    }
  }

  /** Each "pi := pis(?)" picks the frame (1 the outermost) that the "? := pi.Field" after it read. */
  private static void backtrace(Session s, String sql, Map<Integer, Object> in, Map<Integer, Object> out) {
    Interpreter stopped = target(s).stoppedAt();
    Interpreter.Frame frame = null;
    Matcher m = PI_FIELD.matcher(sql);
    while (m.find() && stopped != null) {
      int index = parameterIndex(sql, m.start() + (m.group(1) == null ? 4 : 0));
      if (m.group(1) == null) {
        frame = stopped.frame(stopped.frames.size() - ((Number) in.get(index)).intValue());
      }
      else if (frame != null) {
        Object value;
        switch (m.group(1)) {
          case "LibunitType": value = frame.unit == null ? 0 : frame.unit.libunitType(); break;
          case "Owner": value = frame.unit == null ? s.target.user : frame.unit.owner; break;
          case "Name": value = frame.unit == null ? "" : frame.unit.name; break;
          case "Line#": value = frame.line; break;
          case "EntrypointName": value = frame.entry; break;
          // Real DBMS_DEBUG.program_info also has Namespace and DBLink, but in this stub those and
          // any other field read as null, and only the five fields above are filled from the
          // frame.
          default: value = null;
        }
        out.put(index, value);
      }
    }
  }

  /** The lines of a frame's source as the probe's loop gathers them, 21 at a time. */
  private static String frameSource(Session s, int frameNumber) {
    Interpreter stopped = target(s).stoppedAt();
    Interpreter.Frame frame = stopped == null ? null : stopped.frame(frameNumber);
    if (frame == null) return "";
    String[] lines = frame.source.split("\n", -1);
    StringBuilder buffer = new StringBuilder();
    for (int first = 1, notBlank = 1; notBlank > 0; first += 21) {
      notBlank = 0;
      for (int line = first; line <= first + 20 && line <= lines.length; line++) {
        buffer.append(lines[line - 1]).append('\n');
        if (!lines[line - 1].isEmpty()) notBlank++;
      }
    }
    return buffer.toString();
  }

  /** {error code, value} of a name in a frame ("0") or in a package's state ("pi"). */
  private static Object[] getValue(Session s, String name, String anchor, String sql) {
    Interpreter.Var var;
    synchronized (target(s)) {
      Interpreter stopped = target(s).stoppedAt();
      if (stopped == null) return new Object[] { NO_DEBUG_INFO, null };
      Interpreter.Scope scope = packageScope(s, anchor, sql);
      Interpreter.Frame frame = scope == null ? stopped.frame(Integer.parseInt(anchor)) : null;
      if (scope == null && frame == null) return new Object[] { anchor.equals("pi") ? NO_SUCH_OBJECT : BOGUS_FRAME, null };
      String base = name.contains("(") ? name.substring(0, name.indexOf('(')) : name;
      var = scope != null ? scope.vars.get(base.toUpperCase()) : stopped.lookup(frame, base);
    }
    if (var == null) return new Object[] { NO_SUCH_OBJECT, null };
    Object value = var.value;
    if (name.contains("(")) {
      if (!(value instanceof Interpreter.Table)) return new Object[] { NO_SUCH_OBJECT, null };
      Integer index = index(name);
      if (!((Interpreter.Table) value).elements.containsKey(index)) return new Object[] { ILLEGAL_INDEX, null };
      value = ((Interpreter.Table) value).elements.get(index);
    }
    if (value instanceof Interpreter.Table) return new Object[] { INDEXED_TABLE, null };
    if (value == null) return new Object[] { NULLVALUE, null };
    return new Object[] { SUCCESS, Interpreter.display(value) };
  }

  /** Runs "name := value;" on a frame's or a package's variable; the value must be a literal. */
  private static int setValue(Session s, String assignment, String anchor, String sql) {
    Statement st;
    try {
      st = PlsqlParser.parse(TextBufferFactory.createReadTextBuffer("BEGIN " + assignment + " END;"))
                      .getFunctions()[0].getStatements()[0];
    }
    catch (RuntimeException e) {
      return VALUE_MALFORMED;
    }
    if (!"ASSIGN".equals(st.getKind())) return VALUE_MALFORMED;
    synchronized (target(s)) {
      Interpreter stopped = target(s).stoppedAt();
      if (stopped == null) return NO_DEBUG_INFO;
      Interpreter.Scope scope = packageScope(s, anchor, sql);
      Interpreter.Frame frame = scope == null ? stopped.frame(Integer.parseInt(anchor)) : null;
      String name = st.getTarget().getText();
      Interpreter.Var var = scope != null ? scope.vars.get(name.toUpperCase())
                          : frame != null ? stopped.lookup(frame, name) : null;
      if (var == null || (st.getTarget().getOperands() != null) != (var.value instanceof Interpreter.Table)) {
        return NO_SUCH_OBJECT;
      }
      try {
        Object value = stopped.eval(null, st.getExpression());
        if (st.getTarget().getOperands() == null) {
          var.value = Interpreter.convert(value, var.type);
        }
        else {
          Object index = stopped.eval(null, st.getTarget().getOperands()[0]);
          ((Interpreter.Table) var.value).elements.put(Interpreter.toNumber(index).intValue(),
                                                       Interpreter.convert(value, var.elementType));
        }
      }
      catch (PlsqlError e) {
        return VALUE_MALFORMED;
      }
    }
    return SUCCESS;
  }

  /** For "pi": the spec's (name space 1) or body's (2) variables of the package pi names. */
  private static Interpreter.Scope packageScope(Session s, String anchor, String sql) {
    if (!anchor.equals("pi")) return null;
    Interpreter.PackageState p = target(s).packages.get(piString(sql, "Owner") + "." + piString(sql, "Name"));
    return p == null ? null : piInt(sql, "NameSpace") == 2 ? p.bodyScope : p.specScope;
  }

  private static Integer index(String name) {
    String inner = name.substring(name.indexOf('(') + 1, name.indexOf(')')).trim();
    return inner.toLowerCase().startsWith("0x") ? Integer.parseInt(inner.substring(2), 16) : Integer.parseInt(inner);
  }

  private static String piString(String sql, String field) {
    Matcher m = Pattern.compile("pi\\." + Pattern.quote(field) + "\\s*:=\\s*'([^']*)'").matcher(sql);
    return m.find() ? m.group(1) : null;
  }

  private static int piInt(String sql, String field) {
    Matcher m = Pattern.compile("pi\\." + Pattern.quote(field) + "\\s*:=\\s*(-?\\d+)").matcher(sql);
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  /** The 1-based index of the "?" at offset: one more than the "?"s before it outside strings. */
  private static int parameterIndex(String sql, int offset) {
    int index = 1;
    boolean quoted = false;
    for (int i = 0; i < offset; i++) {
      char c = sql.charAt(i);
      if (c == '\'') quoted = !quoted;
      else if (c == '?' && !quoted) index++;
    }
    return index;
  }
}
