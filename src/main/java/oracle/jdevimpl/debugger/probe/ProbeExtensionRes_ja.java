package oracle.jdevimpl.debugger.probe;

import java.util.ListResourceBundle;

/**
 * ProbeExtension resources.
 */
public class ProbeExtensionRes_ja extends ListResourceBundle
{

    /** Keys that identify the resource strings. */
    public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
    /**
     * Each key's value equals its name. Lookups pass these strings, so they must match the keys
     * used by the other bundles of this family.
     */
    public static final String PROBE_DEBUGGER_EXTENSION_NAME = "PROBE_DEBUGGER_EXTENSION_NAME";

    /**
     * Contents of this resource bundle.
     */
    @Override
    public Object[][] getContents()
    {
        // ListResourceBundle reads these key/value pairs to build its lookup table. The owner
        // entry is left untranslated.
        return contents;
    }

    /**
     * Array used to initialize the bundle contents.
     */
    final static Object[][] contents = 
    {
        
    {EXTENSION_OWNER, "Oracle"},
    {PROBE_DEBUGGER_EXTENSION_NAME, "PL/SQL\u30D7\u30ED\u30FC\u30D6\u30FB\u30C7\u30D0\u30C3\u30AC"},
    };
    
}
