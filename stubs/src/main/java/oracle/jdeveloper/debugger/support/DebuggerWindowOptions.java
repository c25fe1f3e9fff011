// Stand-in for the host IDE's DebuggerWindowOptions, which the probe only hands back as DEFAULT.
package oracle.jdeveloper.debugger.support;

public final class DebuggerWindowOptions {
  public static final DebuggerWindowOptions DEFAULT = new DebuggerWindowOptions();

  /** The debugger windows that options are asked for. */
  public enum WindowId {
  }
}
