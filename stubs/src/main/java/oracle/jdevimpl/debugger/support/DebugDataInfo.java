// Stand-in for the host IDE's debugger API type DebugDataInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugDataInfo {
  String getValue();
  boolean modifyDataWithString(String newValue);
}
