// Stand-in for the host IDE's debugger API type DebugBreakpointPackageFileLine; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugBreakpointPackageFileLine extends DebugBreakpoint {
}
