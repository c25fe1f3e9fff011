package oracle.jdevimpl.debugger.probe;

import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.ide.debugger.plugin.breakpoint.MethodDescriptor;
import oracle.ide.log.MessagePage;
import oracle.ide.util.Assert;
import oracle.javatools.db.Database;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.jdeveloper.debugger.support.DebuggerWindowOptions;
import oracle.jdevimpl.db.DBArgusUtil;
import oracle.jdevimpl.debugger.shared.DebugEventMulticaster;
import oracle.jdevimpl.debugger.shared.DebugShared;
import oracle.jdevimpl.debugger.support.DebugBreakpoint;
import oracle.jdevimpl.debugger.support.DebugBreakpointAllocationClass;
import oracle.jdevimpl.debugger.support.DebugBreakpointAllocationThreshold;
import oracle.jdevimpl.debugger.support.DebugBreakpointClass;
import oracle.jdevimpl.debugger.support.DebugBreakpointClassLoad;
import oracle.jdevimpl.debugger.support.DebugBreakpointDeadlock;
import oracle.jdevimpl.debugger.support.DebugBreakpointException;
import oracle.jdevimpl.debugger.support.DebugBreakpointFileLine;
import oracle.jdevimpl.debugger.support.DebugBreakpointLogListener;
import oracle.jdevimpl.debugger.support.DebugBreakpointMethod;
import oracle.jdevimpl.debugger.support.DebugBreakpointMethodBytecode;
import oracle.jdevimpl.debugger.support.DebugBreakpointMethodSignature;
import oracle.jdevimpl.debugger.support.DebugBreakpointPackageFileLine;
import oracle.jdevimpl.debugger.support.DebugBreakpointProperties;
import oracle.jdevimpl.debugger.support.DebugBreakpointWatchpoint;
import oracle.jdevimpl.debugger.support.DebugCapabilities;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugClassLoaderInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugDataObjectInfo;
import oracle.jdevimpl.debugger.support.DebugEvaluator;
import oracle.jdevimpl.debugger.support.DebugFieldInfo;
import oracle.jdevimpl.debugger.support.DebugHeapInfo;
import oracle.jdevimpl.debugger.support.DebugHeapObjectInfo;
import oracle.jdevimpl.debugger.support.DebugHeapSubset;
import oracle.jdevimpl.debugger.support.DebugListener;
import oracle.jdevimpl.debugger.support.DebugLocation;
import oracle.jdevimpl.debugger.support.DebugMonitorInfo;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugThreadGroupInfo;
import oracle.jdevimpl.debugger.support.DebugThreadInfo;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;
import oracle.jdevimpl.debugger.support.UserSelectedURLCacher;

/**
 * @see oracle.jdevimpl.debugger.support.DebugVirtualMachine
 * @see oracle.jdevimpl.debugger.support.DebugCapabilities
 */
