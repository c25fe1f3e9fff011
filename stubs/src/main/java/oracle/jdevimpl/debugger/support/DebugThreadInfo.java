// Stand-in for the host IDE's debugger API type DebugThreadInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugThreadInfo {
  void stepInto();
  void stepOver();
  void stepOut();
  int getStackFrameCount();
  DebugStackFrameInfo getStackFrame(int index);
  DebugStackFrameInfo[] listStack();
}
