package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugThreadGroupInfo;

/**
 * The single thread group of a probe; its thread is the probe's main thread.
 */
final class DebugProbeThreadGroupInfo implements DebugThreadGroupInfo
{
  DebugProbe dp;
  String     name;

  DebugProbeThreadGroupInfo(DebugProbe dp, String name)
  {
    this.dp   = dp;
    this.name = name;
  }
}
