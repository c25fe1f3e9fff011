/*
 * Represents a source line in a PL/SQL library unit, keyed by unit type code, owner, name and
 * line, and implements the debugger's location interface on top of it. Class info is looked up
 * lazily from DebugProbe. Method info is built from the entry-point name once the class is known.
 * Static helpers convert between numeric unit type codes and the display names DBArgusUtil gives
 * for them. They also build a location from a "$Oracle.<type>.<owner>" name plus a ".pls" path,
 * and map unit types to the name spaces their source lines are indexed in.
 */
package oracle.jdevimpl.debugger.probe;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.jdevimpl.db.DBArgusUtil;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugLocation;
import oracle.jdevimpl.debugger.support.DebugMethodInfo;

/**
 * A line in a PL/SQL library unit, identified by the unit's type, owner
 * and name.
 */
final class DebugProbeLocation implements DebugLocation {

  DebugProbe         dp;
  int                piLibunitType;
  String             piOwner;
  String             piName;
  int                piLineNumber;
  /**
   * May stay null for unit types other than procedure and function when no name is passed;
   * getMethod then returns null.
   */
  String             piEntryPointName;
    // The name of the subprogram entered, if known.
  private DebugProbeClassInfo  classInfo  = null;   // Lazy-initialized from DebugProbe
  private DebugProbeMethodInfo methodInfo = null;   // Lazy-initialized from piEntryPointName

    /**
     * The cursor code marks an anonymous block, as isAnonymousBlock tests.
     */
    static final int LibunitType_cursor         = 0x00000000;
    static final int LibunitType_procedure      = 0x00000007;
    static final int LibunitType_function       = 0x00000008;
    static final int LibunitType_package        = 0x00000009;
    static final int LibunitType_package_body   = 0x0000000b;
    static final int LibunitType_trigger        = 0x0000000c;
    /**
     * Returned by parseLibunitType when a name matches none of the known types.
     */
    static final int LibunitType_Unknown        = -1;
    //
    // Name spaces that line numbers of library units are indexed in.
    //
    static final int namespace_cursor  = 0x00000000;
    /**
     * Procedures, functions and package specs all share this space.
     */
    static final int namespace_pkgspec_or_toplevel = 0x00000001;
    static final int namespace_pkg_body = 0x00000002;
    static final int namespace_trigger = 0x00000003;
    /**
     * Returned for any unit type the switch does not list, including LibunitType_Unknown.
     */
    static final int namespace_none = 0x0000007f;


  DebugProbeLocation(DebugProbe dp, DebugProbeClassInfo classInfo, int line, 
          String subprogName) {
    // Copies the identifying fields from the class info, then stores that class info so
    // getClassInfo needn't look it up again.
    this(dp, classInfo.piLibunitType, classInfo.piOwner, classInfo.piName, 
          line, subprogName);
    this.classInfo = classInfo;
  }

  DebugProbeLocation(DebugProbe dp, int piLibunitType, String piOwner, 
          String piName, int piLineNumber, String piEntryPointName) {
    this.dp = dp;
    this.piLibunitType = piLibunitType;
    this.piOwner = piOwner;
    this.piName = piName;
    this.piLineNumber = piLineNumber;

       // stand-alone procedures and functions are entered by their own name
       if (   piEntryPointName==null
           && (   piLibunitType==LibunitType_procedure
               || piLibunitType==LibunitType_function))
         piEntryPointName = piName;

    this.piEntryPointName = piEntryPointName;
  }

  boolean isAnonymousBlock() {
    return (piLibunitType==LibunitType_cursor);   
  }

  public DebugMethodInfo getMethod() {
    if (   methodInfo==null
        && piEntryPointName!=null) {

      // Called to fill classInfo. If the lookup yields null, methodInfo stays null and the lookup
      // is tried again on the next call.
      getClassInfo();
      if (classInfo!=null)
        methodInfo = new DebugProbeMethodInfo(dp, classInfo, piEntryPointName);
    }

    return methodInfo;
  }

  public DebugClassInfo getClassInfo() {
    if (classInfo==null)
      classInfo = dp.getClassInfoForLocation(this);
    return classInfo;
  }
  
  public String getPath() {
    return "";
  }
  
  public String getFilename() {
    String fileName = null;
    // A unit named EMP_PKG gives "EMP_PKG.pls"; makeLocation strips the same suffix on the way
    // back.
    if (piName!=null)
      fileName = piName+".pls";

    return fileName;
  }
  
