/*
 * Holds a row of two string values, value1 and value2, which callers reach either through the
 * typed getters and setters or by field index through the generic DataSet accessors. The static
 * FIELDINFO array supplies names, types, lengths and flags to both the static and the instance
 * lookups. Its order must match the STRINGSTRING_*_IDX constants. The row has an empty key list
 * and no key object, and construction through clear() starts both values as empty strings.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class StringstringData extends DataSet implements Cloneable, CMHashable {

  /**
   * Entry order defines the field indices: position 0 is value1 and position 1 is value2, which
   * are the values the *_IDX constants below use.
   */
  private static final FieldInfo[] FIELDINFO = {
    new FieldInfo(2, 14, "value1", 0),
    new FieldInfo(2, 14, "value2", 0),
    };

  /**
   * Empty, so getKeyList reports no key fields; this agrees with createKeyObj returning null.
   */
  private static final int[] KEYLIST = {};

  public static final int STRINGSTRING_VALUE1_IDX = 0;
  private String value1;
  public static final int STRINGSTRING_VALUE2_IDX = 1;
  private String value2;

  public static int getStringstringFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
  public static String getStringstringFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
  public static int getStringstringFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
  public static int getStringstringFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public static int numStringstringFields() { return FIELDINFO.length; }
  /**
   * Scans the names in order and compares them exactly and case-sensitively. For example, "value2"
   * returns 1, while null or an unknown name such as "Value2" throws IllegalArgumentException
   * instead of returning a sentinel.
   */
  public static int findStringstringField(final String name) {
    if (name != null) {
      final int nCount = StringstringData.numStringstringFields();
      for (int nIdx = 0; nIdx < nCount; ++nIdx) {
        if (name.equals(StringstringData.getStringstringFieldName(nIdx))) {
          return nIdx;
        }
      }
    }
    throw new IllegalArgumentException("Illegal field name: " + name);
  }

  public StringstringData() { clear(); }
  /**
   * Goes through assign, so the copy takes over both value references from the source.
   */
  public StringstringData(final StringstringData dataset) { assign(dataset); }

  @Override
  public StringstringData clone() { return new StringstringData(this); }

  public int numFields() { return FIELDINFO.length; }

  /**
   * Accepts only another StringstringData. A null argument throws NullPointerException, and any
   * other DataSet type throws IllegalArgumentException naming both the found and the expected
   * class. Only value1 and value2 are copied.
   */
  public void assign(final AbstractDataSet dataSetObj) {
    assertIsWriteable();
    if (dataSetObj == null) {
      throw new NullPointerException("DataSet to assign missing");
    }
    if (!(dataSetObj instanceof StringstringData dataset)) {
      throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                                         + dataSetObj.getClass().getName() + '/'
                                         + "StringstringData" + ").");
    }
    this.value1 = dataset.value1;
    this.value2 = dataset.value2;
  }

  @Override
  public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

  public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

  public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  @Override
  public StringstringData createDataSet() { return new StringstringData(); }

  public String getTabName() { return "stringstring"; }

  /**
   * Resets both values to empty strings, so a freshly constructed row holds no null values.
   */
  public void clear() {
    assertIsWriteable();
    this.value1 = "";
    this.value2 = "";
  }

  @Override
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case STRINGSTRING_VALUE1_IDX:
        return this.value1;
      case STRINGSTRING_VALUE2_IDX:
        return this.value2;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    switch (nIdx) {
      case STRINGSTRING_VALUE1_IDX:
        this.value1 = value;
        break;
      case STRINGSTRING_VALUE2_IDX:
        this.value2 = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public DataSetKey createKeyObj() { return null; }

  public int[] getKeyList() { return StringstringData.KEYLIST; }

  /**
   * Rejects null before the writability check runs.
   */
  public void setValue1(final String value) throws NullPointerException {
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    this.value1 = value;
  }

  public String getValue1() {
    return this.value1;
  }

  public void setValue2(final String value) throws NullPointerException {
    if (value == null) {
      throw new NullPointerException("Set method called with null value");
    }
    assertIsWriteable();
    this.value2 = value;
  }

  public String getValue2() {
    return this.value2;
  }

}
