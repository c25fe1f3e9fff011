// Stand-in for the host IDE's ArrayResourceBundle: a bundle whose subclass gives its strings by
// position; the key of an entry is the name of the subclass's int constant for that position.
package oracle.ide.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

public abstract class ArrayResourceBundle extends ResourceBundle {

  protected abstract Object[] getContents();

  protected Object handleGetObject(String key) {
    try {
      Field field = getClass().getField(key);
      if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
        return getContents()[field.getInt(null)];
      }
    }
    catch (NoSuchFieldException e) {
    }
    catch (IllegalAccessException e) {
    }
    return null;
  }

  public Enumeration<String> getKeys() {
    List<String> keys = new ArrayList<>();
    for (Field field : getClass().getFields()) {
      if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
        keys.add(field.getName());
      }
    }
    return Collections.enumeration(keys);
  }
}
