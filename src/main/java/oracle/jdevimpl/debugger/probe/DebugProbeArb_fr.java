/*
 * French texts for the PL/SQL probe debugger, kept in one static array that getContents hands to
 * the ArrayResourceBundle base; each int constant is the index of one text.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.ide.util.ArrayResourceBundle;

public final class DebugProbeArb_fr extends ArrayResourceBundle 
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
   * The fourth text is two literals joined with +, which the compiler folds into one constant, so
   * the array still has exactly twelve entries and index 3 maps to a single string.
   */
  private static final Object[] contents =
      {"Connexion",
       "Session",
       "Base de données inconnue",
       "Les informations nécessaires ne sont pas disponibles lorsque le programme " + 
        "est en cours d'exécution.",
       "Appel inattendu à didStepFinish(), la cible n'était pas exécutée.",
       "inconnu",
       "UNKNOWN",
       "Débogueur PL/SQL",
       "&Sous-routine",
       "&ANONYMOUS_BLOCK",
       "&Fichier",
       "&Ligne"
      };
}