  public int getLine() {
    return piLineNumber; 
  }
  
  public boolean isLineExact() {
    return true;
  }
  
  public int getBytecodeOffset() {
    return -1; 
  }
  
  public boolean isBytecodeExact() {
    return false;
  }
  
  public long getAddress() {
    return 0L;
  }
  
  public String getDescription() {
    return null;
  }

  /**
   * Builds a location from a qualified name of the form
   * "$Oracle.&lt;type&gt;.&lt;owner&gt;" and a path ending in ".pls".
   *
   * @return the location, or null if the name or path has another form
   */
  static DebugProbeLocation makeLocation(DebugProbe dp, String declTypeQName, String path, int lineNumber) {
    StringTokenizer st = null;
    DebugProbeLocation result = null;

    List list = new ArrayList();
    st = new StringTokenizer(declTypeQName, ".");
    while (st.hasMoreTokens()) {
      list.add(st.nextToken());
    }

    // For example, "$Oracle.<type name>.APP" with path "EMP_PKG.pls" splits into three tokens. The
    // type token is parsed, APP becomes the owner and EMP_PKG the name. Any other token count,
    // prefix or suffix yields null.
    if ((list.size() == 3) && list.get(0).equals("$Oracle") && path.endsWith(".pls")) {
      // An unrecognised type token gives LibunitType_Unknown rather than failing.
      int libunitType = parseLibunitType((String) list.get(1));
      String owner = (String) list.get(2);
      String className = path.substring(0,path.length()-4); //strip the .pls
      // The entry point is passed as null, so the constructor fills it in only for procedures and
      // functions.
      result = new DebugProbeLocation(dp, libunitType, owner, className, lineNumber, null);
    }

    return result;
  }

  static String formatLibunitType(int piLibunitType)  {
    switch (piLibunitType) {
    case LibunitType_cursor:
      return DBArgusUtil.getArgusNameForType("BLOCK");

    case LibunitType_procedure:
      return DBArgusUtil.getArgusNameForType("PROCEDURE");

    case LibunitType_function:
      return DBArgusUtil.getArgusNameForType("FUNCTION");

    case LibunitType_package:
      return DBArgusUtil.getArgusNameForType("PACKAGE");

    case LibunitType_package_body:
      // The package name with a Body qualifier, so a body's display name differs from its spec's.
      return DBArgusUtil.getArgusNameForType("PACKAGE", "Body");

    case LibunitType_trigger:
      return DBArgusUtil.getArgusNameForType("TRIGGER");

    default:
      return DebugProbeArb.getString("UNKNOWN_LIBUNITTYPE");
    }
  }    

  static int parseLibunitType(String libunitType) {
    // Uses the same DBArgusUtil names, in the same order, as formatLibunitType, so each of the six
    // known types round-trips through the pair.
    if (libunitType.equals(DBArgusUtil.getArgusNameForType("BLOCK"))) 
      return LibunitType_cursor;
    else if(libunitType.equals(DBArgusUtil.getArgusNameForType("PROCEDURE"))) 
      return LibunitType_procedure;
    else if(libunitType.equals(DBArgusUtil.getArgusNameForType("FUNCTION"))) 
      return LibunitType_function;
    else if(libunitType.equals(DBArgusUtil.getArgusNameForType("PACKAGE"))) 
      return LibunitType_package;
    else if(libunitType.equals(DBArgusUtil.getArgusNameForType("PACKAGE", "Body"))) 
      return LibunitType_package_body;
    else if(libunitType.equals(DBArgusUtil.getArgusNameForType("TRIGGER"))) 
      return LibunitType_trigger;
    else
      return LibunitType_Unknown;
  }

  /**
   * Maps a library unit type to the name space its line numbers are
   * indexed in.
   */  
  static int getNameSpaceFromLibunitType(int libunittype) {
    // For example, a function (8) maps to name space 1, the same as a package spec, and a package
    // body (0x0b) maps to 2.
    switch (libunittype) {
    case LibunitType_procedure:
    case LibunitType_function:
    case LibunitType_package:
      return namespace_pkgspec_or_toplevel;
    case LibunitType_package_body: 
      return namespace_pkg_body;
    case LibunitType_cursor: 
      return namespace_cursor;
    case LibunitType_trigger: 
      return namespace_trigger;
    default:
      break;
    }
    return namespace_none;
  }

}
