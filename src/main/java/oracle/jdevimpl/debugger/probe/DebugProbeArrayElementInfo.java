package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugArrayElementInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;

/**
 * One element of a PL/SQL table value; its data is owned by the element, so that
 * DebugProbe.findDataRoot builds the element's name, e.g. "T(3)".
 */
final class DebugProbeArrayElementInfo implements DebugArrayElementInfo
{
  DebugProbe              dp;
  DebugProbeDataArrayInfo array;
  int                     index;
  DebugProbeValue         dpv;
  DebugProbeDataInfo      dataInfo;

  DebugProbeArrayElementInfo(DebugProbe dp, DebugProbeDataArrayInfo array, int index,
                             DebugProbeValue dpv)
  {
    this.dp    = dp;
    this.array = array;
    this.index = index;
    this.dpv   = dpv;
  }

  public int getIndex()
  {
    return index;
  }

  public DebugDataInfo getDataInfo()
  {
    if (dataInfo == null)
    {
      dataInfo = DebugProbeVariableInfo.makeDataInfo(dp, dpv, this);
    }
    return dataInfo;
  }
}
