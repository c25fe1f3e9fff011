// Stand-in for the host IDE's debugger API type DebugBreakpointAllocationThreshold; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugBreakpointAllocationThreshold extends DebugBreakpoint {
}
