// Stand-in for the host IDE's debugger API type DebugVirtualMachine; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugVirtualMachine {
  String getName();
  String getID();
  String getStackWindowColumnName(int n);
  void addDebugListener(DebugListener listener);
  void addBreakpointLogListener(DebugBreakpointLogListener listener);
  DebugBreakpointPackageFileLine putBreakpointPackageFileLine(String debuggableClass, String file, int lineNumber);
  DebugBreakpointException putBreakpointException(String exceptionName, boolean stop, boolean log);
  void removeAllBreakpoints();
  DebugBreakpoint getCurrentBreakpoint();
  void resume();
  void stepInto();
  void stepOver();
  void stepOut();
  DebugThreadInfo getCurrentThread();
  DebugStackFrameInfo[] listStack();
  DebugClassInfo[] listClasses();
  DebugClassInfo findFirstClassByName(String name);
  DebugClassLoaderInfo[] listClassLoaders();
  void disconnect(boolean terminate);
}
