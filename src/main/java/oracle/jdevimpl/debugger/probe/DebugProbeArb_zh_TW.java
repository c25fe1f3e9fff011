/*
 * Traditional Chinese texts for the PL/SQL probe debugger; the int constants give positions in one
 * static array, which getContents hands to the ArrayResourceBundle base.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_zh_TW extends ArrayResourceBundle 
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
   * Literal characters require a matching source encoding; entries follow the constants, so
   * STACK_COLUMN_LINE, value 11, is the last of twelve, and the ampersand letters sit in
   * parentheses after the labels.
   */
  private static final Object[] contents =
      {"連線",
       "階段作業",
       "不明的資料庫",
       "程式執行中時無法取得要求的資訊.",
       "didStepFinish() 呼叫不正確, 目標未執行步驟.",
       "不明",
       "UNKNOWN",
       "PL/SQL 除錯程式",
       "子常式(&S)",
       "&ANONYMOUS_BLOCK",
       "檔案(&F)",
       "行(&L)"
      };
}
