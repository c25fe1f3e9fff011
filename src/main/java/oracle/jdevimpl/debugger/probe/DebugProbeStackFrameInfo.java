/*
 * Models one frame of the call stack reported by a DebugProbe. The static code and
 * registerParameters methods build a PL/SQL fragment with five output placeholders and bind them
 * on a CallableStatement, and getParameters then reads the results into the frame's location.
 * Variables are found by fetching the frame's source through the probe and parsing it with
 * PlsqlParser. The walk enters the packages, functions, statements and nested blocks whose offset
 * range contains the current line, and each name found there is queried through the probe for a
 * value. Source, line offset, type definitions and the argument and local arrays are cached per
 * frame; clearCachedData drops only the two arrays, and clear marks the frame expired.
 */
package oracle.jdevimpl.debugger.probe;

import java.awt.Rectangle;
import java.sql.CallableStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import oracle.ide.model.Project;
import oracle.ide.peek.Peek;
import oracle.ide.util.Assert;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.plsql.old.PlsqlParser;
import oracle.javatools.parser.plsql.old.symbol.CodeBlockSymbol;
import oracle.javatools.parser.plsql.old.symbol.CompoundStatement;
import oracle.javatools.parser.plsql.old.symbol.FunctionSymbol;
import oracle.javatools.parser.plsql.old.symbol.NameSymbol;
import oracle.javatools.parser.plsql.old.symbol.PackageSymbol;
import oracle.javatools.parser.plsql.old.symbol.RootSymbol;
import oracle.javatools.parser.plsql.old.symbol.Statement;
import oracle.jdevimpl.debugger.support.DebugAnnotationInfo;
import oracle.jdevimpl.debugger.support.DebugEvaluator;
import oracle.jdevimpl.debugger.support.DebugLocation;
import oracle.jdevimpl.debugger.support.DebugStackFrameInfo;
import oracle.jdevimpl.debugger.support.DebugStackSlotInfo;
import oracle.jdevimpl.debugger.support.DebugVariableInfo;

