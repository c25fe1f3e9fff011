// Stand-in for the host IDE's DBArgusUtil: the name of a database object type as the debugger
// shows it in class names.
package oracle.jdevimpl.db;

public final class DBArgusUtil {
  private DBArgusUtil() {
  }

  /** "PACKAGE" gives "Package", "BLOCK" gives "Block". */
  public static String getArgusNameForType(String type) {
    return type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
  }

  /** ("PACKAGE", "Body") gives "PackageBody". */
  public static String getArgusNameForType(String type, String qualifier) {
    return getArgusNameForType(type) + qualifier;
  }
}
