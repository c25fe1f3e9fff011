// Stand-in for the host IDE's debugger API type DebugMethodInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugMethodInfo {
  String getName();
  String getNameWithoutSignature();
  String getNameWithoutClassOrSignature();
}
