// Stand-in for the host IDE's DebugShared: class maps and the parts of a method name.
package oracle.jdevimpl.debugger.shared;

import java.util.Map;

import oracle.jdevimpl.debugger.support.DebugClassInfo;

public final class DebugShared {
  private DebugShared() {
  }

  /** Keeps the first class put under a name; the map holds the class itself. */
  public static void putClass(Map map, String name, Object clazz) {
    map.putIfAbsent(name, clazz);
  }

  public static DebugClassInfo getFirstClass(Map map, String name) {
    return (DebugClassInfo) map.get(name);
  }

  /** " $Oracle.PackageBody.APP.EMP_PKG.RAISE_SALARY()" gives "RAISE_SALARY()". */
  public static String getNameWithoutClass(String name) {
    int paren = name.indexOf('(');
    return name.substring(name.lastIndexOf('.', paren < 0 ? name.length() : paren) + 1);
  }

  /** The name less its parameter signature. */
  public static String getNameWithoutSignature(String name) {
    int paren = name.indexOf('(');
    return paren < 0 ? name : name.substring(0, paren);
  }

  public static String getNameWithoutClassOrSignature(String name) {
    return getNameWithoutSignature(getNameWithoutClass(name));
  }

  /** The parameter signature, e.g. "()". */
  public static String getMethodParameterSignature(String name) {
    int paren = name.indexOf('(');
    return paren < 0 ? "" : name.substring(paren);
  }
}
