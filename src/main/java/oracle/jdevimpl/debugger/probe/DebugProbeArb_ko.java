/*
 * Korean texts for the PL/SQL probe debugger, held in one static array that the
 * ArrayResourceBundle base reads via getContents; the int constants are the array indices.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_ko extends ArrayResourceBundle 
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
   * The Korean text is written as literal characters, so the source encoding must match at compile
   * time; entries 8, 10 and 11 carry their ampersand letter in parentheses after the label.
   */
  private static final Object[] contents =
      {"접속",
       "세션",
       "알 수 없는 데이터베이스",
       "프로그램이 실행 중인 동안에는 요청한 정보를 사용할 수 없습니다.",
       "예상치 않은 didStepFinish() 호출입니다. 대상이 단계적으로 실행되지 않았습니다.",
       "알 수 없음",
       "UNKNOWN",
       "PL/SQL 디버거",
       "하위 루틴(&S)",
       "&ANONYMOUS_BLOCK",
       "파일(&F)",
       "행(&L)"
      };
}
