/*
 * Italian texts for the PL/SQL probe debugger; the ArrayResourceBundle base pulls the static array
 * from getContents, and each public int constant picks one entry by position.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_it extends ArrayResourceBundle 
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
   * Entries 8 to 11 start with an ampersand placed before the label's first letter.
   */
  private static final Object[] contents =
      {"Connessione",
       "Sessione",
       "Database sconosciuto",
       "Le informazioni richieste non sono disponibili mentre il programma è in esecuzione.",
       "Chiamata imprevista a didStepFinish(): la destinazione non è in modalità passo a passo.",
       "sconosciuto",
       "UNKNOWN",
       "Programma di debug PL/SQL",
       "&Subroutine",
       "&ANONYMOUS_BLOCK",
       "&File",
       "&Riga"
      };
}
