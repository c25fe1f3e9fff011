/*
 * Brazilian Portuguese texts for the PL/SQL probe debugger; each int constant is a position in the
 * static array that getContents gives to the ArrayResourceBundle base.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_pt_BR extends ArrayResourceBundle 
{
  
  /**
   * No copy is made, so every call returns the same array object.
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
   * The order must follow the constants: for example, STACK_COLUMN_FILENAME is 10, so "&Arquivo"
   * sits eleventh; indices 6 and 9 stay in English.
   */
  private static final Object[] contents =
      {"Conexão",
       "Sessão",
       "Banco de Dados Desconhecido",
       "As informações solicitadas estão indisponíveis enquanto o programa está sendo executado.",
       "Chamada inesperada para didStepFinish(), o alvo não estava progredindo.",
       "desconhecido",
       "UNKNOWN",
       "Depurador de PL/SQL",
       "&Sub-rotina",
       "&ANONYMOUS_BLOCK",
       "&Arquivo",
       "&Linha"
      };
}
