package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.LongData;

/**
 * Holds information about table keys.
 * 
 */
public class KeyInfo {
  /**
   * The String constructor and addField use addUni, while the LongData constructor uses add.
   */
  private IntArray fields;

  /**
   * Constructor.
   * 
   * @param initialCapacity
   *          the initial capacity of the key field list, 0 for the default
   */
  public KeyInfo(final int initialCapacity) {
    int size = initialCapacity;

    // 0 selects the default capacity of 5.
    if (size == 0) {
      size = 5;
    }
    fields = new IntArray(size);
  }

  /**
   * Constructor.
   * 
   * @param fieldArr
   *          the list of field identifiers which form the key
   */
  public KeyInfo(final LongData[] fieldArr) {
    fields = new IntArray(fieldArr.length);

    for (int i = 0; i < fieldArr.length; i++) {
      int field = fieldArr[i].getValue();

      fields.add(field);
    }
  }

  /**
   * Constructor.
   * 
   * @param table
   *          the table for which to obtain field IDs
   * @param fields
   *          the list of fields forming the key as a comma separated list
   */
  public KeyInfo(final AbstractDataSet table, final String fields) {
    if ((fields == null) || fields.isEmpty()) {
      this.fields = new IntArray(0);
    } else {
      // The capacity is one more than the number of commas: "a,b,c" gives 3. Empty tokens are
      // counted too, so this is only an upper bound.
      int tokenCount = 1;
      int i;

      for (i = 0; i < fields.length(); i++) {
        if (fields.charAt(i) == ',') {
          tokenCount++;
        }
      }

      this.fields = new IntArray(tokenCount);

      StringBuilder token = new StringBuilder();
      for (i = 0; i < fields.length(); i++) {
        char c = fields.charAt(i);

        // Whitespace is dropped wherever it occurs, even inside a name: "a b" is looked up as
        // "ab".
        switch (c) {
        case ',': {
          // Empty tokens, as in "a,,b" or a leading comma, are skipped.
          if (token.length() > 0) {
            try {
              // Names that findField rejects with IllegalArgumentException are left out silently,
              // so the key can have fewer fields than the list names.
              int field = table.findField(token.toString());
              this.fields.addUni(field);
            } catch (IllegalArgumentException e) {
              // ignore
            }
            token.setLength(0);
          }
          break;
        }
        case ' ':
        case '\n':
        case '\t': {
          break;
        }
        default: {
          token.append(c);
        }
        }
      }

      // The token after the last comma has no comma to end it, so it is handled here.
      if (token.length() > 0) {
        try {
          int field = table.findField(token.toString());
          this.fields.addUni(field);
        } catch (IllegalArgumentException e) {
          // ignore
        }
      }
    }
  }

  /**
   * Adds a field to the key.
   * 
   * @param field
   *          the field to add
   */
  public void addField(final int field) {
    fields.addUni(field);
  }

  /**
   * Determines whether the specified field is among the fields which form the key.
   * 
   * @param field
   *          the field to determine the key membership for
   * @return true if the field is part of the key, false otherwise
   */
  public boolean containsField(final int field) {
    return fields.contains(field);
  }

  /**
   * Gets the field identifiers which form the key.
   * 
   * @return the field identifiers
   */
  public int[] getFields() {
    return fields.getArray();
  }

  /**
   * Gets the number of fields which form the key.
   * 
   * @return the number of fields which form the key
   */
  public int size() {
    return fields.size();
  }

  /**
   * Whether no fields are part of the key.
   * 
   * @return whether no fields are part of the key
   */
  public boolean isEmpty() {
    return fields.isEmpty();
  }

  /**
   * Gets the field at the position.
   * 
   * @param index
   *          the index position
   * @return the field ID at the position
   */
  public int get(final int index) {
    return fields.get(index);
  }
}
