// Stand-in for the host IDE's debugger API type DebugRegisterInfo; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugRegisterInfo {
}
