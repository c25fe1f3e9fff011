package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugBreakpointException;

/**
 * A breakpoint on an exception, named as doBreakpointActions logs it:
 * "$Oracle.EXCEPTION_ORA_1476" for ORA-01476.
 */
final class DebugProbeBreakpointException
  extends DebugProbeBreakpoint
  implements DebugBreakpointException
{
  private String exceptionName;

  DebugProbeBreakpointException(DebugProbe dp, String exceptionName, boolean stop, boolean log)
  {
    super(dp, stop, log);
    this.exceptionName = exceptionName;
  }

  /**
   * An exception stop (reason 11) of the error this breakpoint names.
   */
  boolean isThisYourEvent(DebugProbeRuntimeInfo runtimeInfo, DebugProbeThreadInfo thread)
  {
    return enabled && runtimeInfo.reason == 11
      && exceptionName.equals("$Oracle.EXCEPTION_ORA_" + runtimeInfo.oer);  // NOI18N
  }
}
