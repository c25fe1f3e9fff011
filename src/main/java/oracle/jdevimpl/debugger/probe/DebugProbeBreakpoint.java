package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugBreakpoint;

/**
 * A breakpoint of the probe with the actions taken when it is hit: stop, log, and enable or
 * disable the breakpoints named enableOtherBPs and disableOtherBPs. Once the target has
 * accepted it, handle is the breakpoint number there.
 */
abstract class DebugProbeBreakpoint implements DebugBreakpoint
{
  DebugProbe dp;
  String     name;
  boolean    enabled = true;
  boolean    log;
  boolean    stop;
  String     enableOtherBPs;
  String     disableOtherBPs;
  int        handle = -1;

  DebugProbeBreakpoint(DebugProbe dp, boolean stop, boolean log)
  {
    this.dp   = dp;
    this.stop = stop;
    this.log  = log;
  }

  public boolean isVerified()
  {
    return handle != -1;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  /**
   * A verified breakpoint is enabled or disabled in the target too.
   */
  public void setEnabled(boolean enabled)
  {
    if (this.enabled != enabled)
    {
      this.enabled = enabled;
      if (isVerified())
      {
        if (enabled)
        {
          dp.callEnableBreakpoint(handle);
        }
        else
        {
          dp.callDisableBreakpoint(handle);
        }
      }
    }
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setLog(boolean log)
  {
    this.log = log;
  }

  public void setStop(boolean stop)
  {
    this.stop = stop;
  }

  public void setEnableOtherBreakpoints(String name)
  {
    this.enableOtherBPs = name;
  }

  public void setDisableOtherBreakpoints(String name)
  {
    this.disableOtherBPs = name;
  }

  /**
   * Deletes the breakpoint in the target.
   */
  void prepareForChange()
  {
    if (isVerified())
    {
      dp.callDeleteBreakpoint(handle);
      handle = -1;
    }
  }

  public void remove()
  {
    prepareForChange();
    dp.removeBreakpoint(this);
  }

  /**
   * Whether the stop that runtimeInfo describes is this breakpoint's.
   */
  abstract boolean isThisYourEvent(DebugProbeRuntimeInfo runtimeInfo,
                                   DebugProbeThreadInfo thread);
}
