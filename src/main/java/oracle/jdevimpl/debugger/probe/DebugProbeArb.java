package oracle.jdevimpl.debugger.probe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The probe's translated strings. A key is the name of an int constant of the DebugProbeArb_xx
 * classes, e.g. "UNKNOWN_TYPE"; the class of the default locale gives the text, and where no
 * class matches that locale, the English one does.
 */
final class DebugProbeArb
{
  private static final String BASE_NAME = "oracle.jdevimpl.debugger.probe.DebugProbeArb";

  /**
   * Looks only at the locale classes (there is no DebugProbeArb bundle without a locale) and
   * falls back to English.
   */
  private static final ResourceBundle.Control CONTROL = new ResourceBundle.Control()
  {
    public List<Locale> getCandidateLocales(String baseName, Locale locale)
    {
      List<Locale> locales = new ArrayList<Locale>(super.getCandidateLocales(baseName, locale));
      locales.remove(Locale.ROOT);
      return locales;
    }

    public Locale getFallbackLocale(String baseName, Locale locale)
    {
      return Locale.ENGLISH.equals(locale) ? null : Locale.ENGLISH;
    }
  };

  private DebugProbeArb()
  {
  }

  static String getString(String key)
  {
    return ResourceBundle.getBundle(BASE_NAME, Locale.getDefault(), CONTROL).getString(key);
  }
}
