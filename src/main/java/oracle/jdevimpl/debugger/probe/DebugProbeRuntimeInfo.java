package oracle.jdevimpl.debugger.probe;

import java.sql.CallableStatement;
import java.sql.Types;

/**
 * What DBMS_DEBUG.runtime_info tells after a synchronize or continue: why the target stopped,
 * how deep its stack is, the line, the breakpoint that was hit and the error of an exception.
 */
final class DebugProbeRuntimeInfo
{
  DebugProbe dp;
  int        reason;
  int        stackDepth;
  int        lineNumber;
  int        breakpoint;
  int        oer;

  DebugProbeRuntimeInfo(DebugProbe dp)
  {
    this.dp = dp;
  }

  /**
   * The info_get... flags of DBMS_DEBUG for the fields read here.
   */
  String info_request()
  {
    return "DBMS_DEBUG.info_getStackDepth + DBMS_DEBUG.info_getBreakpoint"
      + " + DBMS_DEBUG.info_getLineInfo + DBMS_DEBUG.info_getOerInfo";
  }

  /**
   * Builds five PL/SQL assignments with "?" placeholders, in the order of registerParameters and
   * getParameters. With prefix "info" the first is "  ? := info.Reason;".
   */
  String code(String prefix)
  {
    StringBuffer code = new StringBuffer();

    code.append("  ? := " + prefix + ".Reason;\n");
    code.append("  ? := " + prefix + ".StackDepth;\n");
    code.append("  ? := " + prefix + ".Line#;\n");
    code.append("  ? := " + prefix + ".Breakpoint;\n");
    code.append("  ? := " + prefix + ".OER;\n");

    return code.toString();
  }

  /**
   * Registers the five out parameters starting at index and returns the next free index.
   */
  int registerParameters(CallableStatement cs, int index) throws Exception
  {
    for (int i = 0; i < 5; i++)
    {
      cs.registerOutParameter(index++, Types.INTEGER);
    }
    return index;
  }

  /**
   * Reads the values back in the order they were registered.
   */
  int getParameters(CallableStatement cs, int index) throws Exception
  {
    reason     = cs.getInt(index++);
    stackDepth = cs.getInt(index++);
    lineNumber = cs.getInt(index++);
    breakpoint = cs.getInt(index++);
    oer        = cs.getInt(index++);

    return index;
  }

  /**
   * The code that SQLERRM takes for the error: oer 1476 gives -1476.
   */
  int getSQLCode()
  {
    return -oer;
  }
}
