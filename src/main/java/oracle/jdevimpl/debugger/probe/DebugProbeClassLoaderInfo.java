package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugClassLoaderInfo;
import oracle.jdevimpl.debugger.support.DebugDataObjectInfo;

/**
 * DebugProbe support to aid in recognizing breakpoint etc. components of an
 * entity being debugged by Probe.
 *
 */
final class DebugProbeClassLoaderInfo implements DebugClassLoaderInfo {

  private DebugProbe dp;
  private int hashCode;

  /**
   * Returns the <b>singleton</b> that represents the bootstrap class loader
   * for a PL/SQL program.
   */
  static DebugProbeClassLoaderInfo makeClassLoaderInfo(DebugProbe dp) {
    // Locking on dp makes the null check and the assignment one step, so concurrent callers for
    // the same dp always get the same instance.
    synchronized (dp) {
      if (dp.bootstrapClassLoaderInfo == null) {
        dp.bootstrapClassLoaderInfo = new DebugProbeClassLoaderInfo(dp);
      }
      return dp.bootstrapClassLoaderInfo;
    }
  }

  /**
   * private constructor.  All construction is through static method 
   * makeClassLoaderInfo(...).
   */
  private DebugProbeClassLoaderInfo(DebugProbe dp) {
    this.dp = dp;
  }

  public boolean hasExpired() {
    return false;
  }

  public String getClassName() {
    return null;
  }

  public int getId() {
    return 0;
  }

  public DebugClassInfo[] listDefinedClasses() {
    return dp.listClasses();
  }

  public DebugDataObjectInfo getClassLoaderObject() {
    return null;
  }

  public DebugClassLoaderInfo getParent() {
    return null;
  }

  public boolean isSystemClassLoader() {
    return false;
  }

  public int hashCode() {
    // The hash of dp is cached on first use; 0 also means "not yet computed", so a dp that hashes
    // to 0 is recomputed each call, with the same result.
    if (hashCode == 0) {
      hashCode = dp.hashCode();
    }
    return hashCode;
  }
  
  public boolean equals(Object other) {
  	if (other instanceof DebugProbeClassLoaderInfo) {
  	  // Equality follows dp only, matching hashCode, so any two instances for equal probes compare
  	  // equal.
  	  return dp.equals(((DebugProbeClassLoaderInfo) other).dp);
  	} else {
  	  return false;
  	}
  }
  

}
