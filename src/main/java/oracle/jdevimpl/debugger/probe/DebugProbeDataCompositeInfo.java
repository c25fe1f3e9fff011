/*
 * Gives Probe composite values, such as the tables held by its subclass DebugProbeDataArrayInfo,
 * the composite-data interface on top of DebugProbeDataInfo. Object-level features (addresses,
 * pinning, unique IDs, monitors, whole-value access) are answered with fixed no-support results.
 * Null checks go to the wrapped DebugProbeValue.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugDataCompositeInfo;
import oracle.jdevimpl.debugger.support.DebugMonitorInfo;
import oracle.jdevimpl.debugger.support.DebugPinListener;
import oracle.jdevimpl.debugger.support.DebugPinnedInfo;

/**
 * DebugProbe support to aid in recognizing breakpoint etc. components of an
 * entity being debugged by Probe.
 *
 */

class DebugProbeDataCompositeInfo extends DebugProbeDataInfo
                                  implements DebugDataCompositeInfo {

  DebugProbeDataCompositeInfo(DebugProbe dp,
                              DebugProbeClassInfo classInfo,
                              DebugProbeValue dpv,
                              Object owner) {
    super(dp, classInfo, dpv, owner);
  }

  public boolean isNull() {
    // Throws IllegalStateException once the debuggee has stopped again since this wrapper was
    // made; isNullNoThrow below gives the same answer without that check.
    throwIfExpired();
    return dpv.isNull();
  }

  public boolean isNullNoThrow() {
    return dpv.isNull();
  }

  public long getAddressOfObject() {
    throwIfExpired();

    return 0;
  }

  public boolean canSetAddressOfObjectToNull() {
    return false;
  }

  public boolean canSetAddressOfObject() {
    return false;
  }

  /**
   * Address changes are refused, to match canSetAddressOfObject, but only after the expiry check.
   */
  public boolean setAddressOfObject(long address) {
    throwIfExpired();

    return false;
  }

  public DebugPinnedInfo pinObject(DebugPinListener pinListener) {
    throwIfExpired();

    return null;
  }

  public long getUniqueID() {
    throwIfExpired();

    return 0;
  }

  public String getCourtesyValue() {
    throwIfExpired();

    return null;
  }

  public boolean canGetWholeThing() {
    throwIfExpired();

    return false;
  }

  /**
   * Unlike the accessors around it, this one skips the expiry check.
   */
  public Object getWholeThing() {
    return null;
  }

  public DebugMonitorInfo getMonitor() {
    throwIfExpired();

    return null;
  }

  public boolean equals(Object o) {
    if (o instanceof DebugProbeDataCompositeInfo) {
      // Both sides must be composites; the base class then compares VM, class info and value.
      return super.equals(o);
    } else {
      return false;
    }
  }

}
