/*
 * Japanese texts for the PL/SQL probe debugger, stored as Unicode escapes in a static array that
 * getContents exposes to the ArrayResourceBundle base; each int constant names one array index.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_ja extends ArrayResourceBundle 
{
  /**
   * Returns the shared array, not a copy.
   */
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
   * Fourteen literal lines yield twelve entries because indices 3 and 4 are each two literals
   * joined with +; entries 8, 10 and 11 put the ampersand letter in parentheses after the label
   * instead of at its start, while index 9 keeps "&ANONYMOUS_BLOCK" as is.
   */
  private static final Object[] contents =
      {"\u63A5\u7D9A",
       "\u30BB\u30C3\u30B7\u30E7\u30F3",
       "\u4E0D\u660E\u306A\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9",
       "\u30D7\u30ED\u30B0\u30E9\u30E0\u5B9F\u884C\u4E2D\u306F\u3001" + 
       "\u30EA\u30AF\u30A8\u30B9\u30C8\u3055\u308C\u305F\u60C5\u5831\u306F\u4F7F\u7528\u3067\u304D\u307E\u305B\u3093\u3002",
       "didStepFinish()\u3078\u306E\u4E88\u671F\u3057\u306A\u3044\u30B3\u30FC\u30EB\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002" +
       "\u30BF\u30FC\u30B2\u30C3\u30C8\u306F\u6B21\u306E\u6BB5\u968E\u306B\u9032\u307F\u307E\u305B\u3093\u3067\u3057\u305F\u3002",
       "\u4E0D\u660E",
       "UNKNOWN",
       "PL/SQL\u30C7\u30D0\u30C3\u30AC",
       "\u30B5\u30D6\u30EB\u30FC\u30C1\u30F3(&S)",
       "&ANONYMOUS_BLOCK",
       "\u30D5\u30A1\u30A4\u30EB(&F)",
       "\u884C(&L)"
      };
}
