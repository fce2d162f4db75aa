package com.drasalor.dashboard.common;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;

public class LagoIdTools {

  /**
   * Checks if an object is a specific key type.
   * 
   * @param id - the object to be tested.
   * @param clazz - the keys class to test against.
   * @return true if the object is type of the specified key type, otherwise false.
   */
  public static boolean isType (final String id, final Class<?> clazz) {

    // A null or empty id is never of any type. Otherwise only the "SimpleName(" prefix is checked,
    // and the rest is not validated.
    if ((id != null) && !id.isEmpty()) {

      // Matching uses the simple name, so key classes with equal simple names in different
      // packages are not told apart.
      return id.startsWith(clazz.getSimpleName() + "(");

    }
    else {

      return false;
    }
  }

  /**
   * Returns a lago id for a given key.
   * 
   * @param lagoKey - the key to be converted.
   * @return the lago id.
   */
  public static String toId (final DataSetKey lagoKey) {

    SafeGuard.notNull(lagoKey, "The key must not be null");

    // Example: a key class K with long field id = 5 and string field name = x gives
    // "K(id:5,name:x)".
    StringBuilder id = new StringBuilder(lagoKey.getClass().getSimpleName());

    id.append("(");

    for (int i = 0; i < lagoKey.getKeyList().length; i++) {

      if (i > 0) {

        id.append(",");
      }

      // A field whose type code is not listed below still gets "name:", with an empty value.
      id.append(lagoKey.getFieldName(i));
      id.append(":");

      // field type codes: 16 long long, 2 long, 1 short, 14 string
      if (lagoKey.getFieldType(i) == 16) {

        id.append(lagoKey.getLongLongField(i));
      }
      else if (lagoKey.getFieldType(i) == 2) {

        id.append(lagoKey.getLongField(i));
      }
      else if (lagoKey.getFieldType(i) == 1) {

        id.append(lagoKey.getShortField(i));
      }
      else if (lagoKey.getFieldType(i) == 14) {

        id.append(lagoKey.getStringField(i));
      }
    }

    id.append(")");

    return id.toString();
  }

  /**
   * Converts the id parts of a lago id into a corresponding key.
   * 
   * @param <T> - the key class used for the return value.
   * @param id - the lago id that has to be converted.
   * @param keySample - the sample as the key (may be empty) used for the return value.
   * @return the desired key class filled with the id parts.
   */
  @SuppressWarnings({"unchecked", "PreferredInterfaceType"})
  public static <T extends DataSetKey> T toKey (final String id, final T keySample) {
    
    SafeGuard.notNull(id, "The id must not be null");
    SafeGuard.notEmptyString(id, "The id must not be empty");
    SafeGuard.notNull(keySample, "The key must not be null");
    
    // The class part is everything before the first "(". An id without "(" makes substring throw
    // StringIndexOutOfBoundsException.
    String keyClass = id.substring(0, id.indexOf("("));

    // check if the key sample and the id belong to each other
    if (!keySample.getClass().getSimpleName().equalsIgnoreCase(keyClass)) {

      throw new IllegalArgumentException(
                                         "The id and the key must belong to each other (wrong table name)");
    }

    // Drops the class prefix and the last character, which is taken to be ")". "K(id:5,name:x)"
    // becomes ["id:5", "name:x"].
    String[] keyValues = id.substring(id.indexOf("(") + 1, id.length() - 1).split(",");

    // check if the key sample and the id belong to each other
    if (keyValues.length != keySample.getKeyList().length) {

      throw new IllegalArgumentException(
                                         "The id and the key must belong to each other (wrong number of key parts)");
    }

    // The values are set on a clone, not on keySample itself.
    T key = (T)keySample.clone();

    for (int i = 0; i < keySample.getKeyList().length; i++) {

      int fieldType = key.getFieldType(i);

      // The value is the text after the first ":". Only the position counts; the field names in
      // the id are not compared with the key's.
      String keyValue = keyValues[i].substring(keyValues[i].indexOf(":") + 1);

      // field type codes: 16 long long, 2 long, 1 short, 14 string
      if (fieldType == 16) {

        key.setLongLongField(i, Long.valueOf(keyValue));
      }
      else if (fieldType == 2) {

        // Parsed as int: non-numeric text, or a value outside the int range, throws
        // NumberFormatException.
        key.setLongField(i, Integer.valueOf(keyValue));
      }
      else if (fieldType == 1) {

        key.setShortField(i, Short.valueOf(keyValue));
      }
      else if (fieldType == 14) {

        key.setStringField(i, keyValue);
      }
    }

    return key;
  }
}
