/*
 * Wraps one Probe value (DebugProbeValue) with its class info, its owning object and the debugger
 * session, for display and editing. Each instance copies the session's stoppedCount when built.
 * Once the session's count moves on, the wrapper counts as expired, and guarded calls throw
 * IllegalStateException. Edits go through DebugProbe.modifyData, and the value it returns replaces
 * the wrapped one.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.javatools.util.ModelUtil;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugMethodInfo;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;

class DebugProbeDataInfo implements DebugDataInfo {

  // Map VirtualMachine interface back to self
  DebugProbe dp;

  //Map to classInfo
  DebugProbeClassInfo classInfo;

  // map to a REAL VIP structure
  DebugProbeValue dpv;

  // The object that owns this data
  Object owner;

  /**
   * Snapshot of dp.stoppedCount at construction; hasExpired compares it with the session's current
   * count.
   */
  int stoppedCount;

  DebugProbeDataInfo( DebugProbe dp,
                      DebugProbeClassInfo classInfo,
                      DebugProbeValue dpv,
                      Object owner) { 
    this.dp = dp;
    this.classInfo = classInfo;
    this.dpv = dpv;
    this.owner = owner;

    this.stoppedCount = dp.stoppedCount;
  }

  /**
   * Return the virtual machine that this DebugProbeDataInfo originated from.
   */
  public DebugVirtualMachine getVM() {
    return dp;
  }

  public boolean hasExpired() {
    return (dp.stoppedCount != stoppedCount);
  }

  /**
   * Called at the start of accessors that must not hand out stale data.
   */
  protected void throwIfExpired()  {
    if (hasExpired())  
      throw new IllegalStateException("Data has expired");
  }

  public DebugClassInfo getClassInfo() {
    return classInfo;
  }

  public String getValue() {
    return dpv.getValue();
  }

  public String getHexValue() {
    String result = "";

    try {
      // Only decimal integers convert: "255" gives "ff". A value such as "abc", or a null value,
      // makes parseLong throw, which is swallowed, so the result stays the empty string.
      result = Long.toHexString(Long.parseLong(dpv.getValue()));
    }
    catch (Exception e) {
    }

    return(result);
  }

  public boolean canModifyDataWithString() {
    return dpv.canModify();
  }

  public boolean modifyDataWithString(String newValue) {
    boolean result = false;

    if (dpv.canModify()) {
      // The new value keeps the old type name. A null result means the change failed, and the
      // current value is kept.
      DebugProbeValue newDpv = dp.modifyData(this, dpv.getType(), newValue);
      if (newDpv != null) {
         dpv = newDpv;
         result = true;
      }
    }

    return result;
  }

  public boolean canModifyDataWithData() {
    return canModifyDataWithString();
  }

  public boolean modifyDataWithData(DebugDataInfo newValue) {
    // Copies only the string form of the other value, so the two share no state afterwards.
    return modifyDataWithString(newValue.getValue());
  }

  public boolean canModifyDataWithNewObject() {
    return false;
  }

  public boolean modifyDataWithNewObject(DebugMethodInfo algorithm, String[] args) {
    return false;
  }

  /**
   * Leaves dp out although equals compares it; values that are equal still hash alike.
   */
  public int hashCode() {
    // Properties used by equals(...)
    return (classInfo.hashCode() + dpv.hashCode());
  }

  public boolean equals(Object other) {
    if (other instanceof DebugProbeDataInfo) {
      DebugProbeDataInfo that = (DebugProbeDataInfo)other;

      return ModelUtil.areEqual(this.dp, that.dp) &&
             ModelUtil.areEqual(this.classInfo, that.classInfo) &&
             ModelUtil.areEqual(this.dpv, that.dpv);
    } else {
      return false;
    }
  }

}
