// Stand-in for the host IDE's debugger: a console that does the host's part. It creates the
// units of a script, starts an anonymous block under debug in a session of its own, connects
// DebugProbeConnector to that session, prints each debug event, and runs one host action a
// command read from standard input ("help" lists them).
package probeconsole;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import oracle.javatools.db.DBObjectProviderFactory;
import oracle.javatools.db.Database;
import oracle.jdevimpl.debugger.probe.DebugProbeConnector;
import oracle.jdevimpl.debugger.support.DebugArrayElementInfo;
import oracle.jdevimpl.debugger.support.DebugBreakpoint;
import oracle.jdevimpl.debugger.support.DebugBreakpointLogListener;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugDataArrayInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugFieldInfo;
import oracle.jdevimpl.debugger.support.DebugListener;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugThreadInfo;
import oracle.jdevimpl.debugger.support.DebugVariableInfo;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;

/**
 * Creates each unit of the script, splitting it at lines holding only a slash, then turns debug on
 * in a second connection and runs the block on its own thread while DebugProbeConnector connects
 * to that session by URL and session id. Commands read from standard input then act through the
 * connected DebugVirtualMachine. Run and step commands block on the halted semaphore until
 * programStopped, programTerminated or connectionLost releases it. Breakpoints are numbered from 1
 * by their place in the list. On quit or end of input, a session that has not ended is
 * disconnected and awaited, and the target thread is always joined.
 */
public final class ProbeConsole implements DebugListener, DebugBreakpointLogListener {
  private static final String HELP = String.join("\n",
    "break TYPE OWNER NAME LINE   line breakpoint, e.g. break PackageBody APP EMP_PKG 19",
    "catch ERROR                  exception breakpoint, e.g. catch 1476 for ORA-01476",
    "enable|disable|remove N      breakpoint N",
    "name N TEXT | log N on|off | stop N on|off | enables N NAME | disables N NAME",
    "run | into | over | out      resume or step, and wait for the stop",
    "stack | frame N | watch NAME | elements NAME START COUNT | set NAME VALUE",
    "packages | vars CLASS | quit");

