/*
 * Drives the PL/SQL probe the way a host does, against a database built afresh for each test from
 * examples/emp_pkg.sql. Each test starts examples/raise.sql on its own thread in a DBMS_DEBUG
 * session, connects a DebugProbe to that session through DebugProbeConnector, and registers the
 * test as the listener. Listener callbacks turn events into strings on a queue. await reads that
 * queue up to a wanted event and keeps everything before it in seen, so tests can check log lines
 * afterwards. stopAfter pairs a resume or step with the wait for "stopped", and quit disconnects
 * and joins the target after each test.
 */
package oracle.jdevimpl.debugger.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.jdevimpl.debugger.support.DebugArrayElementInfo;
import oracle.jdevimpl.debugger.support.DebugBreakpoint;
import oracle.jdevimpl.debugger.support.DebugBreakpointLogListener;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugDataArrayInfo;
import oracle.jdevimpl.debugger.support.DebugFieldInfo;
import oracle.jdevimpl.debugger.support.DebugListener;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugThreadInfo;
import oracle.jdevimpl.debugger.support.DebugVariableInfo;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;

/**
 * The jobs, driven as the host drives the probe, against the database server stand-in running
 * the example program of examples/.
 */
class ProbeJobsTest implements DebugListener, DebugBreakpointLogListener {
  /**
   * The package part of a line breakpoint in the example's package body, as
   * "$Oracle.<type>.<owner>"; the unit name goes into the file name instead, "EMP_PKG.pls".
   */
  private static final String BODY = "$Oracle.PackageBody.APP";
  /**
   * Static because JUnit makes a new instance per test; the count gives each test its own database
   * name, "jobs1", "jobs2" and so on, so no test sees package state left by another.
   */
  private static int databases;

  /**
   * Filled from the probe's callbacks and drained by await on the test thread; the blocking queue
   * lets await wait with a timeout instead of spinning.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  private final List<String> seen = new ArrayList<>();
  private String name;
  private Thread target;
  /**
   * Written by the target thread and read by the test thread, hence volatile: "ok" when the block
   * ran to its end, otherwise the exception's message.
   */
  private volatile String targetResult;
  private DebugVirtualMachine vm;

  @BeforeEach
  void createProgram() throws Exception {
    name = "jobs" + ++databases;
    // Keyed by the same connection name that debug later puts in the first connect argument.
    System.setProperty("db." + name + ".url", "jdbc:dbmsdebug:" + name);
    System.setProperty("db." + name + ".user", "app");
    try (Connection c = DriverManager.getConnection("jdbc:dbmsdebug:" + name, "app", "");
         Statement st = c.createStatement()) {
      // Splits the script on lines holding only "/", so each unit is executed as a statement of
      // its own.
      for (String unit : Files.readString(Path.of("examples/emp_pkg.sql")).split("\n/\n")) {
        st.execute(unit);
      }
    }
  }

  @AfterEach
  void quit() throws Exception {
    // Disconnects only a probe that is still connected and not terminated; tests that let the
    // target finish need nothing more.
    if (vm != null && !((DebugProbe) vm).isTerminated() && ((DebugProbe) vm).isConnected()) {
      vm.disconnect(true);
    }
    // The ten-second limit keeps a target that never ends from holding up the rest of the suite.
    if (target != null) target.join(10000);
  }

