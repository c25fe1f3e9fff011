package oracle.jdevimpl.debugger.probe;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.util.Assert;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.plsql.old.PlsqlParser;
import oracle.javatools.parser.plsql.old.symbol.PackageSymbol;
import oracle.javatools.parser.plsql.old.symbol.RootSymbol;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugFieldInfo;

/**
 * A PL/SQL library unit, or a data type, seen as a class. A unit's class is named
 * "$Oracle.&lt;type&gt;.&lt;owner&gt;.&lt;name&gt;", e.g. "$Oracle.PackageBody.APP.EMP_PKG"; a
 * package's fields are its package variables, found by parsing its source.
 */
final class DebugProbeClassInfo
  extends DebugProbeVariableContainer
  implements DebugClassInfo
{
  DebugProbe dp;
  String     name;
  int        piLibunitType;
  String     piOwner;
  String     piName;

  // The package variables, read at the stop counted by fieldsStoppedCount.
  private DebugProbeFieldInfo[] fields;
  private int                   fieldsStoppedCount;

  private DebugProbeClassInfo(DebugProbe dp, String name, int piLibunitType,
                              String piOwner, String piName)
  {
    this.dp            = dp;
    this.name          = name;
    this.piLibunitType = piLibunitType;
    this.piOwner       = piOwner;
    this.piName        = piName;
  }

  static String makeClassName(int piLibunitType, String piOwner, String piName)
  {
    return "$Oracle." + DebugProbeLocation.formatLibunitType(piLibunitType) + "."  // NOI18N
      + piOwner + "." + piName;
  }

  /**
   * Takes a name made by makeClassName apart again; a name of another shape gives a class of
   * unknown type whose unit name is the whole name.
   */
  static DebugProbeClassInfo makeObjectClass(DebugProbe dp, String className)
  {
    int dot1 = className.indexOf('.');
    int dot2 = dot1 == -1 ? -1 : className.indexOf('.', dot1 + 1);
    int dot3 = dot2 == -1 ? -1 : className.indexOf('.', dot2 + 1);
    if (className.startsWith("$Oracle.") && dot3 != -1)  // NOI18N
    {
      return new DebugProbeClassInfo(dp, className,
        DebugProbeLocation.parseLibunitType(className.substring(dot1 + 1, dot2)),
        className.substring(dot2 + 1, dot3), className.substring(dot3 + 1));
    }
    return new DebugProbeClassInfo(dp, className, DebugProbeLocation.LibunitType_Unknown,
                                   null, className);
  }

  /**
   * The class of a data type, such as NUMBER.
   */
  static DebugProbeClassInfo makePrimitiveClass(DebugProbe dp, String typeName)
  {
    return new DebugProbeClassInfo(dp, typeName, DebugProbeLocation.LibunitType_Unknown,
                                   null, typeName);
  }

  /**
   * The class of a PL/SQL table type; its name is the type's with "[]" after it.
   */
  static DebugProbeClassInfo makeArrayClass(DebugProbe dp, String typeName)
  {
    return new DebugProbeClassInfo(dp, typeName + "[]", DebugProbeLocation.LibunitType_Unknown,
                                   null, typeName + "[]");
  }

  public String getName()
  {
    return name;
  }

  /**
   * The unit's name without type and owner: "EMP_PKG" for "$Oracle.PackageBody.APP.EMP_PKG".
   */
  String getNameWithoutPackage()
  {
    return piName;
  }

  /**
   * The file name a location in this unit gives, as DebugProbeLocation.getFilename.
   */
  String getSourceFilename()
  {
    return piName + ".pls";  // NOI18N
  }

  /**
   * A class expires when the probe is no longer connected.
   */
  boolean hasExpired()
  {
    return !dp.isConnected();
  }

  /**
   * The package variables with their values at the current stop; none for other classes.
   */
  public synchronized DebugFieldInfo[] listFields()
  {
    if (fields == null || fieldsStoppedCount != dp.stoppedCount)
    {
      List seenNames = new ArrayList();
      List fieldList = new ArrayList();
      fieldsStoppedCount = dp.stoppedCount;

      String source = (piLibunitType == DebugProbeLocation.LibunitType_package
                       || piLibunitType == DebugProbeLocation.LibunitType_package_body)
                      ? dp.getSource(this) : null;
      if (source != null)
      {
        try
        {
          RootSymbol root = PlsqlParser.parse(TextBufferFactory.createReadTextBuffer(source));
          for (PackageSymbol pkg : root.getPackages())
          {
            processTypes(pkg.getTypes());
            processVariables(pkg.getVariables(), seenNames, fieldList);
          }
        }
        catch (RuntimeException e)
        {
          // As in the stack frame, what was found before a parse failure is kept.
          Assert.println("exception during parsing: " + e);
        }
      }
      fields = (DebugProbeFieldInfo[])
        fieldList.toArray(new DebugProbeFieldInfo[fieldList.size()]);
    }
    return fields;
  }

  protected Object getVariable(String name, String type)
  {
    DebugProbeValue dpv = dp.getFieldValue(this, name, type);
    return dpv == null ? null : new DebugProbeFieldInfo(dp, this, name, dpv, true);
  }

  void clearCachedData()
  {
    fields = null;
  }
}
