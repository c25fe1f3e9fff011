package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugBreakpointPackageFileLine;

/**
 * A line breakpoint in a library unit: the package is "$Oracle.&lt;type&gt;.&lt;owner&gt;" and
 * the file "&lt;name&gt;.pls". It stops and doesn't log unless the host sets otherwise.
 */
final class DebugProbeBreakpointPackageFileLine
  extends DebugProbeBreakpoint
  implements DebugBreakpointPackageFileLine
{
  private String             debuggableClass;
  private String             file;
  private int                line;
  private DebugProbeLocation location;

  DebugProbeBreakpointPackageFileLine(DebugProbe dp, String debuggableClass,
                                      String file, int line)
  {
    super(dp, true, false);
    this.debuggableClass = debuggableClass;
    this.file            = file;
    this.line            = line;
  }

  String getPackage()
  {
    return debuggableClass;
  }

  String getFilename()
  {
    return file;
  }

  int getLine()
  {
    return line;
  }

  /**
   * The target has accepted the breakpoint as number handle.
   */
  void verified(int handle, DebugProbeLocation location)
  {
    this.handle   = handle;
    this.location = location;
  }

  /**
   * A breakpoint stop (reason 3) with this breakpoint's number.
   */
  boolean isThisYourEvent(DebugProbeRuntimeInfo runtimeInfo, DebugProbeThreadInfo thread)
  {
    return enabled && isVerified() && runtimeInfo.reason == 3
      && runtimeInfo.breakpoint == handle;
  }
}