  /** Starts the example's block with the given pct under debug and connects the probe to it. */
  private DebugVirtualMachine debug(int pct) throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:dbmsdebug:" + name, "app", "");
    // initialize returns the session id the probe connects to, and debug_on makes this connection
    // the debugged target, so the block must run on this same connection.
    CallableStatement cs = conn.prepareCall("begin ? := DBMS_DEBUG.initialize; DBMS_DEBUG.debug_on; end;");
    cs.registerOutParameter(1, Types.VARCHAR);
    cs.execute();
    String session = cs.getString(1);
    // Replaces the example's ":= 5" with pct; with 10 the tests expect the run to raise ORA-01476.
    String block = Files.readString(Path.of("examples/raise.sql")).replace(":= 5", ":= " + pct);
    // The block runs on its own thread because its execute call is still under way while the test
    // drives the probe from this thread.
    target = new Thread(() -> {
      try {
        conn.createStatement().execute(block);
        targetResult = "ok";
      }
      catch (Exception e) {
        targetResult = e.getMessage();
      }
      finally {
        try {
          conn.close();
        }
        catch (Exception e) {
        }
      }
    });
    target.start();
    DebugConnectArg[] args = new DebugProbeConnector().getConnectArgs();
    // Argument 0 is the connection name and argument 1 the session id from initialize.
    args[0].setValue(name);
    args[1].setValue(session);
    vm = new DebugProbeConnector().connect(args, null);
    // Listeners are added only after connect, so nothing the probe reports before then reaches
    // events.
    vm.addDebugListener(this);
    vm.addBreakpointLogListener(this);
    return vm;
  }

  /** Waits for the event; what came before it stays in seen. */
  private void await(String event) throws InterruptedException {
    String next;
    do {
      // Each event gets twenty seconds; on a timeout the failure message lists everything seen so
      // far.
      next = events.poll(20, TimeUnit.SECONDS);
      assertNotNull(next, "no " + event + " after " + seen);
      seen.add(next);
    } while (!next.equals(event));
  }

  /** Starts the example with pct 5 and runs it to a line breakpoint in EMP_PKG's body. */
  private void runToLine(int line) throws Exception {
    debug(5);
    vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", line);
    assertEquals(line, stopAfter(vm::resume));
  }

  /** Resumes (or steps) and waits for the stop; the top frame's line. */
  private int stopAfter(Runnable command) throws InterruptedException {
    command.run();
    await("stopped");
    // Frame 0 is the innermost, so this is the line where the target stopped.
    return vm.listStack()[0].getLocation().getLine();
  }

  private static DebugVariableInfo variable(DebugVariableInfo[] vars, String name) {
    for (DebugVariableInfo v : vars) {
      // Names are compared ignoring case; the first match wins and null means there is none.
      if (v.getName().equalsIgnoreCase(name)) return v;
    }
    return null;
  }

  private static String value(DebugVariableInfo[] vars, String name) {
    return variable(vars, name).getDataInfo().getValue();
  }

  private static DebugFieldInfo field(DebugClassInfo clazz, String name) {
    for (DebugFieldInfo f : clazz.listFields()) {
      if (f.getName().equalsIgnoreCase(name)) return f;
    }
    return null;
  }

  private static List<String> values(DebugArrayElementInfo[] elements) {
    List<String> values = new ArrayList<>();
    // Each element as "index=value", e.g. "2='ACME-2'".
    for (DebugArrayElementInfo e : elements) values.add(e.getIndex() + "=" + e.getDataInfo().getValue());
    return values;
  }

  private static List<String> names(DebugVariableInfo[] vars) {
    List<String> names = new ArrayList<>();
    for (DebugVariableInfo v : vars) names.add(v.getName());
    return names;
  }

  public void breakpointChanged(DebugBreakpoint bp) {
    events.add("changed " + bp.getName());
  }

  public void programStopped() {
    events.add("stopped");
  }

  public void programTerminated() {
    events.add("terminated");
  }

  public void connectionLost() {
    events.add("lost");
  }

  public void logBreakpoint(DebugBreakpoint bp, DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    // The line comes from the innermost frame of the stack passed at the hit, e.g. "log count at
    // 7".
    events.add("log " + bp.getName() + " at " + stack[0].getLocation().getLine());
  }

  public void logException(DebugBreakpoint bp, String exceptionName, String message,
                           DebugThreadInfo thread, DebugStackFrameInfo[] stack) {
    events.add("log " + exceptionName + " " + message);
  }

  // ------------------------------------------------------------------ the jobs

  @Test
  void connectsToTheTargetSessionOrGivesNullWithoutAConnectionName() throws Exception {
    DebugConnectArg[] args = new DebugProbeConnector().getConnectArgs();
    // With no connection name connect gives null instead of a probe.
    args[0].setValue(null);
    assertNull(new DebugProbeConnector().connect(args, null));
    DebugProbe dp = (DebugProbe) debug(5);
    assertTrue(dp.checkVersion(2, 4));
    assertEquals("Oracle", dp.getName());
    Locale saved = Locale.getDefault();
    try {
      // DebugProbeArb reads the default locale on every call, so switching it here changes the ID
      // and connect labels at once; the finally block restores it for later tests.
      Locale.setDefault(Locale.JAPANESE);
      assertEquals(new DebugProbeArb_ja().getString("PLSQL_DEBUGGER"), dp.getID());
      assertEquals(new DebugProbeArb_ja().getString("CONNECT_LABEL_SESSION"),
                   new DebugProbeConnector().getConnectArgs()[1].getLabel());
    }
    finally {
      Locale.setDefault(saved);
    }
  }

  @Test
  void lineBreakpointsVerifyAndStopOnlyWhileEnabledAndThere() throws Exception {
    debug(5);
    DebugBreakpoint blank = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 3);
    DebugBreakpoint inLoop = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 18);
    DebugBreakpoint off = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 7);
    // Disabled before any stop, yet the test expects it verified: the target still accepts it, and
    // it just never stops.
    off.setEnabled(false);
    vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 23);
    // The first stop is 18, not 7, because 7 is disabled and 3 was never accepted.
    assertEquals(18, stopAfter(vm::resume));
    assertFalse(blank.isVerified());
    assertTrue(off.isVerified() && inLoop.isVerified());
    inLoop.remove();
    // With the loop's breakpoint removed, the next resume runs through the loop to 23.
    assertEquals(23, stopAfter(vm::resume));
    vm.removeAllBreakpoints();
    vm.resume();
    await("terminated");
    assertEquals("ok", targetResult);
  }

  @Test
  void runsToALineBreakpointAndShowsTheCallStack() throws Exception {
    debug(5);
    DebugBreakpoint bp = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 19);
    assertEquals(19, stopAfter(vm::resume));
    assertTrue(bp.isVerified());
    DebugStackFrameInfo[] stack = vm.listStack();
    assertEquals(2, stack.length);
    assertEquals("APP.EMP_PKG.RAISE_ALL", stack[0].getStackWindowColumnValue(0, false));
    assertEquals("EMP_PKG", stack[0].getStackWindowColumnValue(1, false));
    assertEquals("19", stack[0].getStackWindowColumnValue(2, false));
    assertEquals("APP.&ANONYMOUS_BLOCK", stack[1].getStackWindowColumnValue(0, false));
    assertEquals("4", stack[1].getStackWindowColumnValue(2, false));
    assertEquals("&Subroutine", vm.getStackWindowColumnName(0));
  }

  @Test
  void stepsIntoOverAndOut() throws Exception {
    runToLine(19);
    assertEquals(7, stopAfter(vm::stepInto));
    assertEquals("APP.EMP_PKG.NEW_SALARY", vm.listStack()[0].getStackWindowColumnValue(0, false));
    assertEquals(8, stopAfter(vm::stepOver));
    assertEquals(20, stopAfter(vm::stepOut));
    // The thread's own step methods work like the VM's; 18 is the loop head again.
    assertEquals(18, stopAfter(vm.getCurrentThread()::stepOver));
    vm.removeAllBreakpoints();
    // With no breakpoints left, stepping out of RAISE_ALL lands in the block, whose stack has one
    // frame.
    assertEquals(8, stopAfter(vm.getCurrentThread()::stepOut));
    assertEquals(1, vm.listStack().length);
  }

  @Test
  void listsArgumentsLocalsAndAWatchedNameOfEachFrame() throws Exception {
    runToLine(20);
    DebugStackFrameInfo frame = vm.listStack()[0];
    assertEquals(List.of("pct"), names(frame.listArguments()));
    assertEquals("5", value(frame.listArguments(), "pct"));
    DebugVariableInfo[] locals = frame.listLocals();
    assertEquals(List.of("i", "names", "total", "share"), names(locals));
    assertEquals("1", value(locals, "i"));
    assertEquals("0", value(locals, "total"));
    // A local with no value yet shows as "NULL".
    assertEquals("NULL", value(locals, "share"));
    assertTrue(variable(locals, "names").getDataInfo() instanceof DebugDataArrayInfo);
    // getVariable also takes an element expression; a name the frame lacks gives null.
    assertEquals("'ACME-1'", frame.getVariable("names(1)").getDataInfo().getValue());
    assertNull(frame.getVariable("nosuch"));

    DebugStackFrameInfo block = vm.listStack()[1];
    assertEquals(0, block.listArguments().length);
    assertEquals(List.of("pct"), names(block.listLocals()));
    vm.removeAllBreakpoints();
    assertEquals(8, stopAfter(vm::stepOut));
    // Back in the block, note has been assigned from the package, listed before pct.
    assertEquals(List.of("note", "pct"), names(vm.listStack()[0].listLocals()));
    assertEquals("'raised 3 times'", value(vm.listStack()[0].listLocals(), "note"));
  }

  @Test
  void showsTableElementsInARange() throws Exception {
    runToLine(23);
    DebugStackFrameInfo frame = vm.listStack()[0];
    DebugVariableInfo names = variable(frame.listLocals(), "names");
    // Asks for four elements from index 2 but gets only the two the table holds.
    DebugArrayElementInfo[] elements = ((DebugDataArrayInfo) names.getDataInfo()).getArrayElements(2, 4);
    assertEquals(List.of("2='ACME-2'", "3='ACME-3'"), values(elements));

    StringBuffer path = new StringBuffer();
    // Walks from the element's data to the frame that owns the table and writes the element's
    // name, "names(2)", into path.
    assertEquals(frame, DebugProbe.findDataRoot(elements[0].getDataInfo(), path));
    assertEquals("names(2)", path.toString());
    path.setLength(0);
    assertEquals(frame, DebugProbe.findDataRoot(variable(frame.listLocals(), "total").getDataInfo(), path));
    assertEquals("total", path.toString());
  }

  @Test
  void changesALocalAnElementAndAPackageVariable() throws Exception {
    runToLine(23);
    DebugStackFrameInfo frame = vm.listStack()[0];
    DebugVariableInfo total = variable(frame.listLocals(), "total");
    assertTrue(total.getDataInfo().modifyDataWithString("100"));
    assertEquals("100", total.getDataInfo().getValue());
    // A value of the wrong type, or one that doesn't parse, gives false and leaves the last value,
    // 100, in place.
    assertFalse(total.getDataInfo().modifyDataWithString("'abc'"));
    assertFalse(total.getDataInfo().modifyDataWithString("1 +"));
    assertEquals("100", frame.getVariable("total").getDataInfo().getValue());

    DebugArrayElementInfo element = ((DebugDataArrayInfo) variable(frame.listLocals(), "names").getDataInfo()).getArrayElements(2, 1)[0];
    assertTrue(element.getDataInfo().modifyDataWithString("'X'"));
    assertEquals("'X'", frame.getVariable("names(2)").getDataInfo().getValue());

    DebugFieldInfo count = field(vm.findFirstClassByName("$Oracle.Package.APP.EMP_PKG"), "raise_count");
    // Changing the package variable reaches the program: the note built after the step reads 42,
    // not 3.
    assertTrue(count.getDataInfo().modifyDataWithString("42"));
    assertEquals("42", field(vm.findFirstClassByName("$Oracle.Package.APP.EMP_PKG"), "raise_count").getDataInfo().getValue());
    vm.removeAllBreakpoints();
    assertEquals(8, stopAfter(vm::stepOver));
    assertEquals("'raised 42 times'", value(vm.listStack()[0].listLocals(), "note"));
  }

  @Test
  void listsTheProgramsPackagesAndTheirVariables() throws Exception {
    runToLine(23);
    DebugClassInfo spec = vm.findFirstClassByName("$Oracle.Package.APP.EMP_PKG");
    DebugClassInfo body = vm.findFirstClassByName("$Oracle.PackageBody.APP.EMP_PKG");
    assertTrue(List.of(vm.listClasses()).containsAll(List.of(spec, body)));
    // All classes belong to the first class loader, so the two counts match.
    assertEquals(vm.listClasses().length, vm.listClassLoaders()[0].listDefinedClasses().length);
    assertEquals("3", field(spec, "raise_count").getDataInfo().getValue());
    DebugDataArrayInfo salaries = (DebugDataArrayInfo) field(spec, "last_salaries").getDataInfo();
    // The package's table holds one salary per raise, indexed 1 to 3.
    assertEquals(List.of("1=1050", "2=2100", "3=3150"), values(salaries.getArrayElements(1, 3)));
    assertEquals("'ACME'", field(body, "company").getDataInfo().getValue());

    StringBuffer path = new StringBuffer();
    // A package variable's data root is its class, and the path is just the field name.
    assertEquals(spec, DebugProbe.findDataRoot(field(spec, "raise_count").getDataInfo(), path));
    assertEquals("raise_count", path.toString());
  }

  @Test
  void stopsAndLogsOnAnExceptionBreakpoint() throws Exception {
    debug(10);
    // ORA-01403 never occurs in this run, so only the ORA-01476 breakpoint logs and stops.
    DebugBreakpoint other = vm.putBreakpointException("$Oracle.EXCEPTION_ORA_1403", true, true);
    DebugBreakpoint bp = vm.putBreakpointException("$Oracle.EXCEPTION_ORA_1476", true, true);
    assertEquals(23, stopAfter(vm::resume));
    // The log carries SQLERRM's text for the error, taken from the code -1476.
    assertTrue(seen.contains("log $Oracle.EXCEPTION_ORA_1476 ORA-01476: divisor is equal to zero"));
    assertEquals(bp, vm.getCurrentBreakpoint());
    // Resuming past the exception lets it reach the block, whose execute then fails with it.
    vm.resume();
    await("terminated");
    assertEquals("ORA-01476: divisor is equal to zero", targetResult);
  }

  @Test
  void breakpointActionsLogWithoutStoppingAndEnableAnother() throws Exception {
    debug(5);
    DebugBreakpoint counter = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 7);
    counter.setName("count");
    counter.setStop(false);
    counter.setLog(true);
    counter.setEnableOtherBreakpoints("after");
    DebugBreakpoint after = vm.putBreakpointPackageFileLine(BODY, "EMP_PKG.pls", 23);
    after.setName("after");
    after.setEnabled(false);
    assertEquals(23, stopAfter(vm::resume));
    assertEquals(3, seen.stream().filter("log count at 7"::equals).count());
    // The first hit of "count" enables "after", which the listener hears as "changed after"; that
    // breakpoint gives the stop at 23.
    assertTrue(seen.contains("changed after") && after.getEnabled());
  }

  @Test
  void endsInProgramTerminatedAtTheEndAndOnDisconnect() throws Exception {
    debug(5);
    vm.resume();
    await("terminated");
    assertEquals("ok", targetResult);
    assertFalse(((DebugProbe) vm).isConnected());

    // A second target in the same test; disconnecting while stopped ends it with ORA-01013, and
    // the probe still reports "terminated".
    runToLine(19);
    vm.disconnect(true);
    await("terminated");
    assertTrue(targetResult.startsWith("ORA-01013"), targetResult);
  }
}
