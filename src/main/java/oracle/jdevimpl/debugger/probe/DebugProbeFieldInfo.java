/*
 * Describes one field or package variable of a Probe class: its name, declaring class, static flag
 * and wrapped value. The class info for the value's type is looked up once, at construction. The
 * stoppedCount snapshot taken then marks when the field goes stale. getDataInfo builds its data
 * wrapper lazily, an array wrapper for table values and a plain one otherwise, and reuses it on
 * later calls with this field as the owner.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.javatools.util.ModelUtil;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugFieldInfo;

/**
 * This is a wrapper for a field or package Var of a
 * <code>DebugProbeClassInfo</code>.
 * 
 */

final class DebugProbeFieldInfo implements DebugFieldInfo {

  DebugProbe dp;

  /**
   * The class that declares the packageVar/field
   */
  DebugProbeClassInfo declaringClass;

  /**
   * The name of the packageVar/field
   */
  String name;

  /**
   * map to a REAL VIP structure
   */
  DebugProbeValue dpv;

  boolean isStatic;

  DebugProbeClassInfo classInfo;
  /**
   * Copy of dp.stoppedCount at construction; when dp's count differs, hasExpired is true.
   */
  int stoppedCount;
  /**
   * Filled by getDataInfo on its first call and then reused for the life of this field.
   */
  DebugProbeDataInfo dataInfo;

  DebugProbeFieldInfo(DebugProbe dp, 
                      DebugProbeClassInfo declaringClass,
                      String name,
                      DebugProbeValue dpv, 
                      boolean isStatic) {
    this.dp = dp;
    this.declaringClass = declaringClass;
    this.name = name;
    this.dpv = dpv;
    this.isStatic = isStatic;

    this.classInfo = dp.getClassInfoForDataType(dpv);
    this.stoppedCount = dp.stoppedCount;
  }

  public boolean hasExpired() {
    return stoppedCount != dp.stoppedCount;
  }

  private void throwIfExpired() {
    if (hasExpired())
      throw new IllegalStateException("Field has expired");
  }

  public DebugClassInfo getClassInfo() {
    return classInfo;
  }

  public String getGenericSignature() {
    return null;
  }

  public DebugClassInfo getDeclaringClassInfo() {
    return declaringClass;
  }

  public boolean isStatic() {
    return isStatic;
  }

  public boolean isFinal() {
    return false;
  }

  public String getName() {
    return name;
  }

  /**
   * Access modifiers are not available from Probe, so we simply return '0'.
   */
  public int getAccess() {
    return 0;
  }

  public DebugDataInfo getDataInfo() {
    // Checked before the cache, so a stale field throws even if its wrapper was already built.
    throwIfExpired();

    if (dataInfo == null) {
      if (dpv.isArray()) {
        // Passing this as owner lets the array wrapper find its data root from the field when it
        // works out its element type.
        dataInfo = new DebugProbeDataArrayInfo(dp, classInfo, dpv, this);
      } else {
        dataInfo = new DebugProbeDataInfo(dp, classInfo, dpv, this);
      }
    }

    return dataInfo;
  }

  /**
   * Uses the declaring class and name only; equals also compares dp, so equal fields still hash
   * alike.
   */
  public int hashCode() {
    // Properties used by equals(...)
    return (declaringClass.hashCode() + name.hashCode());
  }

  public boolean equals(Object other) {
    if (other instanceof DebugProbeFieldInfo) {
      DebugProbeFieldInfo that = (DebugProbeFieldInfo)other;

      return ModelUtil.areEqual(this.dp, that.dp) &&
             ModelUtil.areEqual(this.declaringClass, that.declaringClass) &&
             ModelUtil.areEqual(this.name, that.name);
    } else {
      return false;
    }
  }

}
