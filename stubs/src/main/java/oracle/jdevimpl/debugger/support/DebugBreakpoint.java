// Stand-in for the host IDE's debugger API type DebugBreakpoint; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugBreakpoint {
  boolean isVerified();
  boolean getEnabled();
  void setEnabled(boolean enabled);
  String getName();
  void setName(String name);
  void setLog(boolean log);
  void setStop(boolean stop);
  void setEnableOtherBreakpoints(String name);
  void setDisableOtherBreakpoints(String name);
  /** The host's removal of this one breakpoint. */
  void remove();
}
