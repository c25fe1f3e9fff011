// Stand-in for the host IDE's debugger API type DebugDataArrayInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugDataArrayInfo extends DebugDataCompositeInfo {
  DebugArrayElementInfo[] getArrayElements(int start, int length);
}