public final class DebugProbe
  implements DebugVirtualMachine, DebugCapabilities, Runnable {
  /**
   * Source of the JDBC connection for every DBMS_DEBUG call; detach closes it and sets the field
   * to null, which is what isConnected reports.
   */
  private Database db;
  /**
   * Version pair compared by checkVersion: exception breakpoints, instantiation listing and
   * generated frame source need at least 2.4, and package-level value access needs 2.2.
   */
  public int major;
  public int minor;
  private String debuggerSessionId;
  /**
   * Filled by the first afterSynchronize task; while it is null isDebuggeeDead returns false
   * without asking the database, so a timed-out call is retried rather than treated as
   * termination.
   */
  private String debuggeeSessionId;
  /**
   * Bumped when a run starts, before each continue, when a run stops and on detach; every bump
   * also clears the cached backtrace, so the count changes whenever stack data may be stale.
   */
  public int stoppedCount;
  /**
   * Receives the OUT values of every synchronize and continue call; run() decides what to do from
   * its reason, and callContinue and the backtrace read stackDepth and lineNumber from it.
   */
  private DebugProbeRuntimeInfo runtimeInfo;
  /**
   * Cached stack frames, refilled on demand from runtimeInfo.stackDepth and cleared by
   * incrementStoppedCount.
   */
  private DebugProbeBackTrace backTrace;
  /**
   * The session is modelled as one thread in one group; the thread and group listing methods
   * return arrays holding just these two objects.
   */
  private DebugProbeThreadGroupInfo mainThreadGroup;
  private DebugProbeThreadInfo mainThread;
  /**
   * DebugProbeBreakpoint objects in insertion order; checkForBreakpointHit keeps the last matching
   * breakpoint that asks to stop, so list order decides which hit is reported.
   */
  private List breakpoints;
  /**
   * Null from the start of each run until a breakpoint hit ends it; getCurrentStatus returns 1
   * only when this holds one of the two supported breakpoint kinds.
   */
  private DebugProbeBreakpoint currentBreakpoint;
  // classes seen in the debuggee
  private List classes;
  private Map classesByName;  // Key is full name (package + name)
  private Map classesByNameWithoutPackage;  // Key is small name (name)
  /**
   * Filled by getClassInfoForLocation; these objects are not put in classes, so listClasses and
   * findFirstClassByName do not see them, and updateClasses creates a separate object when it
   * later registers the same name.
   */
  private Map locationClassesByName;  // temp holder of location classes
  /**
   * Keyed by type name and filled by getClassInfoForDataType for non-array values; these stay out
   * of classes and of both name maps.
   */
  private Map primitiveClassesByName; // temp holder of primitive classes
  /**
   * Filled by getClassInfoForDataType when a value reports isArray; like the primitive cache it is
   * kept out of classes.
   */
  private Map arrayClassesByName;   // temp holder of arrays (no shortname)

  public DebugProbeClassLoaderInfo bootstrapClassLoaderInfo;
  /**
   * Fallback class returned by getClassInfoForDataType when a value has no type name; it is
   * created in the constructor but not added to classes.
   */
  public DebugProbeClassInfo unknownClass;
  /**
   * Break flags of the current run, set by doRunCommand before the thread starts; run() compares
   * it with == to RunCommand_Run, which matches because doRunCommand is only passed the
   * RunCommand_ constants.
   */
  private String runCommand;
  /**
   * Last value written to DBMS_DEBUG.default_timeout; it starts at 0, so the constructor's first
   * setTimeout(BIG_TIMEOUT) always reaches the database.
   */
  private int timeout;

  /**
   * Used while continuing so DBMS_DEBUG calls come back with error_timeout quickly, letting the
   * retry loops check whether the debuggee session is still alive between waits.
   */
  private static int MIN_TIMEOUT = 1;     // min timeout of debuggee VM
  private static int BIG_TIMEOUT = 60;    // timeout while waiting for the debuggee

  /**
   * Set by doRunCommand and cleared by run() after its loop breaks; isRunning and throwIfRunning
   * read it, so a second run thread is refused while this one is set.
   */
  private Thread runningThread;
  /**
   * Tasks run once, under this object's lock, right after the next successful synchronize and then
   * discarded; the constructor queues the session-id lookup and addBreakpoint queues deferred
   * placements.
   */
  private List afterSynchronize; // Runnables

  // sync objects
  private Object[] syncObjects;
  /**
   * Flag values indexed by the SYNC_ constants; read and written only through getSyncValue and
   * setSyncValue, each holding the lock object of the same index.
   */
  private boolean[] syncValues;
  /**
   * True from construction and after a reason-25 stop; while set, run() synchronizes before
   * continuing and addBreakpoint defers placement to afterSynchronize.
   */
  private static final int SYNC_NEED_SYNC = 0;
  /**
   * Cleared when run() starts and set after its loop breaks at a breakpoint, step or stop reason;
   * isStopped reports it.
   */
  private static final int SYNC_STOPPED = 1;
  /**
   * Set by callSynchronize or callContinue when a timeout coincides with a dead debuggee session;
   * run() then detaches and reports termination.
   */
  private static final int SYNC_TERMINATED = 2;
  /**
   * Set by disconnect; while set, callContinue sends DBMS_DEBUG.abort_execution instead of the run
   * command's break flags.
   */
  private static final int SYNC_TERMINATE_REQUESTED = 3;
  private static final int SYNC_COUNT = 4;    // # of sync objects

  /**
   * The listener to report all debugger events.
   * @see #addDebugListener(DebugListener)
   * @see #removeDebugListener(DebugListener)
   */
  public DebugListener debugListener;
  /**
   * Combined log listener; doBreakpointActions calls it directly for breakpoints with log set, so
   * a listener has to be registered before such a breakpoint is hit.
   */
  private DebugBreakpointLogListener bpLogListener;

  // Progress codes - for callGetValue, callSetValue and callSynchronize
  public static final int error_success = 0;
  public static final int error_no_debug_info = 2;
  public static final int error_no_such_object = 3;
  public static final int error_value_malformed = 7;
  public static final int error_indexed_table = 18;
  public static final int error_illegal_index = 19;
  /**
   * Returned when a DBMS_DEBUG call waits longer than default_timeout; callSynchronize and
   * callContinue then ask isDebuggeeDead and either retry or treat the session as terminated.
   */
  public static final int error_timeout = 31;
  /**
   * callGetValue still builds a DebugProbeValue for this code and for error_indexed_table, passing
   * the code along, while other non-success codes give null.
   */
  public static final int error_nullvalue = 32;

  /**
   * Written by setCurrentStackFrame and read by getCurrentStackFrame; no other code in this class
   * uses it.
   */
  private DebugStackFrameInfo currentStackFrame;

  public DebugProbe(Database db,
                    int major_, int minor_,
                    String debuggerSessionId_) {
    // Must come first: setSyncValue at the end of the constructor locks on syncObjects, which
    // initSync creates.
    initSync();
    this.db = db;
    this.major = major_;
    this.minor = minor_;
    this.debuggerSessionId = debuggerSessionId_;
    this.stoppedCount = 0;
    this.runtimeInfo = new DebugProbeRuntimeInfo(this);
    this.backTrace = new DebugProbeBackTrace(this);
    this.mainThreadGroup = new DebugProbeThreadGroupInfo(this, "main");
    this.mainThread = new DebugProbeThreadInfo(this,
                                               this.mainThreadGroup, "main");
    breakpoints = new ArrayList();
    classes = new ArrayList();
    classesByName = new HashMap(); // Key is full name (package + name)
    classesByNameWithoutPackage = new HashMap();// Key is small name (name)
    locationClassesByName = new HashMap(); // temp holder of location classes
    primitiveClassesByName = new HashMap(); // temp holder of primitive classes
    arrayClassesByName = new HashMap(); // temp holder of arrays
    // (no shortname)
    unknownClass = DebugProbeClassInfo.
      makePrimitiveClass(this, DebugProbeArb.getString("UNKNOWN_TYPE"));
    // Each built-in type goes into classes and both name maps, so listClasses starts with these
    // five entries.
    addBuiltInClass("BOOLEAN");
    addBuiltInClass("NUMBER");
    addBuiltInClass("PLS_INTEGER");
    addBuiltInClass("VARCHAR");
    addBuiltInClass("UNKNOWN");
    afterSynchronize = new ArrayList();
    // Runs after the first successful synchronize, when the debuggee can be asked for its session
    // id; isDebuggeeDead depends on the result.
    afterSynchronize.add(new Runnable() {
        public void run() {
          debuggeeSessionId = getDebuggeeSessionId();
        }
      });
    // Forces the first run() to synchronize before any continue and makes breakpoints added before
    // then wait in afterSynchronize.
    setSyncValue(SYNC_NEED_SYNC, true);
    // Issues a database call from the constructor, so db must already provide a usable connection.
    setTimeout(BIG_TIMEOUT);
  }

  /**
   * Hook for any post-connection work.
   *
   * @param mp the message page to write to
   */
  public void afterConnection(MessagePage mp) {
  }

  /**
   * @see #addDebugListener(DebugListener)
   */
  public synchronized void addDebugListener(DebugListener debugListener_) {
    debugListener = (DebugListener)(DebugEventMulticaster.
                                     add(debugListener, debugListener_));
  }

  /**
   * @see #addDebugListener(DebugListener)
   */
  public synchronized void removeDebugListener(DebugListener debugListener_){
    debugListener = (DebugListener)(DebugEventMulticaster.
                                     remove(debugListener, debugListener_));
  }

  /**
   * Add a DebugLogListener to the Virtual Machine
   * @param bpLogListener_ The DebugLogListener that should handle information
   * received from Breakpoint Logging
   */
  public synchronized void addBreakpointLogListener(DebugBreakpointLogListener bpLogListener_) {
    this.bpLogListener = (DebugBreakpointLogListener)(DebugEventMulticaster.add(this.bpLogListener,bpLogListener_));
  }

  /**
   * @see #addBreakpointLogListener(DebugBreakpointLogListener)
   */
  public synchronized void removeBreakpointLogListener(DebugBreakpointLogListener bpLogListener_) {
    this.bpLogListener = (DebugBreakpointLogListener)(DebugEventMulticaster.remove(this.bpLogListener,bpLogListener_));
  }

  public boolean wasRunning() {
    return false;
  }

  /**
   * Delegates to disconnect(true), the only mode accepted.
   */
  public synchronized void disconnect() {
    disconnect(true);
  }

  public synchronized void disconnect(boolean terminate) {
    // Only flags the request: the abort itself is sent by callContinue, which uses
    // DBMS_DEBUG.abort_execution on the next pass of run().
    if (terminate) {
      setSyncValue(SYNC_TERMINATE_REQUESTED, true);
      // With no run thread, one is started just to carry the abort; a thread already running picks
      // up the flag at its next continue attempt.
      if (!isRunning()) {
        doRunCommand(RunCommand_Run);
      }
    }
    else {
      throw new UnsupportedOperationException("Disconnect without terminating is not allowed");
    }
  }

  /**
   * Disconnect from Database
   */
  private synchronized void detach() {
    // DBMS_DEBUG.detach_session runs before the connection is closed because it needs that
    // connection; the stopped-count bump clears cached stack frames, and nulling db makes
    // isConnected false.
    callDetachSession();
    db.close();
    incrementStoppedCount();
    db = null;
  }

  public boolean isConnected() {
    return db !=null;
  }

  public boolean isStopped() {
    return getSyncValue(SYNC_STOPPED);
  }

  /**
   * Reads runningThread, which is independent of the SYNC_STOPPED flag behind isStopped; run()
   * clears the thread field before setting the stopped flag.
   */
  public boolean isRunning() {
    return runningThread!=null;
  }

  public boolean isTerminated() {
    return getSyncValue(SYNC_TERMINATED);
  }

  public void setNonDebuggablePackages(String packages) {
  }

  public void setDebuggablePackages(String debuggablePackages,
                                    String fileFilter) {
  }

  public void requestCodeCoverage(String file, String debuggablePackage) {
  }

  public void unrequestCodeCoverage(String file, String debuggablePackage) {
  }

  public void discardCodeCoverage() {
  }

  // -------------------- BREAKPOINT MANAGEMENT --------------------

  public synchronized DebugBreakpointPackageFileLine putBreakpointPackageFileLine
    (String debuggableClass, String file, int lineNumber) {
    // Creates and registers the breakpoint; placing it in the database may wait until after the
    // next synchronize.
    DebugProbeBreakpointPackageFileLine bp =
      new DebugProbeBreakpointPackageFileLine(this,
                                                debuggableClass,
                                                file, lineNumber);
    addBreakpoint(bp);
    return bp;
  }

  public synchronized DebugBreakpointFileLine putBreakpointFileLine
    (String file, int lineNumber) {
    // Unsupported kinds return null; the matching can* methods report false for them, while
    // canPutBreakpointPackageFileLine and canPutBreakpointException report true.
    return null;
  }

  public synchronized DebugBreakpointMethodBytecode putBreakpointMethodBytecode
    (String debuggableClass, int bytecodeOffset) {
    return null;
  }

  public synchronized DebugBreakpointMethod putBreakpointMethod
    (String fullyQualifiedMethodName) {
    return null;
  }

  public synchronized DebugBreakpointClass putBreakpointClass(String className) {
    return null;
  }

  public synchronized DebugBreakpointException putBreakpointException(
    String exceptionName)
  {
    // Defaults to both stopping and logging.
    return this.putBreakpointException(exceptionName, true, true);
  }

  public synchronized DebugBreakpointException putBreakpointException(
    String exceptionName,
    boolean stop, boolean log) {
    // Below DBMS_DEBUG version 2.4 no breakpoint is created or registered and null is returned.
    if (this.checkVersion(2, 4)) {
      DebugProbeBreakpointException bp
        = new DebugProbeBreakpointException(this, exceptionName, stop, log);
      addBreakpoint(bp);
      return bp;
    }
    else
      return null;
  }

  public synchronized DebugBreakpointClassLoad putBreakpointClassLoad(String className) {
    return null;
  }

  public synchronized DebugBreakpointAllocationThreshold putBreakpointAllocationThreshold(
    int minimumReportableSize) {
    return null;
  }

  public synchronized DebugBreakpointAllocationClass putBreakpointAllocationClass(
    String className) {
    return null;
  }

  public synchronized DebugBreakpointDeadlock putBreakpointDeadlock() {
    return null;
  }

  public synchronized DebugBreakpointWatchpoint putBreakpointWatchpoint(
    String className,
    String classValuable, boolean fieldAccess, boolean fieldModification) {
   return null;
  }


  public DebugBreakpointProperties putBreakpointProperties
    (Map<String, String> methodNamePropertiesMapping) {
    return null;
  }

  public synchronized void removeAllBreakpoints() {
    // Each breakpoint gets prepareForChange, walking from the end of the list, before the list is
    // emptied.
    for (int i = breakpoints.size() -1 ; i>=0 ; i-- ) {
      ((DebugProbeBreakpoint)breakpoints.get(i)).prepareForChange();
    }
    breakpoints.clear();
  }

  /**
   * @param bp The breakpoint to add.
   */
  private void addBreakpoint(DebugProbeBreakpoint bp) {
    // Added to the list first, so getBreakFlags and breakpoint matching see it even before it is
    // placed in the database.
    breakpoints.add(bp);
    // Callers hold this object's lock, the same lock run() holds while draining the queue and
    // clearing SYNC_NEED_SYNC, so the flag read here and the queue append cannot fall between that
    // drain and the flag reset.
    if (!getSyncValue(SYNC_NEED_SYNC)) {
      putBreakpoint(bp);
    }
    else {
      afterSynchronize.add(new Runnable() {
        public void run() {
          putBreakpoint(bp);
        }
      });
    }
  }

  /**
   * Place the breakpoint with the DebuggeeVM.
   * Called when: breakpoint created or after synchronize.
   */
  public synchronized void putBreakpoint(DebugProbeBreakpoint bp) {
    // Only package file-line breakpoints exist as DBMS_DEBUG breakpoints; exception breakpoints
    // have no database object and act through the break flags built by getBreakFlags.
    if (bp instanceof DebugProbeBreakpointPackageFileLine) {
      DebugProbeBreakpointPackageFileLine fileLineBp =
        (DebugProbeBreakpointPackageFileLine)bp;
      // A null location means package, file and line could not be resolved; the breakpoint then
      // stays unverified and no error is reported.
      DebugProbeLocation loc = DebugProbeLocation.makeLocation
        (this, fileLineBp.getPackage(), fileLineBp.getFilename(),
         fileLineBp.getLine());
      if (loc != null) {
        int bpHandle = callSetBreakpoint(loc);
        // callSetBreakpoint returns -1 on any failure; only a real handle marks the breakpoint
        // verified and notifies the listener.
        if (bpHandle != -1) {
          fileLineBp.verified(bpHandle, loc);
          // A disabled breakpoint is still created in the database and then disabled by its handle
          // to match the local setting.
          if (!fileLineBp.getEnabled()) {
            callDisableBreakpoint(bpHandle);
          }
          if (debugListener != null) {
            debugListener.breakpointChanged(fileLineBp);
          }
        }
      }
    }
    else if (bp instanceof DebugProbeBreakpointException) {
    }
  }

  public synchronized boolean removeBreakpoint(DebugProbeBreakpoint bp) {
    // Removes only from the local list, matching by equals; returns false when the breakpoint was
    // not registered.
    if (breakpoints.indexOf(bp) != -1) {
      breakpoints.remove(bp);
      return true;
    }
    return false;
  }

  public synchronized void resume() {
    // Runs with the plain run flag plus any exception flag added by getBreakFlags; throws
    // IllegalStateException if a run thread is active.
    doRunCommand(RunCommand_Run);
  }

  public synchronized boolean didStepFinish(){
    return true;
  }

  public synchronized void continueStep() {
    // Behaves like resume; canContinueStep reports false.
    doRunCommand(RunCommand_Run);
  }

  /**
   * Steps over a line or into a call.
   */
  public synchronized void start(boolean stepOver) {
    // True maps to DBMS_DEBUG.break_next_line and false to DBMS_DEBUG.break_any_call.
    doRunCommand(stepOver? RunCommand_StepOver : RunCommand_StepInto);
  }

  // -------------------- PAUSE PROGRAM --------------------

  public synchronized void setPauseInterval(int interval) {
  }

  public synchronized void pauseProgram() {
  }

  public void cancelPauseProgram() {
  }

  public synchronized int getCurrentStatus() {
    // Returns 1 after a stop caused by a breakpoint hit of either supported kind and 0 otherwise,
    // including step stops and the time while running, when currentBreakpoint is null.
    if (currentBreakpoint instanceof DebugProbeBreakpointPackageFileLine) {
      return 1;
    }
    else if (currentBreakpoint instanceof DebugProbeBreakpointException) {
      return 1;
    }
    else {
      return 0;
    }
  }

  public synchronized DebugBreakpoint getCurrentBreakpoint() {
    return currentBreakpoint;
  }

  public synchronized DebugThreadInfo getCurrentThread() {
    return mainThread;
  }

  public synchronized DebugDataObjectInfo getCurrentThrow() {
    return null;
  }

  public synchronized boolean isCurrentThrowHandled() {
    return false;
  }

  public synchronized DebugLocation getCurrentThrowHandler() {
    return null;
  }

  public DebugDataObjectInfo getWatchpointObject() {
    return null;
  }

  public DebugFieldInfo getWatchpointField() {
    return null;
  }

  public DebugDataInfo getWatchpointFieldFutureValue() {
    return null;
  }

  public synchronized DebugThreadInfo[][] getDeadlockedThreads() {
    return new DebugThreadInfo[0][];
  }

  public synchronized DebugThreadGroupInfo[] listTopThreadGroups() {
    // A new one-element array holding the main group is built on every call.
    DebugThreadGroupInfo[] result = new DebugThreadGroupInfo[1];
    result[0] = mainThreadGroup;
    return result;
  }

  public synchronized DebugThreadGroupInfo[] listAllThreadGroups() {
    return listTopThreadGroups();
  }

  public synchronized DebugThreadInfo[] listThreads() {
    DebugThreadInfo[] result = new DebugThreadInfo[1];
    result[0] = mainThread;
    return result;
  }

  public synchronized DebugMonitorInfo[] listMonitorsInUse() {
    return new DebugMonitorInfo[0];
  }

  public synchronized DebugThreadInfo[] listWaitingThreads() {
    return new DebugThreadInfo[0];
  }

  public synchronized DebugThreadInfo[] listBlockedThreads() {
    return new DebugThreadInfo[0];
  }

  public synchronized DebugClassInfo[] listClasses() {
    return listClasses(false);
  }

  public DebugClassInfo[] listClasses(boolean includeSystemClasses) {
    // The flag is ignored; the result is a new array of the registered classes, that is the
    // built-in types plus packages found by updateClasses.
    return (DebugClassInfo[])
      classes.toArray(new DebugClassInfo[classes.size()]);
  }

  public synchronized int countClasses() {
    return classes.size();
  }

  public DebugClassInfo findFirstClassByName(String name) {
    return findFirstClassByName(name, false);
  }

  public DebugClassInfo findFirstClassByName(String className, boolean searchAnyPackage) {
    // Picks the short-name map when any package may match, so a name without its package prefix
    // can still be found.
    return DebugShared.getFirstClass(searchAnyPackage?
                                     classesByNameWithoutPackage:
                                     classesByName, className);
  }

  /**
   * There is a single class loader.
   */
  public DebugClassLoaderInfo[] listClassLoaders() {
    // A class loader info is made on each call through makeClassLoaderInfo.
    DebugClassLoaderInfo[] result = new DebugClassLoaderInfo[1];
    result[0] = DebugProbeClassLoaderInfo.makeClassLoaderInfo(this);
    return result;
  }

  public synchronized int countHeap(DebugHeapSubset heapSubset) {
    return 0;
  }

  public synchronized DebugHeapInfo getHeap(DebugHeapSubset heapSubset) {
    return null;
  }

  public int getSizeOfAddress() {
    return 0;
  }

  public synchronized DebugHeapInfo getHeap(DebugHeapSubset heapSubset,
                                            int options) {
    return null;
  }

  public synchronized boolean isHeapAddressValid(long address) {
    return false;
  }

  public synchronized DebugHeapObjectInfo getHeapObjectAtAddress(long
    address) {
    return null;
  }

  public void doGarbageCollection() {
  }

  public DebugCapabilities getCapabilities() {
    // This object is its own capability set, so the can* methods below are what callers of
    // getCapabilities see.
    return this;
  }

  public boolean canPutBreakpointPackageFileLine() {
    return true;
  }

  public boolean canPutBreakpointFileLine() {
    return false;
  }


  public boolean canPutBreakpointMethodBytecode() {
    return false;
  }

  public boolean canPutBreakpointMethod() {
    return false;
  }

  public boolean canPutBreakpointClass() {
    return false;
  }

  public boolean canPutBreakpointException() {
    return true;
  }

  public boolean canPutBreakpointClassLoad() {
    return false;
  }

  public boolean canPutBreakpointAllocationThreshold() {
    return false;
  }

  public boolean canPutBreakpointAllocationClass() {
    return false;
  }

  public boolean canPutBreakpointDeadlock() {
    return false;
  }

  public boolean canPutBreakpointWatchpoint() {
    return false;
  }

  public boolean canPutBreakpointProperties() {
    return false;
  }

  public boolean canSetDebuggablePackages() {
    return false;
  }

  public boolean canPauseProgram() {
    return false;
  }

  public boolean canRedefineClasses() {
    return false;
  }

  public boolean canCountObjectsOfClass() {
    return false;
  }

  public boolean canCountMemoryOfClass() {
    return false;
  }

  public boolean canSetDebuggableClass() {
    return false;
  }

  public boolean canGetHeap() {
    return false;
  }

  public boolean canDoGarbageCollection() {
    return false;
  }

  public boolean canDoCodeCoverage() {
    return false;
  }

  public boolean canDisassembleMethod() {
    return false;
  }

  public boolean canGetBytecodes() {
    return false;
  }

  public boolean canInvokeMethod() {
    return false;
  }

  public boolean canGetMonitors() {
    return false;
  }

  public boolean canGetMonitorEntryLocation() {
    return false;
  }

  public boolean canListSlots() {
    return false;
  }

  public boolean canPopFrames() {
    return false;
  }

  public boolean canSuspendThread() {
    return false;
  }

  public boolean canResumeThread() {
    return false;
  }

  public boolean canInterruptThread() {
    return false;
  }

  public boolean canDebuggerStopThread() {
    return false;
  }

  public boolean canListRegisters() {
    return false;
  }

  public boolean canListFloatRegisters() {
    return false;
  }

  public boolean canStepToEndOfMethod() {
    return false;
  }

  public boolean canStepIntoMethod() {
    return false;
  }

  public boolean canContinueStep() {
    return false;
  }

  public boolean canGetReturnValue() {
    return false;
  }

  public boolean canGetReturnedValue() {
    return false;
  }

  public boolean canSetLocation() {
    return false;
  }

  public boolean canPin() {
    return false;
  }

  public boolean canGetAddresses() {
    return false;
  }

  public boolean canGetUniqueIDs() {
    return false;
  }

  public void addConnectionLog(Object logger) {
  }

  public void removeConnectionLog(Object logger) {
  }

  public synchronized String getName() {
    // Compares the connection's database type: the Oracle type gives the short name, any other
    // type the localized generic name.
    return ("Oracle Database".equals(db.getDatabaseType()) ? "Oracle" : 
            DebugProbeArb.getString("GENERIC_DATABASE_NAME") );
  }
  
  public int getLanguages() {
    return 2;
  }
  
  public String[] redefineClasses(Map bytecodes) {
    return new String[0];
  }

  private void initSync() {
    // new Integer gives each slot a distinct object, so each flag has its own lock that no other
    // code shares; all flags start false.
    syncObjects = new Object[SYNC_COUNT];
    syncValues = new boolean[SYNC_COUNT];
    for (int i=0;i<SYNC_COUNT;i++) {
      syncObjects[i] = new Integer(i);
      syncValues[i] = false;
    }
  }

  /**
   * @return the previous value
   */
  private boolean setSyncValue(int id, boolean newVal) {

    // Returns the replaced value; read and write happen under one lock, so they cannot interleave
    // with another setter of the same flag.
    boolean previousVal;
    synchronized(syncObjects[id]) {
      previousVal = syncValues[id];
      syncValues[id] = newVal;
    }
    return previousVal;
  }

  private boolean getSyncValue(int id)
  {
    boolean value;

    synchronized(syncObjects[id]) {
      value = syncValues[id];
    }

    return value;
  }

  public synchronized void throwIfRunning() {
    // Guards doRunCommand so a second run thread cannot start while one is active.
    if (runningThread != null) {
      throw new IllegalStateException("Program Is Running");
    }
  }

  private void incrementStoppedCount() {
    // Any change of execution state invalidates the cached stack frames, which are refetched on
    // the next stack request.
    stoppedCount++;
    backTrace.clear();
  }

  /**
   * These strings are spliced into the DBMS_DEBUG.continue call; getBreakFlags may append " +
   * DBMS_DEBUG.break_exception", giving for example "0 + DBMS_DEBUG.break_exception" for a plain
   * run.
   */
  private static final String RunCommand_Run = "0";
  private static final String RunCommand_StepInto = "DBMS_DEBUG.break_any_call";
  private static final String RunCommand_StepOver = "DBMS_DEBUG.break_next_line";
  private static final String RunCommand_StepOut = "DBMS_DEBUG.break_any_return";

  /**
   * Starts the running thread with the given command.
   * @param run_command The break flags passed to DBMS_DEBUG.continue.
   */
  private synchronized void doRunCommand
      (String run_command )
  {
    // Called with this object's lock held, so the check and the thread start cannot interleave
    // with another command; runCommand is written before start, so the new thread sees it.
    throwIfRunning();
    this.runCommand = run_command;
    runningThread = new Thread(this, "RunningThread");
    runningThread.start();		// will call run
  }

  /**
   * Connection was lost - over socket or to db
   * Update global state.
   *
   */
  private void connectionLost( )
  {
    // Detaches first, so listeners told of the lost connection already see isConnected false.
    detach();
    if(debugListener != null)
    {
      debugListener.connectionLost();
    }
  }

  private void programTerminated()
  {
    // Same order as connectionLost, with programTerminated as the event.
    detach();
    if(debugListener != null)
    {
      debugListener.programTerminated();
    }
  }

  /** This method runs on a single Thread and contains the logic for the main
   * dbms_debug loop.  doRunCommand thus starts execution of the main dbms_debug
   * loop.
   */
  public void run()
  {
    // Worked path for resume with one enabled file-line breakpoint: the first pass synchronizes,
    // runs the queued tasks (session id, deferred placements) and calls continue; a stop with
    // reason 3 or 11 refreshes classes and matches breakpoints; a match that asks to stop breaks
    // the loop, otherwise the Run command loops back to continue.
    int connectionStatus;

    // Cleared before any database call, so isStopped is false for the whole run.
    setSyncValue(SYNC_STOPPED,false);

    // Invalidates cached stack frames, and the next line forgets the previous stop's breakpoint.
    incrementStoppedCount();
    currentBreakpoint = null;

    // -= main debugging loop=-
    while (true) {
      if (getSyncValue(SYNC_NEED_SYNC)) {
       connectionStatus = callSynchronize();
       // Any non-zero progress, including -1 when the call threw, counts as a lost connection; the
       // thread then ends without sending programStopped.
       if (connectionStatus != 0) {
         connectionLost();
         return;
       }
       // callSynchronize sets this flag when a timeout met a dead debuggee session.
       if (isTerminated()) {
         programTerminated();
         return;
       }
       // Synchronize may have run under MIN_TIMEOUT after a reason-25 stop; normal waits go back
       // to BIG_TIMEOUT.
       setTimeout(BIG_TIMEOUT);
       // under the lock of addBreakpoint, so that no task is queued between the run and the clear
       synchronized (this) {
         // Tasks run in queue order, so the session-id lookup queued by the constructor comes
         // before any breakpoint placements queued later.
         for (int i = 0, n = afterSynchronize.size(); i < n; i++) {
           ((Runnable)afterSynchronize.get(i)).run();
         }
         afterSynchronize.clear();
         setSyncValue(SYNC_NEED_SYNC, false);
       }
      }

      // Invalidates cached stack frames again before each continue, since the debuggee moves on.
      incrementStoppedCount();
      connectionStatus =  callContinue();

      // callContinue returns error_success after marking termination, so the terminated check has
      // to follow the connection check.
      if (connectionStatus != 0) {
        connectionLost();
        return;
      }
      if (isTerminated()) {
        programTerminated();
        return;
      }

      if (runtimeInfo.reason == 25) {
        // a synchronize is needed before the next continue
        setSyncValue(SYNC_NEED_SYNC, true);
        // Any pending termination request is cleared together with the switch to the
        // pre-synchronize state, and the short timeout makes that synchronize return quickly.
        setSyncValue(SYNC_TERMINATE_REQUESTED, false);
        setTimeout(MIN_TIMEOUT);
      }
      else {
        // Every other reason restores the long timeout.
        setTimeout(BIG_TIMEOUT);
      }

      // Reasons 9 and 6 stop without breakpoint matching; currentBreakpoint stays null, so
      // getCurrentStatus reports 0.
      if (runtimeInfo.reason == 9 || runtimeInfo.reason == 6) {
        // stop for these reasons
        break;
      }

      // For reasons 3 and 11 classes are refreshed first, then breakpoints matched. Example:
      // stepping over with no match stops here; running with no match loops to another continue; a
      // matching breakpoint that asks to stop ends the run as the current breakpoint.
      if (runtimeInfo.reason == 3 || runtimeInfo.reason == 11) {
        updateClasses();
        DebugProbeBreakpoint bp = checkForBreakpointHit();

        if (bp != null) {
          currentBreakpoint = bp;
          break; // found breakpoint hit so stop run
        }
        else if (runCommand == RunCommand_Run) {
          // no breakpoint and runCommand is run so continue
          continue;
        }
        break; // no breakpoint but stepping so stop
      }
      // don't care about other reasons - call Continue
    }
    // Cleared before the stopped flag and the event, so a listener reacting to programStopped can
    // issue the next command without hitting throwIfRunning.
    runningThread = null;
    incrementStoppedCount();
    // Reasons 9 and 6 arrive here without the refresh done for 3 and 11, so classes are refreshed
    // once more for the stopped state.
    updateClasses();
    setSyncValue(SYNC_STOPPED, true);
    if(debugListener != null)
    {
      debugListener.programStopped();
    }
  }

  private void setTimeout(int newTimeout) {
    // Skips the database round trip when the value is unchanged; run() and callContinue ask for
    // MIN or BIG on every pass, so most requests cost nothing. Failures are printed and swallowed.
    if (timeout != newTimeout) {
      try {
        timeout = newTimeout;
        Connection conn  = db.getConnection();
        StringBuffer sb = new StringBuffer();
        sb.append("begin\n");
        sb.append("  DBMS_DEBUG.default_timeout := " + timeout + ";\n");
        sb.append("end;");
        CallableStatement cstmt =
          conn.prepareCall(sb.toString());
        try {
          cstmt.execute();
        } finally {
          cstmt.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private int callSynchronize() {
    // Returns -1 if building or executing the statement throws; otherwise the DBMS_DEBUG progress
    // code, with error_timeout turned into error_success when the debuggee is found dead.
    int progress = -1;
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("DECLARE\n");
      // runtimeInfo supplies the info request mask and the PL/SQL that copies fields of info into
      // bind parameters from index 2 on, after the progress result at index 1.
      sb.append("  request binary_integer := " + runtimeInfo.info_request() +
                ";\n");
      sb.append("  info DBMS_DEBUG.runtime_info;\n");
      sb.append("begin\n");
      sb.append("  ? := DBMS_DEBUG.synchronize(info, request);\n");
      sb.append(runtimeInfo.code("info"));
      sb.append("end;");

      String source = sb.toString();
      boolean retry = false;
      // Retries with the same text only on timeout while the debuggee is alive; a fresh statement
      // is prepared for each attempt.
      do {
        CallableStatement cstmt = conn.prepareCall(source);
        try {
          cstmt.registerOutParameter(1, Types.INTEGER);
          runtimeInfo.registerParameters(cstmt, 2);
          cstmt.execute();
          progress = cstmt.getInt(1);
          runtimeInfo.getParameters(cstmt, 2);
        } finally {
          cstmt.close();
        }

        retry = false;
        if (progress == error_timeout) {
          if (isDebuggeeDead()) {
            progress = error_success;
            setSyncValue(SYNC_TERMINATED, true);
          } else {
            retry = true;
          }
        }
      } while (retry);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return progress;
  }

  /**
   * This method does not handle the procedures entry and exit events
   * so that the events for them are hidden.
   */
  private int callContinue() {
    // Progress codes mean the same as in callSynchronize. Example: resuming with an enabled
    // exception breakpoint builds continue(info, 0 + DBMS_DEBUG.break_exception, request) under
    // MIN_TIMEOUT, and each timeout with a live debuggee repeats the call.
    int progress = -1;
    try {
      boolean retry;
      do {
        String breakFlags;
        // The flags are rebuilt on every attempt, so a disconnect requested during a retry loop
        // switches the next attempt to abort_execution under the long timeout.
        if (getSyncValue(SYNC_TERMINATE_REQUESTED)) {
          breakFlags = "DBMS_DEBUG.abort_execution";
          setTimeout(BIG_TIMEOUT);
        } else {
          breakFlags = getBreakFlags();
          setTimeout(MIN_TIMEOUT);
        }

        Connection conn  = db.getConnection();
        StringBuffer sb = new StringBuffer();
        sb.append("DECLARE\n");
        sb.append("  request binary_integer := " + runtimeInfo.info_request()
                  + ";\n");
        sb.append("  info DBMS_DEBUG.runtime_info;\n");
        sb.append("begin\n");
        sb.append("  ? := DBMS_DEBUG.continue(info, " + breakFlags
                  + ", request);\n");
        sb.append(runtimeInfo.code("info"));
        sb.append("end;");

        CallableStatement cstmt = conn.prepareCall(sb.toString());
        try {
          cstmt.registerOutParameter(1, Types.INTEGER);
          runtimeInfo.registerParameters(cstmt, 2);
          cstmt.execute();
          progress = cstmt.getInt(1);
          runtimeInfo.getParameters(cstmt, 2);
        } finally {
          cstmt.close();
        }

        retry = false;
        if (progress == error_timeout) {
          if (isDebuggeeDead()) {
            progress = error_success;
            setSyncValue(SYNC_TERMINATED, true);
          } else {
            retry = true;
          }
        } else if (progress == error_success) {
          if (runtimeInfo.stackDepth == 1 && runtimeInfo.lineNumber == 0) {
            // entry or exit to top-level procedure call
            retry = true;
          }
        }
      } while (retry);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return progress;
  }

  /**
   * Set a breakpoint
   * @param loc the location of the breakpoint
   * @return handle to the new breakpoint - -1 if failed
   */
  private int callSetBreakpoint( DebugProbeLocation loc)
  {
    // Owner and name go into single-quoted PL/SQL literals as given, and the namespace comes from
    // the location's libunit type. Returns the breakpoint number from OUT parameter 2, or -1 when
    // the error code is not error_success or the call throws.
    int id = -1;
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("DECLARE\n");
      sb.append("  pi  DBMS_DEBUG.program_info;\n");
      sb.append("  bn  BINARY_INTEGER;\n");
      sb.append("begin\n");
      sb.append("  pi.NameSpace := " + DebugProbeLocation.getNameSpaceFromLibunitType(loc.piLibunitType) + ";\n");
      sb.append("  pi.Owner     := '" + loc.piOwner + "';\n");
      sb.append("  pi.Name      := '" + loc.piName + "';\n");
      sb.append("  pi.Line#     := " + loc.piLineNumber + ";\n");
      sb.append("  ? := DBMS_DEBUG.set_breakpoint(pi, pi.Line#, bn);\n");
      sb.append("  ? := bn;\n");
      sb.append("end;");
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.registerOutParameter(2, Types.INTEGER);
        cstmt.execute();
        int error_code = cstmt.getInt(1);
        id  = cstmt.getInt(2);
        if (error_code != error_success) {
          id = -1;
        }
     } finally {
       cstmt.close();
     }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return id;
  }

  /**
   * The DBMS_DEBUG result is read but discarded and exceptions are printed, so callers get no
   * failure signal; the disable and delete calls below follow the same pattern.
   */
  public void callEnableBreakpoint(int bn) {
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("begin\n");
      sb.append("  ? := DBMS_DEBUG.enable_breakpoint(" + bn + ");\n");
      sb.append("end;");
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.execute();
        cstmt.getInt(1);
      } finally {
        cstmt.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void callDisableBreakpoint(int bn) {
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("begin\n");
      sb.append("  ? := DBMS_DEBUG.disable_breakpoint(" + bn + ");\n");
      sb.append("end;");
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.execute();
        cstmt.getInt(1);
      } finally {
        cstmt.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void callDeleteBreakpoint(int bn) {
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("begin\n");
      sb.append("  ? := DBMS_DEBUG.delete_breakpoint(" + bn + ");\n");
      sb.append("end;");
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.execute();
        cstmt.getInt(1);
      } finally {
        cstmt.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Examples: "x", "t(3)", "t(-1)" and "t(0x1F)" pass; "t(a)", "t()", "t(1)(2)", "t)" and "t)("
   * are rejected. Text after the closing paren, as in "t(1).f", is not checked.
   */
  public static boolean isNameBadForGetValue(String name) {
    // Reject names with more than one pair of parens or unbalanced parens.

    int open = name.indexOf("(");
    int close = name.indexOf(")");
    // With an opening paren there must be exactly one of each, the closing one after the opening
    // one.
    if (open != -1) {
      if (close == -1) {
        return true;
      }
      else if (close < open) {
        return true;
      }
      else if (name.indexOf("(", open+1) != -1) {
        return true;
      }
      else if (name.indexOf(")", close+1) != -1) {
        return true;
      }

      // otherwise, value between parens has to be int or <0x..>
      try {
        // The index must parse as a decimal int, or as hex after 0x; any parse error, including an
        // empty index, rejects the name.
        String middle = name.substring(open+1, close);
        if (middle.startsWith("0x") || middle.startsWith("0X")) {
          Integer.parseInt(middle.substring(2), 16);
        } else {
          Integer.parseInt(middle);
        }
      } catch (Exception e) {
        return true;
      }
    } else {
      // A closing paren without an opening one is rejected.
      if (close != -1) {
        return true;
      }
    }

    return false;
  }

  /**
   * Resolves the anchor, validates the name, then reads OUT 1 as the progress code and OUT 2 as
   * the value text; every rejection or exception gives null.
   */
  private DebugProbeValue callGetValue(Object anchor, String name, String type) {
    DebugProbeStackFrameInfo sf = null;
    DebugProbeClassInfo      ci = null;

    if (anchor instanceof DebugProbeStackFrameInfo) {
      sf = (DebugProbeStackFrameInfo) anchor;
    } else if (anchor instanceof DebugProbeClassInfo) {
      ci = (DebugProbeClassInfo) anchor;
    }

    // Any other anchor type gives null without a database call.
    if (sf == null && ci == null) {
      return null;
    }

    // Package-level values need DBMS_DEBUG 2.2 and a package or package body; other program units
    // give null.
    if (ci != null) {
      if (ci.piLibunitType == DebugProbeLocation.LibunitType_package ||
          ci.piLibunitType == DebugProbeLocation.LibunitType_package_body) {
        if (!checkVersion(2, 2)) {
          return null;
        }
      } else // class isn't a package or package body
        return null;
    }

    if (isNameBadForGetValue(name)) {
      return null;
    }

    DebugProbeValue result = null;
    try {
      Connection conn = db.getConnection();
      StringBuffer sb = new StringBuffer();
      // A frame anchor addresses the value by frame number; a package anchor builds a program_info
      // from namespace, owner and name.
      if (sf != null) {
        sb.append("begin\n");
        sb.append("  ? := DBMS_DEBUG.get_value('" + name + "', " +
                  sf.probeFrameNumber + ", ?);\n");
        sb.append("end;");
      } else {
        sb.append("DECLARE\n");
        sb.append("  pi        DBMS_DEBUG.program_info;\n");
        sb.append("begin\n");
        sb.append("  pi.NameSpace := " +
                  DebugProbeLocation.getNameSpaceFromLibunitType(ci.piLibunitType) +
                  ";\n");
        sb.append("  pi.Owner     := '" + ci.piOwner + "';\n");
        sb.append("  pi.Name      := '" + ci.piName + "';\n");
        sb.append("  ? := DBMS_DEBUG.get_value('" + name + "', pi, ?);\n");
        sb.append("end;");
      }
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.registerOutParameter(2, Types.VARCHAR);
        cstmt.execute();
        int progress = cstmt.getInt(1);
        String value = cstmt.getString(2);
        // Example: error_success with value "5" yields a value; error_nullvalue yields one even
        // with a null value; error_no_such_object yields null.
        if ((progress == error_success && value != null)
            || progress == error_nullvalue
            || progress == error_indexed_table) {
          result = new DebugProbeValue(progress, value, type);
        }

      } finally {
        cstmt.close();
      }

    } catch (Exception e) {
      Assert.println("callGetValue - name is \""+name+"\"");
      e.printStackTrace();
    }

    return result;
  }

  /** Sets the value of a variable or field in a stackframe or package
   * @param anchor the stack frame or the class info of the package
   * @param name - the variable name MAY be a nested structure like OWNER.NAME
   * @param valuestring - the new value
   * @return The progress of this call or -1 if failed to execute
   */
  private int callSetValue(Object anchor, String name, String valuestring)
  {
    // Applies the same anchor and name checks as callGetValue, returning -1 for each rejection,
    // and otherwise returns the set_value progress code, or -1 if the call throws.
    DebugProbeStackFrameInfo sf = null;
    DebugProbeClassInfo      ci = null;

    if (anchor instanceof DebugProbeStackFrameInfo) {
      sf = (DebugProbeStackFrameInfo) anchor;
    } else if (anchor instanceof DebugProbeClassInfo) {
      ci = (DebugProbeClassInfo) anchor;
    }

    if (sf == null && ci == null) {
      return -1;
    }

    if (ci != null) {
      if (ci.piLibunitType == DebugProbeLocation.LibunitType_package ||
          ci.piLibunitType == DebugProbeLocation.LibunitType_package_body) {
        if (!checkVersion(2, 2)) {
          return -1;
        }
      } else // ci isn't a package or package body
        return -1;
    }

    if (isNameBadForGetValue(name)) {
      return -1;
    }

    int result = -1;

    try {
      Connection conn = db.getConnection();
      StringBuffer sb = new StringBuffer();
      // The assignment text is bound as a string; for name "rec.f" and value "42" DBMS_DEBUG
      // receives "rec.f := 42;".
      String source = name + " := " + valuestring + ";";
      if (sf != null) {
        sb.append("begin\n");
        sb.append("  ? := DBMS_DEBUG.set_value(" + sf.probeFrameNumber +
                  ", ?);\n");
        sb.append("end;");
      } else {
        sb.append("DECLARE\n");
        sb.append("  pi        DBMS_DEBUG.program_info;\n");
        sb.append("begin\n");
        sb.append("  pi.NameSpace := " +
                  DebugProbeLocation.getNameSpaceFromLibunitType(ci.piLibunitType) +
                  ";\n");
        sb.append("  pi.Owner     := '" + ci.piOwner + "';\n");
        sb.append("  pi.Name      := '" + ci.piName + "';\n");
        sb.append("  ? := DBMS_DEBUG.set_value(pi, ?);\n");
        sb.append("end;");
      }
      CallableStatement cstmt = conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.setString(2, source);
        cstmt.execute();
        result = cstmt.getInt(1);
        // Non-success codes are printed but still returned, so modifyData can compare them.
        if (result != error_success) {
          Assert.println("setValue "+name+", "+valuestring+
                         " returned "+result);
        }
      } finally {
        cstmt.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private String callPrintInstantiations() {
    String result = null;
    // Requires version 2.4; otherwise null is returned and updateClasses leaves the class list
    // unchanged.
    if (this.checkVersion(2, 4)) {
      try {
        Connection conn  = db.getConnection();
        int flags = 23;

        StringBuffer sb = new StringBuffer();
        sb.append("DECLARE\n");
        sb.append("  pis     DBMS_DEBUG.backtrace_table;\n");
        sb.append("  each    BINARY_INTEGER;\n");
        sb.append("  pi      DBMS_DEBUG.program_info;\n");
        sb.append("  buffer  varchar2(5000):='';\n");
        sb.append("begin\n");
        sb.append("  DBMS_DEBUG.print_instantiations(pis, " + flags + ");\n");
        sb.append("  each := pis.FIRST;\n");
        sb.append("  WHILE (each IS NOT NULL) LOOP\n");
        sb.append("    pi := pis(each);\n");
        // Each instantiation becomes "<LibunitType>.<Owner>.<Name>;" in the returned string, which
        // updateClasses splits on semicolons and then on the first dot.
        sb.append("    buffer := buffer || pi.LibunitType || '.' || pi.Owner || '.' || pi.Name || ';';\n");
        sb.append("    each := pis.NEXT(each);\n");
        sb.append("  END LOOP;\n");
        sb.append("  ? := buffer;\n");
        sb.append("end;");

        CallableStatement cstmt =
          conn.prepareCall(sb.toString());
        try {
          cstmt.registerOutParameter(1, Types.VARCHAR);
          cstmt.execute();
          result = cstmt.getString(1);
        }
        finally {
          cstmt.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  private String callSQLERRM(int code) {
    // Turns an SQL code into its message text for exception breakpoint logging; any failure gives
    // null.
    String result = null;
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("begin\n");
      sb.append("  ? := SQLERRM(" + code  +  ");\n");
      sb.append("end;");
      CallableStatement cstmt =
        conn.prepareCall(sb.toString());
      try {
        cstmt.registerOutParameter(1, Types.VARCHAR);
        cstmt.execute();
        result = cstmt.getString(1);
     }
     finally {
       cstmt.close();
     }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Obtain the source text of a stack frame, from the database object
   * if available, otherwise from DBMS_DEBUG.show_frame_source.
   * @param sf DebugProbeStackFrameInfo
   * @return String
   */
  public String callShowFrameSource(DebugProbeStackFrameInfo sf) {
    // Stored source is tried first; only when it is missing does a version-2.4 session assemble
    // the text from DBMS_DEBUG.show_frame_source, and below 2.4 the result stays null.
    String result = null;
    DebugClassInfo clazz = sf.getLocation().getClassInfo();
    // Stored source wins when the frame's class maps to a procedure, function, package or package
    // body that the database object model provides.
    if (clazz != null) {
      result = getSource((DebugProbeClassInfo)clazz);
      if (result != null) {
        return result;
      }
    }
    if (this.checkVersion(2, 4)) {
      try {
        Connection conn  = db.getConnection();
        StringBuffer sb = new StringBuffer();
        sb.append("DECLARE\n");
        sb.append("  buffer     varchar2(32767):='';\n");
        sb.append("  first      binary_integer := 1;\n");
        sb.append("  last       binary_integer;\n");
        sb.append("  lines      DBMS_DEBUG.vc2_table;\n");
        sb.append("  notBlank   binary_integer;\n");
        sb.append("  each       binary_integer;\n");
        sb.append("  line       varchar2(90);\n");
        sb.append("begin\n");
        sb.append("  LOOP\n");
        sb.append("    last := first + 20;\n");
        sb.append("    DBMS_DEBUG.show_frame_source(first, last, lines, " + sf.probeFrameNumber + ");\n");
        sb.append("    notBlank := 0;\n");
        sb.append("    each := lines.FIRST;\n");
        sb.append("    WHILE (each IS NOT NULL) LOOP\n");
        sb.append("      line := lines(each);\n");
        sb.append("      buffer := buffer || line || '\n';\n");
        sb.append("      IF LENGTH(line) > 0 THEN\n");
        sb.append("        notBlank := notBlank + 1;\n");
        sb.append("      END IF;\n");
        sb.append("      each := lines.NEXT(each);\n");
        sb.append("    END LOOP;\n");
        sb.append("    first := last + 1;\n");
        sb.append("    EXIT WHEN notBlank = 0;\n");
        sb.append("  END LOOP;\n");
        sb.append("  ? := buffer;\n");
        sb.append("end;");
        CallableStatement cstmt = conn.prepareCall(sb.toString());
        try {
          cstmt.registerOutParameter(1, Types.VARCHAR);
          cstmt.execute();
          result = cstmt.getString(1);
          if (result != null) {
            // a leading character keeps trim() from removing leading
            // whitespace; only trailing whitespace is stripped
            result = "*" + result;
            result = result.trim();
            result = result.substring(1);
          }
        }
        finally {
          cstmt.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Obtain the source for this class from the database object, if available.
   */
  public String getSource(DebugProbeClassInfo classInfo) {
    // Maps the libunit type to an object type name; any other type leaves it null and the method
    // returns null without a lookup.
    String result = null;
    try {
      String objectType = null;
      switch (classInfo.piLibunitType) {
        case DebugProbeLocation.LibunitType_procedure: {
          objectType = "PROCEDURE";
          break;
        }
        case DebugProbeLocation.LibunitType_function: {
          objectType = "FUNCTION";
          break;
        }
        case DebugProbeLocation.LibunitType_package: {
          objectType = "PACKAGE";
          break;
        }
        case DebugProbeLocation.LibunitType_package_body: {
          objectType = "PACKAGE BODY";
          break;
        }
      }
      if (objectType != null) {
        // The owner is resolved to a schema first; only a PlSqlSourceObject supplies text, and
        // lookup errors are printed and give null.
        Object obj = db.getObject(objectType, db.getSchema(classInfo.piOwner), classInfo.piName);
        if (obj instanceof PlSqlSourceObject) {
          PlSqlSourceObject pssObj = (PlSqlSourceObject)obj;
          result = pssObj.getSource();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Special remote debugger call to clean up anything we've done
   * with the target machine.
   */
  private void callDetachSession() {
    // Errors are printed and ignored, so detach goes on to close the connection even when this
    // fails.
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("begin\n");
      sb.append("  DBMS_DEBUG.detach_session;\n");
      sb.append("end;");

      CallableStatement cstmt =
        conn.prepareCall(sb.toString());

      try {
          cstmt.execute();
      }
      finally {
        cstmt.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  // -------------------- STEPPING & RUNNING --------------------

  public void stepInto() {
    // Not synchronized itself; doRunCommand takes the lock and throws if a run is already active.
    doRunCommand(RunCommand_StepInto);
  }

  public void stepOver() {
    doRunCommand(RunCommand_StepOver);
  }

  public void stepOut() {
    doRunCommand(RunCommand_StepOut);
  }

  public boolean checkVersion(int maj, int min) {
    // Example with version 2.4: checkVersion(2, 2) and (2, 4) are true, (2, 5) and (3, 0) are
    // false; with major 3 any 2.x request is true.
    if (major > maj) {
      return true;
    }
    else if (major == maj) {
      return (minor >= min);
    }
    return false;
  }

  // -------------------- BACKTRACE --------------------

  public int getStackFrameCount() {
    // Each stack query passes the current stack depth so the backtrace can fill itself for the
    // present stop.
    backTrace.fill(db, runtimeInfo.stackDepth);
    return backTrace.getStackFrameCount();
  }

  public DebugStackFrameInfo getStackFrame(int i) {
    backTrace.fill(db, runtimeInfo.stackDepth);
    return backTrace.getStackFrame(i);
  }

  public DebugStackFrameInfo[] listStack() {
    backTrace.fill(db, runtimeInfo.stackDepth);
    return backTrace.listStack();
  }

  // -------------------- BREAKPOINTS --------------------

  private synchronized String getBreakFlags() {
    // Starts from the run command and appends the exception flag at most once, when any enabled
    // exception breakpoint exists. Example: step over with one gives "DBMS_DEBUG.break_next_line +
    // DBMS_DEBUG.break_exception".
    String breakFlags = runCommand;
    DebugProbeBreakpoint breakpoint;
    for (int i = breakpoints.size() -1 ; i>=0 ; i--) {
      breakpoint = (DebugProbeBreakpoint) breakpoints.get(i);
        if (breakpoint instanceof DebugProbeBreakpointException &&
            breakpoint.getEnabled()) {
          breakFlags += " + DBMS_DEBUG.break_exception";
          break;
        }
    }
    return breakFlags;
  }


  /**
   * Called when DebuggeeVM stops to ascertain if we are on stopped due to a
   * specific breakpoint.
   *
   * @return The DebugProbeBreakpoint that we stopped in, or null if there are
   * no breakpoints there.
   */
  private synchronized DebugProbeBreakpoint checkForBreakpointHit()
  {
    // Every matching breakpoint has its actions run, including enabling, disabling and logging;
    // the last one in list order that asks to stop is returned.
    DebugProbeBreakpoint result = null;
    DebugProbeBreakpoint bp;
    List list = findBreakpoints();

    for (int i=0,n=list.size();i<n;i++) {
      bp = (DebugProbeBreakpoint)list.get(i);
      if (doBreakpointActions( bp)) {
        result = bp;
      }
    }

    return result;
  }

  /**
   * Collect the breakpoints that match the current runtimeInfo.
   *
   * @return List - the matching DebugProbeBreakpoints, in breakpoint order
   */
  private List findBreakpoints()
  {
    // Matching is left to each breakpoint's isThisYourEvent, given the latest runtime info and the
    // single thread.
    List result =  new ArrayList();
    int i, n;
    DebugProbeBreakpoint bp;

    for (i=0,n=breakpoints.size();i<n;i++) {
      bp = (DebugProbeBreakpoint)breakpoints.get(i);
      if (bp.isThisYourEvent(runtimeInfo, mainThread)) {
        result.add( bp );
    }
    }
    return result;
  }

  /**
   * Do all actions associated with a breakpoint hit.
   *
   * <pre>
   *   enableOtherBPs
   *   disableOtherBPs
   *   log
   * </pre>
   * returns true if we stop, false if we continue
   */
  private boolean doBreakpointActions(DebugProbeBreakpoint bp) {

    // Order is fixed: enable by name, disable by name, log; the return value is the breakpoint's
    // stop flag. A breakpoint named in both enableOtherBPs and disableOtherBPs is enabled, then
    // disabled again, with the listener told each time.
    int i, n;

    if (bp.enableOtherBPs != null && bp.enableOtherBPs.length() > 0) {
      DebugProbeBreakpoint each;
      for (i=0,n=breakpoints.size();i<n;i++) {
        each = (DebugProbeBreakpoint)breakpoints.get(i);
        if (bp.enableOtherBPs.equals(each.name) && !each.enabled) {
          each.setEnabled(true);
          if(debugListener != null) {
            debugListener.breakpointChanged(each);
          }
        }
      }
    }

    if (bp.disableOtherBPs != null && bp.disableOtherBPs.length() > 0) {
      DebugProbeBreakpoint each;
      for (i=0,n=breakpoints.size();i<n;i++) {
        each = (DebugProbeBreakpoint)breakpoints.get(i);
        if (bp.disableOtherBPs.equals(each.name) && each.enabled) {
          each.setEnabled(false);
          if(debugListener != null) {
            debugListener.breakpointChanged(each);
          }
        }
      }
    }

    // Logging lists the single thread's stack even when the breakpoint will not stop the run.
    if (bp.log) {
      DebugThreadInfo thread = mainThread;
      DebugStackFrameInfo[] stack = thread.listStack();
      if (bp instanceof DebugProbeBreakpointPackageFileLine) {
        bpLogListener.logBreakpoint(bp, thread, stack);
      }
      else if (bp instanceof DebugProbeBreakpointException) {
        // Example: oer 1234 gives "$Oracle.EXCEPTION_ORA_1234"; the message text comes from
        // SQLERRM on the runtime SQL code.
        String exceptionName = "$Oracle.EXCEPTION_ORA_" +
          runtimeInfo.oer;
        String exStr = callSQLERRM(runtimeInfo.getSQLCode());
        bpLogListener.logException(bp, exceptionName, exStr,
                                thread, stack);
      }
    }

    return bp.stop;
  }

  // -------------------- GetValue --------------------

  /**
   * Return a value for a variable visible from a particular
   * stack frame.
   * @param sf Stack Frame that the variable is in.
   * @param name Name of the variable.
   * @param type String declaration of the type of the variable (the type string
   * as required by the DebugVirtualMachine.getValue() API).
   */
  public DebugProbeValue getVariableValue(DebugProbeStackFrameInfo sf, String name, String type)
  {
    // this can return null
    return callGetValue(sf, name, type);
  }

  /**
   * Walks owner links up to a variable, whose root is its stack frame, or a field, whose root is
   * its declaring class, appending the path on the way back. Example: element 3 of variable tbl
   * gives the frame and "tbl(3)"; element 1 of that element gives "tbl(3)(1)". Other types give
   * null; a null path skips building it.
   */
  public static Object findDataRoot(Object data, StringBuffer path) {
    if (data instanceof DebugProbeDataInfo) {
      return findDataRoot(((DebugProbeDataInfo) data).owner, path);
    }
    else if (data instanceof DebugProbeVariableInfo) {
      DebugProbeVariableInfo vi = (DebugProbeVariableInfo) data;
      if (path != null) {
        path.append(vi.name);
      }
      return vi.sf;
    }
    else if (data instanceof DebugProbeFieldInfo) {
      DebugProbeFieldInfo fi = (DebugProbeFieldInfo) data;
      if (path != null) {
        path.append(fi.name);
      }
      return fi.declaringClass;
    }
    else if (data instanceof DebugProbeArrayElementInfo) {
      DebugProbeArrayElementInfo ai = (DebugProbeArrayElementInfo) data;
      Object root = findDataRoot(ai.array, path);
      if (root != null) {
        if (path != null) {
          path.append('(');
          path.append(ai.index);
          path.append(')');
        }
        return root;
      }
    }
    return null;
  }

  /**
   * Clears the root's cached data before writing; after set_value returns error_success the value
   * is read back at the same path, with this method's name argument passed as callGetValue's type.
   * Returns null when no root is found or the write does not succeed.
   */
  public DebugProbeValue modifyData(DebugProbeDataInfo data, String name,
                                    String newValue) {
    StringBuffer sb = new StringBuffer();
    Object root = findDataRoot(data, sb);
    if (root != null) {
      String path = sb.toString();

      if (root instanceof DebugProbeStackFrameInfo) {
        DebugProbeStackFrameInfo sf = (DebugProbeStackFrameInfo) root;
        sf.clearCachedData();
        if (callSetValue(sf, path, newValue) == error_success) {
          return callGetValue(sf, path, name);
        }
      }
      else if (root instanceof DebugProbeClassInfo) {
        DebugProbeClassInfo ci = (DebugProbeClassInfo) root;
        ci.clearCachedData();
        if (callSetValue(ci, path, newValue) == error_success) {
          return callGetValue(ci, path, name);
        }
      }
    }
    return null;
  }

  /**
   * Builds the element path from the parent's path; for parent arr and index 2 it reads "arr(2)".
   * Returns null when no root is found or callGetValue gives null, for example for a name rejected
   * by isNameBadForGetValue.
   */
  public DebugProbeArrayElementInfo getArrayElement(DebugProbeDataArrayInfo parent, int index, String type) {
    StringBuffer sb = new StringBuffer();

    Object root = findDataRoot(parent, sb);
    if (root != null) {
      sb.append('(');
      sb.append(index);
      sb.append(')');
      String path = sb.toString();

      DebugProbeValue value = null;
      if (root instanceof DebugProbeStackFrameInfo) {
        DebugProbeStackFrameInfo sf = (DebugProbeStackFrameInfo) root;
        value = callGetValue(sf, path, type);
      }
      else if (root instanceof DebugProbeClassInfo) {
        DebugProbeClassInfo ci = (DebugProbeClassInfo) root;
        value = callGetValue(ci, path, type);
      }

      if(value != null) {
        return new DebugProbeArrayElementInfo(this, parent, index, value);
      }

    }

    return null;
  }

  /**
   * Registers a class for each package or package body instance reported; other libunit types and
   * tokens without a dot are skipped, and names already registered are kept, so the list only
   * grows.
   */
  private void updateClasses() {
    String instantiations = callPrintInstantiations();
    if (instantiations != null) {
      String typePackage = Integer.toString(DebugProbeLocation.LibunitType_package);
      String nsPackage =
        "$Oracle." + DBArgusUtil.getArgusNameForType("PACKAGE");
      String typePackageBody =
        Integer.toString(DebugProbeLocation.LibunitType_package_body);
      String nsPackageBody = "$Oracle." +
        DBArgusUtil.getArgusNameForType("PACKAGE", "Body");

      String type, name, className;
      StringTokenizer st = new StringTokenizer(instantiations, ";");
      for (int dot; st.hasMoreTokens(); ) {
        String token = st.nextToken();
        dot = token.indexOf('.');
        if (dot != -1) {
          type = token.substring(0, dot);
          // The name keeps its leading dot, so "<package type>.OWNER.PKG" becomes the package
          // prefix followed by ".OWNER.PKG".
          name = token.substring(dot);
          className = null;
          if (type.equals(typePackage)) {
            className = nsPackage + name;
          } else if (type.equals(typePackageBody)) {
            className = nsPackageBody + name;
          }
          if (className != null) {
            // add any packages instantiated in the debuggee
            DebugProbeClassInfo clazz = (DebugProbeClassInfo)classesByName.get(className);
            if (clazz == null) {
              clazz = DebugProbeClassInfo.makeObjectClass(this, className);
              addClass(clazz);
            }
          }
        }
      }
    }
  }

  private void addClass(DebugProbeClassInfo clazz) {
    // Adds to the list and to both name maps through DebugShared.putClass.
    classes.add(clazz);
    DebugShared.putClass(classesByName, clazz.name, clazz);
    DebugShared.putClass(classesByNameWithoutPackage, clazz.getNameWithoutPackage(), clazz);
  }

  public DebugProbeValue getFieldValue(DebugProbeClassInfo ci, String name,
                                       String type) {
    return callGetValue(ci, name, type);
  }

  public DebugProbeClassInfo getClassInfoForLocation(DebugProbeLocation loc) {
    // Lookup order is registered classes, then the location cache; a miss creates an object class
    // cached only in locationClassesByName, so later calls with the same name return that same
    // object.
    String name = DebugProbeClassInfo.makeClassName(loc.piLibunitType, loc.piOwner, loc.piName);
    DebugProbeClassInfo clazz = (DebugProbeClassInfo)classesByName.get(name);
    if (clazz == null) {
      clazz = (DebugProbeClassInfo)locationClassesByName.get(name);
      if (clazz == null) {
        clazz = DebugProbeClassInfo.makeObjectClass(this, name);
        locationClassesByName.put(name, clazz);
      }
    }
    return clazz;
  }

  private void addBuiltInClass(String name) {
      addClass(DebugProbeClassInfo.makePrimitiveClass(this, name));
  }

  public DebugProbeClassInfo getClassInfoForDataType(DebugProbeValue pv) {
    // Array and non-array types use separate caches keyed by type name; a value with no type name
    // gets unknownClass. Two values typed NUMBER share one cached class, separate from the
    // built-in NUMBER class in classes.
    DebugProbeClassInfo clazz = null;

    String name = pv.getType();
    if (name != null) {
      if (pv.isArray()) {
        clazz = (DebugProbeClassInfo) arrayClassesByName.get(name);
        if (clazz == null) {
          clazz = DebugProbeClassInfo.makeArrayClass(this, name);
          arrayClassesByName.put(name, clazz);
        }
      } else {
        clazz = (DebugProbeClassInfo) primitiveClassesByName.get(name);
        if (clazz == null) {
          clazz = DebugProbeClassInfo.makePrimitiveClass(this, name);
          primitiveClassesByName.put(name, clazz);
        }
      }
    }

    if (clazz == null) {
      clazz = unknownClass;
    }

    return clazz;
  }

  /**
   * Find out the debugee session id.
   *
   * @return a session id
   */
  private String getDebuggeeSessionId() {
    // Runs a small block inside the debuggee through DBMS_DEBUG.execute that stores
    // DBMS_SESSION.unique_session_id in a collection and returns its first element; an empty
    // string or any failure gives null.
    String result = null;
    try {
      Connection conn  = db.getConnection();
      StringBuffer sb = new StringBuffer();
      sb.append("declare\n");
      sb.append("  results      sys.dbms_debug_vc2coll;\n");
      sb.append("  errm         VARCHAR2(100);\n");
      sb.append("begin\n");
      sb.append("  DBMS_DEBUG.execute(\n");
      sb.append("    'declare ' ||\n");
      sb.append("    '  vc  SYS.dbms_debug_vc2coll := SYS.dbms_debug_vc2coll(); '||\n");
      sb.append("    'begin ' ||\n");
      sb.append("    '  vc.EXTEND(2); ' ||\n");
      sb.append("    '  vc(1) := DBMS_SESSION.unique_session_id; ' ||\n");
      sb.append("    '  vc(2) := null; ' ||\n");
      sb.append("    '  :1 := vc; ' ||\n");
      sb.append("    'end;',\n");
      sb.append("    -1, 1, results, errm);\n");
      sb.append("  ? := results(1);\n");
      sb.append("end;");

      CallableStatement cstmt =
        conn.prepareCall(sb.toString());

      try {
        cstmt.registerOutParameter(1, Types.VARCHAR);
        cstmt.execute();
        result = cstmt.getString(1);
        if (result != null && result.length() == 0) {
          result = null;
        }
      }
      finally {
        cstmt.close();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reveal whether the debugee session has died.
   *
   * @return true if the session is dead
   */
  private boolean isDebuggeeDead() {
    // Without a known session id this returns false, so timeouts keep retrying; otherwise
    // DBMS_SESSION.is_session_alive decides, mapped in PL/SQL to 1 for dead and 0 for alive, with
    // the id placed in a quoted literal.
    boolean result = false;

    if (debuggeeSessionId != null) {
      try {
        Connection conn  = db.getConnection();
        StringBuffer sb = new StringBuffer();
        sb.append("declare\n");
        sb.append("  dead binary_integer;\n");
        sb.append("begin\n");
        sb.append("  IF DBMS_SESSION.is_session_alive('" + debuggeeSessionId + "') THEN\n");
        sb.append("    dead := 0;\n");
        sb.append("  ELSE\n");
        sb.append("    dead := 1;\n");
        sb.append("  END IF;\n");
        sb.append("  ? := dead;\n");
        sb.append("end;");

        CallableStatement cstmt = conn.prepareCall(sb.toString());
        try {
          cstmt.registerOutParameter(1, Types.INTEGER);
          cstmt.execute();
          result = cstmt.getInt(1) == 1;
        } finally {
          cstmt.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  public boolean canStopOnException() {
    return false;
  }

  public boolean canStopOnError() {
    return false;
  }

  public boolean canStopOnDebuggerStatement() {
    return false;
  }

  public boolean canTransferErrors() {
    return false;
  }

  public boolean getStopOnException() {
    return false;
  }

  public boolean getStopOnError() {
    return false;
  }

  public boolean getStopOnDebuggerStatement() {
    return false;
  }

  public boolean getTransferErrors() {
    return false;
  }

  public void setStopOnException(boolean stop) {
  }

  public void setStopOnError(boolean stop) {
  }

  public void setStopOnDebuggerStatement(boolean stop) {
  }

  public void setTransferErrors(boolean transfer) {
  }

  public void setCurrentStackFrame(DebugStackFrameInfo stackFrame) {
    this.currentStackFrame = stackFrame;
  }

  public DebugStackFrameInfo getCurrentStackFrame() {
    return this.currentStackFrame;
  }

  public boolean canStopInChrome() {
    return false;
  }

  public boolean getStopInChrome() {
    return false;
  }

  public void setStopInChrome(boolean stop) {
  }

  public Object newObject(String classname, List<Object> typeNameList) throws Exception {
    // Object creation is not supported; the method throws on every call.
    throw new Exception("Unable to evaluate source expression: new object");
  }

  /**
   * Created on first use by cacheUserFoundURL; getChachedUserFoundLocation returns null until
   * then.
   */
  private UserSelectedURLCacher userUrlCacher = null;

  public void cacheUserFoundURL(String key, URL url) {
    if (userUrlCacher == null) {
      userUrlCacher = new UserSelectedURLCacher();
    }
    userUrlCacher.addCachedURL(key, url);
  }

  public URL getChachedUserFoundLocation(String key) {
    if (userUrlCacher == null) {
      return null;
    } else {
      return userUrlCacher.getCachedUrl(key);
    }
  }

  public boolean canGetConstantPool() {
    return false;
  }
  
  public long[] countObjectsOfClasses(DebugClassInfo[] interestingClasses) {
    return null;
  }
  
  public DebugEvaluator[] getEvaluators() {
    return null;
  }

  public void clearEvaluators() {    
  }
  public boolean canShowDebugLocations() {
    return false;    
  }
  
  public boolean showDebugLocation(DebugLocation dl) {
    return false;
  }

  public String getID() {
    return DebugProbeArb.getString("PLSQL_DEBUGGER");
  }

  public String getStackWindowColumnName(int n) {
    // Columns 0 to 2 name the method, file and line; any other index gives null. Only column 0 is
    // visible by default and only column 2 is numeric.
    switch(n){
      case 0: return DebugProbeArb.getString("STACK_COLUMN_METHOD_PLSQL");
      case 1: return DebugProbeArb.getString("STACK_COLUMN_FILENAME");
      case 2: return DebugProbeArb.getString("STACK_COLUMN_LINE");
    }    
    return null;
  }

  public boolean isStackWindowColumnVisibleByDefault(int n) {
    return n==0;
  }
  
  public boolean isStackWindowThreadComboboxVisible(){
    return false;
  }
  
  public boolean isStackWindowColumnNumeric(int col){
    return col==2;
  }

  public void setSuspendBreakpoints(boolean suspendBreakpoints) {
  }
  
  public boolean getSuspendBreakpoints() {
    return false;
  }

  public boolean canSuspendBreakpoints() {
    return false;
  }

  public DebuggerWindowOptions getDebuggerWindowOptions(DebuggerWindowOptions.WindowId windowId) {
    return DebuggerWindowOptions.DEFAULT;
  }

  public boolean canStepIntoOuterMethod() {
    return false;
  }

  public DebugBreakpointMethodSignature putBreakpointMethodSignature(MethodDescriptor md) {
    return null;
  }

  public boolean canPutBreakpointMethodSignature(){
    return false;
  }
}
