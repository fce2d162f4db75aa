/*
 * Represents one row of the svw table: a string key column svwtabc and an int column svwmkyi, with
 * SvwKeyObj as its key counterpart and SvwDataRef supplying its empty table references. Each typed
 * or index-based setter records its field index in the inherited modifiedFields set. The
 * condition-taking overloads also store a ConditionEnum per field in fieldConditions, so later
 * code can tell which columns were set and how to compare them. Constructors fix the starting
 * modification state, and assign copies the values together with that bookkeeping. The nested
 * Builder works on a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class SvwData extends DataSet implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Array order defines the indices behind the SVW_*_IDX constants: 0 is svwtabc and 1 is svwmkyi.
   * TABLEINFO and the static and instance lookups all read from this array.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(0, 1, 14, "svwtabc", 20, 0),
    new FieldInfo(1, 0, 2, "svwmkyi", 0, 0),
  };

  public static final TableInfo TABLEINFO = new TableInfo("svw", FIELDINFO, 0);

  /**
   * Only field 0, svwtabc, forms the key, which is the one value createKeyObj and SvwKeyObj carry.
   */
  private static final int[] KEYLIST = { 0 };

  public static final int SVW_SVWTABC_IDX = 0;
  public static final int SVW_SVWMKYI_IDX = 1;

  private String svwtabc;
  private int svwmkyi;

  public SvwData() { clear(); }

  /**
   * Builds a row from a key. After clear, only svwtabc is taken from the key, and modifiedFields
   * is rebuilt from getKeyList, so it ends as exactly {0} while svwmkyi stays 0 and unmarked.
   */
  public SvwData(final SvwKeyObj key) {
    clear();
    this.svwtabc = key.getSvwtabc();
    super.modifiedFields.clear();
    for (final int field : getKeyList()) {
      super.modifiedFields.add(field);
    }
  }

  /**
   * Unlike the setters, stores the argument without a null check, and marks only field 0 as
   * modified.
   */
  public SvwData(String svwtabc) {
    clear();
    this.svwtabc = svwtabc;
    super.modifiedFields.add(SVW_SVWTABC_IDX);
  }

  public SvwData(final SvwData dataset) { assign(dataset); }

  @Override
  public SvwData clone() { return new SvwData(this); }

  public static int numSvwFields() { return FIELDINFO.length; }
  public static int getSvwFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
  public static String getSvwFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
  public static int getSvwFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
  public static int getSvwFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
  /**
   * Turns a return of -1 from DataSet.indexOf into IllegalArgumentException, so callers get either
   * a valid index or an exception.
   */
  public static int findSvwField(final String fieldName) {
    final int indexOf = DataSet.indexOf(SvwData.class, fieldName);
    if (indexOf != -1) {
      return indexOf;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  public int numFields() { return FIELDINFO.length; }

  @Override
  public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

  public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

  public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

  public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

  @Override
  public SvwData createDataSet() { return new SvwData(); }

  public String getTabName() { return TABLEINFO.getTable(); }

  public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

  public TableInfo getTableInfo() { return TABLEINFO; }

  public TableRefInfo[] getTableRefInfo() { return SvwDataRef.TABLEREFINFO; }

  /**
   * Copies both column values, then replaces this object's modifiedFields, fieldConditions and
   * notBindableFields with the source's rather than merging them, skipping any the source reports
   * as null. The copy constructor, and so clone, rely on this, so a clone carries the same
   * modification state.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof SvwData) {
      final SvwData dataset = (SvwData) value;
      this.svwtabc = dataset.svwtabc;
      this.svwmkyi = dataset.svwmkyi;

      super.modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        super.modifiedFields.addAll(dataset.getModifiedFields());
      }

      super.fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        super.fieldConditions.putAll(dataset.getFieldConditions());
      }

      super.notBindableFields.clear();
      if(dataset.getNotBindableFields() != null) {
        super.notBindableFields.addAll(dataset.getNotBindableFields());
      }

    } else {
      throw new IllegalArgumentException("Expected SvwData");
    }
  }

  /**
   * Leaves nothing marked as modified and resets svwtabc to an empty string and svwmkyi to 0.
   */
  public void clear() {
    super.modifiedFields.clear();
    this.svwtabc = "";
    this.svwmkyi = 0;
  }

  @Override
  public boolean equals( Object value ) {
    if (this == value ) {
      return true;
    } else if (value instanceof SvwData) {
      final SvwData other = (SvwData) value;
      return Objects.equals(svwtabc, other.svwtabc)
          && this.svwmkyi == other.svwmkyi;
    } else {
      return false;
    }
  }

  /**
   * Folds high bits into the low bits, so hashes that differ only in their upper bits also differ
   * in the low bits. For example, 1048576 (bit 20 alone) becomes 1048833 after the first line and
   * 1122579 after the second.
   */
  private final int smear( int hashCode ) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(svwtabc.hashCode());
  }

  @Override
  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case SVW_SVWMKYI_IDX:
        return this.svwmkyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(final int nIdx, final int value) {
    assertIsWriteable();
    switch (nIdx) {
      case SVW_SVWMKYI_IDX:
        this.svwmkyi = value;
        super.modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  @Override
  public String getStringField(final int nIdx) {
    switch (nIdx) {
      case SVW_SVWTABC_IDX:
        return this.svwtabc;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  @Override
  public void setStringField(final int nIdx, final String value) {
    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");
    switch (nIdx) {
      case SVW_SVWTABC_IDX:
        this.svwtabc = value;
        super.modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
      }
  }

  /**
   * Gives the same result as getLongField for index 1 and throws the same exception for any other
   * index.
   */
  public int getNumericField(final int nIdx) {
    switch (nIdx) {
    case SVW_SVWMKYI_IDX:
      return this.svwmkyi;
    default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public SvwKeyObj createKeyObj() {
    return new SvwKeyObj(this.svwtabc);
  }

  public int[] getKeyList() { return SvwData.KEYLIST; }

  public void setSvwtabc(final String value) {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();
    this.svwtabc = (value);
    super.modifiedFields.add(0);
  }

  public String getSvwtabc() {
    return this.svwtabc;
  }

  /**
   * Sets the value first, so a null value throws before any condition is stored; the condition is
   * then kept under index 0 in fieldConditions.
   */
  public void setSvwtabc(final String value, final ConditionEnum condition) {
    setSvwtabc(value);
    super.fieldConditions.put(0, condition);
  }

  public void setSvwmkyi(final int value) {
    assertIsWriteable();
    this.svwmkyi = value;
    super.modifiedFields.add(1);
  }

  public int getSvwmkyi() {
    return this.svwmkyi;
  }

  /**
   * Follows the same order as the string overload: the value and its modified mark come first,
   * then the condition under index 1.
   */
  public void setSvwmkyi(final int value, final ConditionEnum condition) {
    setSvwmkyi(value);
    super.fieldConditions.put(1, condition);
  }

  /**
   * Each set call writes into the private copy. The constructor taking an SvwData clones its
   * argument, so the caller's object is not changed.
   */
  public static final class Builder {
    private final SvwData data;

    public Builder() {
      data = new SvwData();
    }

    public Builder(final SvwData data) {
      this.data = data.clone();
    }

    /**
     * Returns a clone, so one Builder can produce several independent rows, and later set calls do
     * not alter rows already built.
     */
    public SvwData build() {
      return data.clone();
    }

    public Builder setSvwtabc(final String value) {
      data.setSvwtabc(value);
      return this;
    }

    public Builder setSvwtabc(final String value, final ConditionEnum condition) {
      data.setSvwtabc(value, condition);
      return this;
    }

    public Builder setSvwmkyi(final int value) {
      data.setSvwmkyi(value);
      return this;
    }

    public Builder setSvwmkyi(final int value, final ConditionEnum condition) {
      data.setSvwmkyi(value, condition);
      return this;
    }


  }


}
