/*
 * Simplified Chinese texts for the PL/SQL probe debugger, kept in a static array that the
 * ArrayResourceBundle base reads through getContents, indexed by the int constants.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_zh_CN extends ArrayResourceBundle 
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
   * The text is written as literal characters, so the compiler's source encoding must match;
   * entries 8, 10 and 11 put the ampersand letter in parentheses after the label.
   */
  private static final Object[] contents =
      {"连接",
       "会话",
       "未知的数据库",
       "请求的信息在程序运行时不可用。",
       "对 didStepFinish() 进行了意外的调用, 目标未步进执行。",
       "未知",
       "UNKNOWN",
       "PL/SQL 调试器",
       "子程序(&S)",
       "&ANONYMOUS_BLOCK",
       "文件(&F)",
       "行(&L)"
      };
}
