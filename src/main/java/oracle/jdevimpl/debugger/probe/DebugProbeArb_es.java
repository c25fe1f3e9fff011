/*
 * Spanish texts for the PL/SQL probe debugger; the int constants name slots in one static array,
 * which the ArrayResourceBundle base obtains from getContents.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_es extends ArrayResourceBundle 
{
  /**
   * Returns the array directly rather than a copy.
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
   * Accented letters are literal characters, so the source must be compiled with its matching
   * encoding; didStepFinish() and "UNKNOWN" stay verbatim, as in the other bundles.
   */
  private static final Object[] contents =
      {"Conexión",
       "Sesión",
       "Base de Datos Desconocida",
       "La información solicitada no está disponible durante la ejecución del programa.",
       "Llamada inesperada a didStepFinish(), el destino no ha seguido los pasos.",
       "desconocido",
       "UNKNOWN",
       "Depurador PL/SQL",
       "&Subrutina",
       "&ANONYMOUS_BLOCK",
       "&Archivo",
       "&Línea"
      };
}
