package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugVariableInfo;

/**
 * An argument or local of a stack frame, with its value at one stop.
 */
final class DebugProbeVariableInfo implements DebugVariableInfo
{
  DebugProbe               dp;
  DebugProbeStackFrameInfo sf;
  String                   name;
  DebugProbeValue          dpv;
  boolean                  isStatic;
  boolean                  isFinal;
  DebugProbeDataInfo       dataInfo;

  DebugProbeVariableInfo(DebugProbe dp, DebugProbeStackFrameInfo sf, String name,
                         DebugProbeValue dpv, boolean isStatic, boolean isFinal)
  {
    this.dp       = dp;
    this.sf       = sf;
    this.name     = name;
    this.dpv      = dpv;
    this.isStatic = isStatic;
    this.isFinal  = isFinal;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Created once and owned by the variable; a table value gets an array info.
   */
  public DebugDataInfo getDataInfo()
  {
    if (dataInfo == null)
    {
      dataInfo = makeDataInfo(dp, dpv, this);
    }
    return dataInfo;
  }

  /**
   * The data of a value owned by owner: an array info for a table value.
   */
  static DebugProbeDataInfo makeDataInfo(DebugProbe dp, DebugProbeValue dpv, Object owner)
  {
    DebugProbeClassInfo classInfo = dp.getClassInfoForDataType(dpv);
    return dpv.isArray() ? new DebugProbeDataArrayInfo(dp, classInfo, dpv, owner)
                         : new DebugProbeDataInfo(dp, classInfo, dpv, owner);
  }
}
