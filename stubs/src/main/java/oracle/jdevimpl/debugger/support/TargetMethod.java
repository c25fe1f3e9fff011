// Stand-in for the host IDE's debugger API type TargetMethod; it holds only what the probe and the console use.
package oracle.jdevimpl.debugger.support;

public interface TargetMethod {
  /** What the host keeps of a target method it has visited. */
  interface VisitationTrackingInfo {
  }
}
