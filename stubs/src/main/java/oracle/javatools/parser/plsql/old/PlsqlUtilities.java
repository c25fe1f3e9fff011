// Stand-in for the host IDE's PlsqlUtilities.
package oracle.javatools.parser.plsql.old;

public final class PlsqlUtilities {
  private PlsqlUtilities() {
  }

  /** Turns "--" and slash-star comments into spaces, so that offsets stay; strings are kept. */
  public static String blankOutComments(String text) {
    char[] out = text.toCharArray();
    for (int i = 0; i < out.length; i++) {
      if (out[i] == '\'') {
        i = text.indexOf('\'', i + 1);
        if (i < 0) break;
      }
      else if (text.startsWith("--", i) || text.startsWith("/*", i)) {
        int end = text.startsWith("--", i) ? text.indexOf('\n', i) : text.indexOf("*/", i + 2) + 2;
        if (end < i) end = out.length;
        for (; i < end; i++) {
          if (out[i] != '\n') out[i] = ' ';
        }
        i--;
      }
    }
    return new String(out);
  }
}
