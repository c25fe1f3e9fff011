// Stand-in for the host IDE's Assert: diagnostics written to standard error.
package oracle.ide.util;

public final class Assert {
  private Assert() {
  }

  public static void println(String message) {
    System.err.println(message);
  }

  public static void check(boolean condition) {
    if (!condition) {
      System.err.println("Assertion failed");
    }
  }
}