  private final List<DebugBreakpoint> breakpoints = new ArrayList<>();
  private final Semaphore halted = new Semaphore(0);   // released on each stop or end
  private DebugVirtualMachine vm;
  private volatile boolean ended;

  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.out.println("usage: ProbeConsole CONNECTION SCRIPT BLOCK");
      return;
    }
    new ProbeConsole().start(args[0], Path.of(args[1]), Path.of(args[2]));
  }

  private void start(String connection, Path script, Path block) throws Exception {
    Database db = (Database) DBObjectProviderFactory.findOrCreateProvider("db", connection);
    try (Statement st = db.getConnection().createStatement()) {
      for (String unit : Files.readString(script).split("(?m)^/\\s*$")) {
        if (!unit.isBlank()) {
          st.execute(unit.trim());
          System.out.println("created: " + unit.trim().lines().findFirst().get());
        }
      }
    }

    Connection target = db.openConnection();
    CallableStatement cs = target.prepareCall("begin ? := DBMS_DEBUG.initialize; DBMS_DEBUG.debug_on; end;");
    cs.registerOutParameter(1, Types.VARCHAR);
    cs.execute();
    String session = cs.getString(1);
    String code = Files.readString(block);
    Thread targetThread = new Thread(() -> {
      try (Connection c = target; Statement st = c.createStatement()) {
        st.execute(code);
        System.out.println("target: the block ended");
      }
      catch (Exception e) {
        System.out.println("target: the block failed: " + e.getMessage());
      }
    }, "target");
    targetThread.start();

    DebugProbeConnector connector = new DebugProbeConnector();
    DebugConnectArg[] args = connector.getConnectArgs();
    args[0].setValue(connection);
    args[1].setValue(session);
    for (DebugConnectArg arg : args) {
      System.out.println(arg.getLabel() + ": " + arg.getValue());
    }
    String failure = "";
    try {
      vm = connector.connect(args, null);
    }
    catch (Exception e) {
      failure = ": " + e.getMessage();
    }
    if (vm == null) {
      System.out.println("not connected" + failure);
      target.close();
      return;
    }
    vm.addDebugListener(this);
    vm.addBreakpointLogListener(this);
    System.out.println("connected: " + vm.getID() + " on " + vm.getName());

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while (!ended && (line = in.readLine()) != null) {
      if (line.isBlank() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      try {
        if (!command(line.trim().split("\\s+", 4))) break;
      }
      catch (RuntimeException e) {
        System.out.println("refused: " + e);
      }
    }
    if (!ended) {
      vm.disconnect(true);
      halted.acquire();
    }
    targetThread.join();
  }

  /** Runs one command; false for quit. */
  private boolean command(String[] w) throws InterruptedException {
    switch (w[0]) {
      case "break": {
        DebugBreakpoint bp = vm.putBreakpointPackageFileLine("$Oracle." + w[1] + "." + w[2],
                                                             w[3].split("\\s+")[0] + ".pls",
                                                             Integer.parseInt(w[3].split("\\s+")[1]));
        breakpoints.add(bp);
        System.out.println("breakpoint " + breakpoints.size() + (bp.isVerified() ? " verified" : " not verified yet"));
        return true;
      }
      case "catch": {
        DebugBreakpoint bp = vm.putBreakpointException("$Oracle.EXCEPTION_ORA_" + w[1], true, true);
        if (bp == null) {
          System.out.println("refused: no exception breakpoints on this server");
        }
        else {
          breakpoints.add(bp);
          System.out.println("breakpoint " + breakpoints.size());
        }
        return true;
      }
      case "enable": breakpoint(w[1]).setEnabled(true); break;
      case "disable": breakpoint(w[1]).setEnabled(false); break;
      case "remove": breakpoint(w[1]).remove(); break;
      case "name": breakpoint(w[1]).setName(w[2]); break;
      case "log": breakpoint(w[1]).setLog(w[2].equals("on")); break;
      case "stop": breakpoint(w[1]).setStop(w[2].equals("on")); break;
      case "enables": breakpoint(w[1]).setEnableOtherBreakpoints(w[2]); break;
      case "disables": breakpoint(w[1]).setDisableOtherBreakpoints(w[2]); break;
      case "run": vm.resume(); halted.acquire(); return !ended;
      case "into": vm.getCurrentThread().stepInto(); halted.acquire(); return !ended;
      case "over": vm.getCurrentThread().stepOver(); halted.acquire(); return !ended;
      case "out": vm.getCurrentThread().stepOut(); halted.acquire(); return !ended;
      case "stack": {
        System.out.printf("%-3s %-32s %-12s %s%n", "#", vm.getStackWindowColumnName(0),
                          vm.getStackWindowColumnName(1), vm.getStackWindowColumnName(2));
        DebugStackFrameInfo[] stack = vm.listStack();
        for (int i = 0; i < stack.length; i++) {
          System.out.printf("%-3d %-32s %-12s %s%n", i, stack[i].getStackWindowColumnValue(0, false),
                            stack[i].getStackWindowColumnValue(1, false), stack[i].getStackWindowColumnValue(2, false));
        }
        return true;
      }
      case "frame": {
        DebugStackFrameInfo frame = vm.listStack()[Integer.parseInt(w[1])];
        for (DebugVariableInfo v : frame.listArguments()) System.out.println("argument " + show(v.getName(), v.getDataInfo()));
        for (DebugVariableInfo v : frame.listLocals()) System.out.println("local " + show(v.getName(), v.getDataInfo()));
        return true;
      }
      case "watch": {
        DebugVariableInfo v = vm.listStack()[0].getVariable(w[1]);
        System.out.println(v == null ? "no value for " + w[1] : show(w[1], v.getDataInfo()));
        return true;
      }
      case "elements": {
        DebugDataInfo table = data(w[1]);
        if (!(table instanceof DebugDataArrayInfo)) {
          System.out.println("no table named " + w[1]);
          return true;
        }
        String[] range = w[3].split("\\s+");
        for (DebugArrayElementInfo e : ((DebugDataArrayInfo) table).getArrayElements(Integer.parseInt(w[2]), Integer.parseInt(range[0]))) {
          System.out.println(show(w[1] + "(" + e.getIndex() + ")", e.getDataInfo()));
        }
        return true;
      }
      case "set": {
        DebugDataInfo data = data(w[1]);
        String value = line(w, 2);
        System.out.println(data == null ? "nothing named " + w[1]
                           : data.modifyDataWithString(value) ? show(w[1], data) : "refused: " + w[1] + " := " + value);
        return true;
      }
      case "packages":
        for (DebugClassInfo c : vm.listClassLoaders()[0].listDefinedClasses()) {
          if (c.getName().startsWith("$Oracle.")) System.out.println(c.getName());
        }
        return true;
      case "vars": {
        DebugClassInfo c = vm.findFirstClassByName(w[1]);
        if (c == null) System.out.println("no class " + w[1]);
        else for (DebugFieldInfo f : c.listFields()) System.out.println(show(f.getName(), f.getDataInfo()));
        return true;
      }
      case "quit":
        return false;
      default:
        System.out.println(HELP);
        return true;
    }
    System.out.println("done");
    return true;
  }

  private static String line(String[] words, int from) {
    return String.join(" ", java.util.Arrays.copyOfRange(words, from, words.length));
  }

  private DebugBreakpoint breakpoint(String n) {
    int i = Integer.parseInt(n);
    if (i < 1 || i > breakpoints.size()) throw new IllegalArgumentException("no breakpoint " + n);
    return breakpoints.get(i - 1);
  }

  /** A name's data: "T(2)" an element, else a variable of the top frame or a package's field. */
  private DebugDataInfo data(String name) {
    if (name.endsWith(")")) {
      DebugDataInfo table = data(name.substring(0, name.indexOf('(')));
      int index = Integer.parseInt(name.substring(name.indexOf('(') + 1, name.length() - 1));
      DebugArrayElementInfo[] e = table instanceof DebugDataArrayInfo
        ? ((DebugDataArrayInfo) table).getArrayElements(index, 1) : new DebugArrayElementInfo[0];
      return e.length == 0 ? null : e[0].getDataInfo();
    }
    for (DebugStackFrameInfo frame : vm.listStack()) {
      for (DebugVariableInfo[] vars : new DebugVariableInfo[][] { frame.listLocals(), frame.listArguments() }) {
        for (DebugVariableInfo v : vars) {
          if (v.getName().equalsIgnoreCase(name)) return v.getDataInfo();
        }
      }
      break;   // the top frame only
    }
    for (DebugClassInfo c : vm.listClasses()) {
      for (DebugFieldInfo f : c.listFields()) {
        if (f.getName().equalsIgnoreCase(name)) return f.getDataInfo();
      }
    }
    return null;
  }

  private static String show(String name, DebugDataInfo data) {
    return name + " = " + (data instanceof DebugDataArrayInfo ? "(table)" : data.getValue());
  }

  private String where(DebugStackFrameInfo frame) {
    return frame.getStackWindowColumnValue(0, false) + " line " + frame.getStackWindowColumnValue(2, false);
  }

  /** A breakpoint's number; one being put is not listed yet and gets the next. */
  private int number(DebugBreakpoint bp) {
    return breakpoints.contains(bp) ? breakpoints.indexOf(bp) + 1 : breakpoints.size() + 1;
  }

  public void breakpointChanged(DebugBreakpoint bp) {
    System.out.println("breakpoint " + number(bp) + " changed: "
                       + (bp.isVerified() ? "verified" : "not verified") + ", " + (bp.getEnabled() ? "enabled" : "disabled"));
  }

  public void programStopped() {
    DebugBreakpoint bp = vm.getCurrentBreakpoint();
    System.out.println("stopped at " + where(vm.listStack()[0])
                       + (bp == null ? "" : " by breakpoint " + number(bp)));
    halted.release();
  }

  public void programTerminated() {
    System.out.println("program terminated");
    ended = true;
    halted.release();
  }

  public void connectionLost() {
    System.out.println("connection lost");
    ended = true;
    halted.release();
  }

  public void logBreakpoint(DebugBreakpoint bp, DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    System.out.println("log: breakpoint " + number(bp) + " hit at " + where(stack[0]));
  }

  public void logException(DebugBreakpoint bp, String exceptionName, String message,
                           DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    System.out.println("log: " + exceptionName + " (" + message + ") at " + where(stack[0]));
  }
}
