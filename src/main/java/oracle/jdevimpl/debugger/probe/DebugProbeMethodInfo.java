package oracle.jdevimpl.debugger.probe;

import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.util.ModelUtil;
import oracle.jdevimpl.debugger.shared.DebugShared;
import oracle.jdevimpl.debugger.support.DebugClassInfo;
import oracle.jdevimpl.debugger.support.DebugDataInfo;
import oracle.jdevimpl.debugger.support.DebugDisassembleInfo;
import oracle.jdevimpl.debugger.support.DebugLocation;
import oracle.jdevimpl.debugger.support.DebugMethodInfo;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;

/**
 * Method of a probe class, identified by its entry point name. There is no bytecode, line table or
 * coverage, so most queries return zero, false, null or an empty array.
 */
final class DebugProbeMethodInfo
  implements DebugMethodInfo
{
  DebugProbe dp;
  DebugProbeClassInfo classInfo;
  String      piEntryPointName;
  String      name;
  
  
  DebugProbeMethodInfo(DebugProbe dp,
                       DebugProbeClassInfo classInfo,
                       String piEntryPointName
                      )
  {
    this.dp               = dp;
    this.classInfo        = classInfo;
    this.piEntryPointName = piEntryPointName;
    // Built once here. getName and the DebugShared helpers use it, and hashCode and equals depend
    // on it, so it must not change after construction.
    this.name             = makeMethodName(classInfo, piEntryPointName);
  }

  
  public DebugVirtualMachine getVM()
  {
    return dp;
  }
  
  
  public boolean hasExpired()
  {
    // Expiry follows the owning class info, so the method expires together with its class.
    return classInfo.hasExpired();
  }


  private void throwIfExpired()
  {
    if (hasExpired())
    {
      throw new IllegalStateException("Method has expired");
    }
  }

  
  public DebugClassInfo getClassInfo()
  {
    return classInfo;
  }


  public boolean isCompiled()
  {
    return false;
  }


  /**
   * For a class named "A.B" and entry point "RUN" this gives " A.B.RUN()". The trailing "()"
   * always gives an empty parameter list.
   */
  static String makeMethodName(DebugProbeClassInfo classInfo,
                               String piEntryPointName
                              )
  {
    // The name starts with a space, followed by the class name and the
    // entry point name with an empty parameter list.
    return " " + classInfo.name + "." + piEntryPointName + "()";  // NOI18N
  }
  
  
  public String getName()
  {
    return name;
  }

  
  public String getNameWithoutClass()
  {
    return DebugShared.getNameWithoutClass(name);
  }


  public String getNameWithoutSignature()
  {
    return DebugShared.getNameWithoutSignature(name);
  }


  public String getNameWithoutClassOrSignature()
  {
    return DebugShared.getNameWithoutClassOrSignature(name);
  }


  public String getParameterSignature()
  {
    return DebugShared.getMethodParameterSignature(name);
  }


  public int getAccess()
  {
    return 0;                          // unknown for now
  }


  /**
   * Get the first and last lines for the method.  This does not
   * necessarily correlate to getMethodLines().
   */
  public int[] getMethodLineRange()
  {
    // Both ends are 0 because no line range is known. A new array is returned on each call.
    int[] range = new int[2];
    range[0] = 0;
    range[1] = 0;
    return range;
  }
  
  
  /**
   * Get the lines for this method that have code.
   *
   * @return the line numbers that have code
   */
  public int[] getMethodLines()
  {
    return new int[0];
  }
  

  /**
   * Get the number of lines executed by the program.
   *
   * We don't get such fine-grained instrumentation.
   *
   * @return the number of times each line has been executed
   */
  public int[] getCodeCoverage()
  {
    return new int[0];
  }


  /**
   * Get the percentage of the total number of lines that have been covered.
   *
   * We don't get such fine-grained instrumentation.
   *
   * @return the percentage that have been covered (0-1)
   */
  public double getCodeCoverageRatio()
  {
    return 0.0;
  }

  
  /**
   * Get the first location within this method, that is line 1 of the
   * class's source file.
   *
   * @return the first location
   */
  public DebugLocation getFirstLocation()
  {
    // Passing the class's own source filename makes the filename check in getLocation match. Like
    // getLocation, this throws once the class has expired.
    return getLocation(classInfo.getSourceFilename(), 1);
  }
  
  
  /**
   * Get the location of the specified line.  If the file is not the
   * source file of this method's class, null will be returned.
   *
   * @param sourceFilename the name of the file
   * @param lineNumber the line number (1-based)
   * @return the location of the line, or null if the file does not match
   */
  public DebugLocation getLocation(String  sourceFilename, int lineNumber)
  {
    // An expired method refuses to build locations and throws IllegalStateException instead of
    // returning null.
    throwIfExpired();

    if (!ModelUtil.areEqual(sourceFilename, classInfo.getSourceFilename()))
    {
      return null;
    }

    // The line number is not checked against any range and is passed on as given.
    return new DebugProbeLocation(dp, classInfo, lineNumber, piEntryPointName);
  }


  /**
   * Disassemble the current method.  Disassembly is not supported, so
   * an array of zero length is always returned.
   * 
   * @param includeSource whether or not to include source lines and offsets
   * @param includeBytes  whether or not to include bytecodes
   * @param includeLines  whether or not to include line numbers
   * @return an empty array
   */
  public DebugDisassembleInfo[] disassembleMethod(boolean includeSource,
                                                  boolean includeBytes,
                                                  boolean includeLines,
                                                  Project project
                                                 )
  {
    return new DebugDisassembleInfo[0];
  }


  /**
   * Returns whether or not the method has changed.
   *
   * This will always return false.
   *
   * @return whether or not the method has changed.
   */
  public boolean hasMethodChanged()
  {
    return false;
  }


  /**
   * Returns the byte codes for this method.
   *
   * There are none.
   *
   * @return an empty array
   */
  public byte[] getBytecodes()
  {
    return new byte[0];
  }


  /**
   * Returns the bytecode at the specified index.
   *
   * There are none.
   */
  public byte getBytecode(int index)
  {
    // The index is ignored. The result is 0 for every index because getBytecodes is empty.
    return 0;
  }


  public DebugDataInfo invoke(List arguments)
  {
    return null;
  }
  



  public int hashCode()
  {
    // Only the name is hashed. equals also compares the probe, but objects that are equal always
    // share a name, so the two stay consistent.
    return name.hashCode();
  }
  
  public boolean equals(Object o)
  {
    if (o instanceof DebugProbeMethodInfo)
    {
      DebugProbeMethodInfo other = (DebugProbeMethodInfo) o;
      // Methods with the same name from different probes are never equal.
      return ModelUtil.areEqual(dp, other.dp) && 
             ModelUtil.areEqual(name, other.name);
    }
    
    return false;
  }

}
