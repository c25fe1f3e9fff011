// Stand-in for the host IDE's debugger API type DebugLocation; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugLocation {
  DebugMethodInfo getMethod();
  DebugClassInfo getClassInfo();
  String getFilename();
  int getLine();
}
