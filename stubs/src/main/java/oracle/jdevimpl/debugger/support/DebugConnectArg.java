// Stand-in for the host IDE's debugger API type DebugConnectArg; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugConnectArg {
  String getName();
  String getLabel();
  String getValue();
  void setValue(String value);
}
