// Stand-in for the host IDE's debugger API type DebugListener; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugListener {
  void breakpointChanged(DebugBreakpoint bp);
  void programStopped();
  void programTerminated();
  void connectionLost();
}
