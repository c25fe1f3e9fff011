// Stand-in for the host IDE's ModelUtil: null-safe equality.
package oracle.javatools.util;

public final class ModelUtil {
  private ModelUtil() {
  }

  public static boolean areEqual(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }
}
