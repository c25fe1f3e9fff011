/*
 * English texts for the PL/SQL probe debugger, stored as an array whose slots are named by the int
 * constants and read by the ArrayResourceBundle base via getContents.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_en extends ArrayResourceBundle 
{
  
  protected Object[] getContents() 
  {
    return contents;
  }
    
    // Resources
  public static final int CONNECT_LABEL_CONNECTION = 0;
  public static final int CONNECT_LABEL_SESSION = 1;
  public static final int GENERIC_DATABASE_NAME = 2;
  public static final int ERROR_PROGRAM_IS_RUNNING = 3;
  public static final int ERROR_NOT_STEPPING = 4;
  public static final int UNKNOWN_TYPE = 5;
  public static final int UNKNOWN_LIBUNITTYPE = 6;
  public static final int PLSQL_DEBUGGER = 7;
  public static final int STACK_COLUMN_METHOD_PLSQL = 8;
  public static final int STACK_COLUMN_METHOD_PLSQL_ANONYMOUS_BLOCK = 9;
  public static final int STACK_COLUMN_FILENAME = 10;
  public static final int STACK_COLUMN_LINE = 11;

  /**
   * Twelve entries, at indices 0 to 11, in the same order as the constants above.
   */
  private static final Object[] contents =
      {"Connection",
       "Session",
       "Unknown Database",
       "Requested information is unavailable while program is running.",
       "Unexpected call to didStepFinish(), target was not stepping.",
       "unknown",
       "UNKNOWN",
       "PL/SQL Debugger",
       "&Subroutine",
       "&ANONYMOUS_BLOCK",
       "&File",
       "&Line"
      };
}