final class DebugProbeStackFrameInfo 
  extends DebugProbeVariableContainer
  implements DebugStackFrameInfo 
{
  DebugProbe          dp;
  /**
   * Set only by clear(); a new frame starts unexpired.
   */
  boolean             expired;
  int                 frameNumber;
  int                 probeFrameNumber;

  /**
   * Null until getParameters fills it in, so getLocation and the stack window columns may see null
   * before then.
   */
  DebugProbeLocation  location;


  DebugProbeStackFrameInfo(DebugProbe dp,
                           int frameNumber,
                           int probeFrameNumber)
  {
    this.dp               = dp;
    this.frameNumber      = frameNumber;
    this.probeFrameNumber = probeFrameNumber;
  }


  public boolean hasExpired()
  {
    return expired;
  }


  public int getFrameNumber()
  {
    return frameNumber;
  }
  

  public DebugLocation getLocation()
  {
    return location;
  }
  

  //----------
  // Variables

  private DebugProbeVariableInfo arguments[];
  /**
   * Both arrays are null until lookForVariables builds them, and again after clearCachedData; once
   * built they are returned as they are, so callers share the same arrays.
   */
  private DebugProbeVariableInfo locals[];
  

  /**
   * List the arguments for this stack frame.
   *
   * @return an array of argument objects for this stack frame
   */
  public DebugVariableInfo[] listArguments()
  {
    // Builds arguments and locals on first use.
    lookForVariables();

    return arguments;
  }
  

  /**
   * List the local variables for this stack frame.
   *
   * @return an array of local variable objects for this stack frame
   */
  public DebugVariableInfo[] listLocals()
  {
    lookForVariables();

    return locals;
  }
  

  /** 
   * Get the requested variable.
   * 
   * @param name the name of the variable to get
   * @return the requested variable, or null if there is no such variable
   */
  public DebugVariableInfo getVariable(String name)
  {
    // The probe is asked with no type. If it returns a value, the declared type found by parsing
    // is applied to it, which for a VARCHAR type also adds quotes around the value through
    // DebugProbeValue.setType. A null from the probe means there is no such variable.
    DebugProbeValue value = dp.getVariableValue(this, name, null);
    if (value != null)
    {
      String type = figureOutVariableType(name);
      if (type != null)
      {
        value.setType(type);
      }
      return new DebugProbeVariableInfo(dp, this, name, value, false, false);
    }

    return null;
  }


  //---------
  // Stack 

  /**
   * List the slots for this stack frame.
   *
   * @return an array of slot objects for this stack frame
   */
  public DebugStackSlotInfo[] listSlots()
  {
    return new DebugStackSlotInfo[0];
  }


  //---------
  // Languages
  

  public int getLanguage()
  {
    return 2;
  }

  
  /**
   * The PopToHere directive is used to indicate that a particular stack 
   * frame should be brought to the top
   */
  public boolean popBackToHere()
  {
    return false;
  }


  //------- 
  // Utility

  void clear()
  {
    // Only marks the frame as expired; the cached source, offset and variables are kept.
    expired = true;
  }


  /**
   * Builds five PL/SQL assignments to '?' placeholders, each reading a field of the given prefix.
   * The order must match registerParameters and getParameters, which bind and read the same five
   * values by position.
   */
  static String code(String prefix)
  {
    StringBuffer code = new StringBuffer();

    code.append("  ? := " + prefix + ".LibunitType;\n");
    code.append("  ? := " + prefix + ".Owner;\n");
    code.append("  ? := " + prefix + ".Name;\n");
    code.append("  ? := " + prefix + ".Line#;\n");
    code.append("  ? := " + prefix + ".EntrypointName;\n");

    return code.toString();
  }


  /**
   * Registers the five out parameters starting at index and returns the next free index, so calls
   * can be chained; for example index 1 registers positions 1 to 5 and returns 6.
   */
  static int registerParameters(CallableStatement cs, int index) throws Exception
  {
    cs.registerOutParameter(index++, Types.INTEGER);     // LibunitType
    cs.registerOutParameter(index++, Types.VARCHAR);     // Owner
    cs.registerOutParameter(index++, Types.VARCHAR);     // Name
    cs.registerOutParameter(index++, Types.INTEGER);      // Line#
    cs.registerOutParameter(index++, Types.VARCHAR);     // EntrypointName

    return index;
  }


  /**
   * Reads the five values back from the same positions registered above and replaces the frame's
   * location with a new DebugProbeLocation built from them, then returns the index after the last
   * one read.
   */
  int getParameters(CallableStatement cs, int index) throws Exception
  {
    int     piLibunitType;
    String  piOwner;
    String  piName;
    int     piLineNumber;
    String  piEntryPointName;

    piLibunitType = cs.getInt(index++);
    piOwner = cs.getString(index++);
    piName = cs.getString(index++);
    piLineNumber = cs.getInt(index++);
    piEntryPointName = cs.getString(index++);

    location = new DebugProbeLocation(dp, piLibunitType, piOwner, piName, piLineNumber, piEntryPointName);

    return index;
  }


  /**
   * Formats the location fields one per line under the label, each line prefixed by indent. It
   * reads location directly, so it relies on getParameters having run first.
   */
  String dump(String indent, String label)
  {
    StringBuffer text = new StringBuffer();
    
    text.append(indent); text.append(label); text.append("\n");
    text.append(indent); text.append("  libunitType:    "); text.append(location.piLibunitType); text.append("\n");
    text.append(indent); text.append("  owner:          "); text.append(location.piOwner); text.append("\n");
    text.append(indent); text.append("  name:           "); text.append(location.piName); text.append("\n");
    text.append(indent); text.append("  lineNumber:     "); text.append(location.piLineNumber); text.append("\n");
    text.append(indent); text.append("  entryPointName: "); text.append(location.piEntryPointName); text.append("\n");
    
    return text.toString();
  }


  // Cached source code of this frame, fetched on first use.
  // 
  private String _sourceCode;
  /**
   * Fetched from the probe once; a null result is not cached, so a later call asks the probe
   * again.
   */
  private String getSourceCode()
  {
    if (_sourceCode == null)
    {
      _sourceCode = dp.callShowFrameSource(this);
    }

    return _sourceCode;
  }
  
  
  // Offset of the current line in the source code; -1 until it has been
  // found.
  //
  private int _locationOffset = -1;
  private int getLocationOffset()
  {
    if (_locationOffset == -1)
    {
      if (location != null && location.piLineNumber > 0)
      {
        String sourceCode = getSourceCode();
        if (sourceCode != null)
        {
          int count    = 1;
          int index    = 0;

          while (true)
          {
            if (location.piLineNumber == count)
            {
              _locationOffset = index;
              break;
            }

            index = sourceCode.indexOf("\n", index);
            if (index == -1)
            {
              break;
            }

            index++;
            count++;
          }
        }
      }
    }

    return _locationOffset;
  }


  // Parse the source code to figure out the appropriate variables in
  // scope.  Store this in an array for later comparison and retrieval.
  //
  private void lookForVariables()
  {
    // Rebuilds both arrays if either one is missing. seenNames is shared by arguments and locals,
    // so a name is taken only the first time it yields a value, and the walk reaches the innermost
    // enclosing scope first.
    if (arguments == null || locals == null)
    {
      ArrayList  seenNames = new ArrayList();
      List        localVars = new ArrayList();
      List        argVars   = new ArrayList();

      String sourceCode = getSourceCode();
      if (sourceCode != null)
      {
        // This is -1 when the line could not be located; the scope checks below compare it against
        // symbol start and end offsets.
        int locationOffset = getLocationOffset();

        try
        {
          RootSymbol symbol = PlsqlParser.parse(TextBufferFactory.createReadTextBuffer(sourceCode));
          if (symbol != null)
          {
            // Packages are checked before top-level functions, and each level descends only into
            // symbols whose range contains the offset.
            processPackages(symbol.getPackages(), locationOffset, seenNames, localVars, argVars);
            processFunctions(symbol.getFunctions(), locationOffset, seenNames, localVars, argVars);
          }
        }
        catch (Throwable e)
        {
          // Parse failures are logged and swallowed, except ThreadDeath, which is rethrown; any
          // names collected before the failure are still stored in the arrays below.
          Assert.println("exception during parsing: " + e);
          if (e instanceof ThreadDeath) throw (ThreadDeath) e;
        }
      }

      // The arrays are set even when there is no source, to empty ones, so the parse is not
      // repeated until clearCachedData.
      arguments = (DebugProbeVariableInfo[])
        argVars.toArray(new DebugProbeVariableInfo[argVars.size()]);

      locals = (DebugProbeVariableInfo[])
        localVars.toArray(new DebugProbeVariableInfo[localVars.size()]);
    }
  }


  private void processPackages(PackageSymbol[] packages,
                               int  offset,
                               List seenNames,
                               List localVars,
                               List argVars
                              )
  {
    if (packages != null)
    {
      for (PackageSymbol pkg : packages)
      {
        // The start offset is inclusive and the end offset exclusive.
        if (offset >= pkg.getStartOffset() && offset < pkg.getEndOffset())
        {
          processFunctions(pkg.getFunctions(), offset, seenNames, localVars, argVars);
        }
      }
    }
  }


  private void processFunctions(FunctionSymbol[] functions,
                                int  offset,
                                List seenNames,
                                List localVars,
                                List argVars
                               )
  {
    if (functions != null)
    {
      for (FunctionSymbol function : functions)
      {
        if (offset >= function.getStartOffset() && offset < function.getEndOffset())
        {
          // The body is processed before the parameters, so once a local with a parameter's name
          // has been found, that name is skipped as an argument.
          processCodeBlock(function, offset, seenNames, localVars, argVars);

          // Process function arguments.
          processVariables(function.getParameters(), seenNames, argVars);
        }
      }
    }
  }


  private void processCodeBlock(CodeBlockSymbol codeBlockSymbol,
                                int  offset,
                                List seenNames,
                                List localVars,
                                List argVars
                               )
  {
    // Nested functions come first, then statements, so variables of the innermost enclosing scope
    // are recorded before this block's own.
    processFunctions(codeBlockSymbol.getFunctions(), offset, seenNames, localVars, argVars);

    // Monitor the statements.
    processStatements(codeBlockSymbol.getStatements(), offset, seenNames, localVars, argVars);

    processTypes(codeBlockSymbol.getTypes());
    processVariables(codeBlockSymbol.getVariables(), seenNames, localVars);
  }


  private void processStatements(Statement[] statements,
                                 int  offset,
                                 List seenNames,
                                 List localVars,
                                 List argVars
                                )
  {
    if (statements != null)
    {
      for (Statement statement : statements)
      {
        // Only statements containing the offset are entered.
        if (offset >= statement.getStartOffset() && offset < statement.getEndOffset())
        {
          // Check the sub statements first because they are more specific.
          if (statement instanceof CompoundStatement)
          {
            processStatements(((CompoundStatement) statement).getClauses(), offset, seenNames, localVars, argVars);
          }

          // Check the block.
          CodeBlockSymbol codeBlockSymbol = statement.getBlock();
          if (codeBlockSymbol != null)
          {
            // The nested block is entered only if it also contains the offset.
            if (offset >= codeBlockSymbol.getStartOffset() && offset < codeBlockSymbol.getEndOffset())
            {
              processCodeBlock(codeBlockSymbol, offset, seenNames, localVars, argVars);
            }
          }

          if (statement instanceof CompoundStatement)
          {
            // A compound statement may declare a variable of its own.
            NameSymbol name = ((CompoundStatement) statement).getVariableName();
            if (name != null)
            {
              // The type of that variable is not known here.
              processVariable(name.getValue(), null, seenNames, localVars);
            }
          }
        }
      }
    }
  }




  /**
   * Finds the declared type of a frame variable. DebugProbeDataArrayInfo first maps a table
   * element name to the name to look up. The parsed arguments are searched before the locals, a
   * type name from a parsed type declaration is replaced by its definition, and for a table
   * element the element type is taken from that. Returns null when the name is not among the
   * parsed variables.
   */
  private String figureOutVariableType(String name)
  {
    String  type            = null;
    boolean needToRemapType = false;
    String  accessName      = name;

    String remappedName = DebugProbeDataArrayInfo.isTableElementName(name);
    if (remappedName != null)
    {
      accessName = remappedName;
      needToRemapType = true;
    }

    // Ensures the arrays and the type map are filled before the lookup.
    lookForVariables();

    DebugProbeVariableInfo var;

    var =      lookForVariableNamed(accessName, arguments);
    if (var == null)
    {
      var =    lookForVariableNamed(accessName, locals);
    }

    if (var != null)
    {
      type = var.dpv.getType();

      String definitionType = getTypeDefinition(type);
      if (definitionType != null)
      {
        type = definitionType;
      }

      if (needToRemapType)
      {
        type = DebugProbeDataArrayInfo.getTableElementType(type);
      }
    }

    return type;
  }


  /**
   * Matches case-insensitively and scans from the last entry back, so among names differing only
   * in case the one added last wins.
   */
  private static DebugProbeVariableInfo lookForVariableNamed(String name,
                                                             DebugProbeVariableInfo[] vars
                                                            )
  {
    if (name != null)
    {
      for (int i = vars.length - 1; i >= 0; --i)
      {
        if (name.equalsIgnoreCase(vars[i].name))
        {
          return vars[i];
        }
      }
    }

    return null;
  }




  /**
   * Called by processVariable for each parsed name, with the parsed type passed to the probe; only
   * names for which the probe returns a value become variables.
   */
  protected Object getVariable(String name, String type)
  {
    Object var = null;

    DebugProbeValue dpv = dp.getVariableValue(this, name, type);
    if (dpv != null)
    {
      var = new DebugProbeVariableInfo(dp, this, name, dpv, false, false);
    }

    return var;
  }


  /**
   * Only the variable arrays are dropped; the cached source, line offset and type map stay, so the
   * next listing queries values again without fetching the source again.
   */
  void clearCachedData()
  {
    arguments = null;
    locals = null;
  }


  public DebugEvaluator getEvaluator()
  {
    return null;
  }




  /**
   * Column 0 shows the method, 1 the file and 2 the line; any other index yields an empty string.
   */
  public String getStackWindowColumnValue(int columnIndex, boolean forTooltip)
  {
    String columnValue = "";

    switch (columnIndex)
    {
      case 0 : // Method
      {
        DebugLocation location = getLocation();
        if (location != null && location.getMethod() != null)
        {
          if (location.getClassInfo() != null)
          {
            String name  = location.getClassInfo().getName();
            Assert.check(name.startsWith("$Oracle."));  // NOI18N

            // The class name is expected as "$Oracle.<type>.<owner>.<rest>": dot1 is the first
            // dot, and the search for dot2 starts at 8, just past "$Oracle.". For
            // "$Oracle.PackageBody.OWNER.PKG", dot1=7, dot2=19 and dot3=25, so type is
            // "PackageBody" and pkg becomes "OWNER.PKG." before the method name is appended.
            int dot1 = name.indexOf(".");  // NOI18N
            if (dot1 != -1)
            {
              int dot2 = name.indexOf(".", 8);  // NOI18N
              if (dot2 != -1)
              {
                int dot3 = name.indexOf(".", dot2+1);  // NOI18N
                if (dot3 != -1)
                {
                  String type = name.substring(dot1+1, dot2);
                  String pkg  = name.substring(dot2+1, dot3) + ".";

                  if (type.equals("Block"))  // NOI18N
                  {
                    // For an anonymous block, a localized label takes the place of the method name
                    // after the owner.
                    columnValue = pkg + DebugProbeArb.getString("STACK_COLUMN_METHOD_PLSQL_ANONYMOUS_BLOCK");
                  }
                  else
                  {
                    if (type.equals("PackageBody")  // NOI18N 
                        || type.equals("TypeBody")  // NOI18N
                       )
                    {
                      pkg += name.substring(dot3+1) + ".";
                    }
  
                    columnValue = pkg + location.getMethod().getNameWithoutClassOrSignature();
                  }
                }
              }
            }
          }
          
          // If the class name did not have the expected shape, this falls back to the method name:
          // the full name for tooltips, and the name without signature otherwise.
          if (columnValue.equals(""))
          {
            columnValue = forTooltip ? location.getMethod().getName()
                                     : location.getMethod().getNameWithoutSignature();
          }
        }
        break;
      }
      case 1 : // File
      {
        DebugLocation location = getLocation();
        if (location != null && location.getFilename() != null)
        {
          columnValue = location.getFilename();

          // The .pls extension is removed for display purposes.
          //
          if (columnValue.endsWith(".pls"))  // NOI18N
          {
            // For example, "PKG.pls" is shown as "PKG".
            columnValue = columnValue.substring(0, columnValue.length()-4);
          }
        }
        break;
      }
      case 2 : // Line
      {
        DebugLocation location = getLocation();
        if (location != null && location.getLine() > 0)
        {
          // Lines of zero or less leave the column blank.
          columnValue = Integer.toString(location.getLine());
        }
        break;
      }
    }

    return columnValue;
  }


  public String getStackWindowColumnTooltip(int columnIndex)
  {
    return getStackWindowColumnValue(columnIndex, true);
  }


  public boolean hasAnnotations()
  {
    return false;
  }


  public DebugAnnotationInfo[] getAnnotations()
  {
    return new DebugAnnotationInfo[0];
  }


  public String getLabel()
  {
    // The label is the tooltip form of the method column.
    return getStackWindowColumnValue(0, true);
  }
    

  public Peek getCodePeek(JComponent parent, Rectangle tip, Project project)
  {
    return null;
  }
  

  public Icon getIcon()
  {
    return null;
  }
    
}
