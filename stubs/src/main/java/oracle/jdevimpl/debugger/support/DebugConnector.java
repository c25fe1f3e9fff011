// Stand-in for the host IDE's debugger API type DebugConnector; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface DebugConnector {
  DebugConnectArg[] getConnectArgs();
  DebugVirtualMachine connect(DebugConnectArg[] args, DebuggerEngine client) throws Exception;
}
