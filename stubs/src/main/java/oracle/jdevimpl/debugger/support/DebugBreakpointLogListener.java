// Stand-in for the host IDE's debugger API type DebugBreakpointLogListener; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugBreakpointLogListener {
  void logBreakpoint(DebugBreakpoint bp, DebugThreadInfo thread, DebugStackFrameInfo[] stack);
  void logException(DebugBreakpoint bp, String exceptionName, String message,
                    DebugThreadInfo thread, DebugStackFrameInfo[] stack);
}
