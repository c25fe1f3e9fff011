// Stand-in for the host IDE's debugger API type DebugStackFrameInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugStackFrameInfo {
  DebugLocation getLocation();
  DebugVariableInfo[] listArguments();
  DebugVariableInfo[] listLocals();
  DebugVariableInfo getVariable(String name);
  String getStackWindowColumnValue(int columnIndex, boolean forTooltip);
}
