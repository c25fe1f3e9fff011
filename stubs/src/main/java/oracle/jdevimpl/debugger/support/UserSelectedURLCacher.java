// Stand-in for the host IDE's UserSelectedURLCacher: the URLs a user picked, kept by key.
package oracle.jdevimpl.debugger.support;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UserSelectedURLCacher {
  private final Map<String, URL> urls = new HashMap<>();

  public void addCachedURL(String key, URL url) {
    urls.put(key, url);
  }

  public URL getCachedUrl(String key) {
    return urls.get(key);
  }
}
