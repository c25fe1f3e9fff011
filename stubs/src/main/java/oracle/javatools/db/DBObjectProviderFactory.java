// Stand-in for the host IDE's DBObjectProviderFactory: the host's named connections. A
// connection NAME takes its JDBC URL, user and password from the system properties
// db.NAME.url, db.NAME.user and db.NAME.password, or from the properties file that the
// system property db.connections names (the same keys without "db.").
package oracle.javatools.db;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class DBObjectProviderFactory {
  private static final Map<String, Database> providers = new HashMap<>();

  private DBObjectProviderFactory() {
  }

  public static synchronized Object findOrCreateProvider(String type, String name) throws IOException {
    Database db = providers.get(name);
    if (db == null) {
      Properties settings = new Properties();
      String file = System.getProperty("db.connections");
      if (file != null) {
        try (Reader in = new FileReader(file)) {
          settings.load(in);
        }
      }
      String url = System.getProperty("db." + name + ".url", settings.getProperty(name + ".url"));
      if (url == null) {
        throw new IOException("No connection named " + name);
      }
      db = new Database(url,
                        System.getProperty("db." + name + ".user", settings.getProperty(name + ".user")),
                        System.getProperty("db." + name + ".password", settings.getProperty(name + ".password", "")));
      providers.put(name, db);
    }
    return db;
  }
}
