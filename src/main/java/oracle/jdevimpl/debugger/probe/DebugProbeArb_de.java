/*
 * German texts for the PL/SQL probe debugger, kept in a fixed array that the ArrayResourceBundle
 * base reads through getContents, with each int constant naming one slot.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_de extends ArrayResourceBundle 
{
  /**
   * Hands back the static array itself, so every caller shares it.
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
   * Entry n must stay at the index of the constant whose value is n, so ERROR_NOT_STEPPING, which
   * is 4, gets the fifth text; umlauts are written as Unicode escapes.
   */
  private static final Object[] contents =
      {"Verbindung",
       "Session",
       "Unbekannte Datenbank",
       "Angeforderte Informationen sind w\u00e4hrend der Ausf\u00fchrung des Programms nicht verf\u00fcgbar.",
       "Unerwarteter Aufruf von didStepFinish(), kein Stepping auf Ziel.",
       "unbekannt",
       "UNKNOWN",
       "PL/SQL-Debugger",
       "&Untergeordnete Routine",
       "&ANONYMOUS_BLOCK",
       "&Datei",
       "&Zeile"
      };
}
