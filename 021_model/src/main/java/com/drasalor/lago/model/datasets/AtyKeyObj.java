/*
 * Key object for the aty table that holds only the integer atykeyi, with the same table name and
 * first field description as AtyData. Setters and setLongField add each field index they touch to
 * modifiedFields, and the condition setter also stores a ConditionEnum in fieldConditions. assign
 * and the copy constructor carry that state across. Equality and hashing use atykeyi alone, and
 * createReferencedDataSet hands out an empty AtyData for the full row.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
   aty Arten von Auftragsverfolgung.
 */
public final class AtyKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;
  public static final int ATY_ATYKEYI_IDX = 0;
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(0, 1, 2,"atykeyi", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("aty", FIELDINFO, 0);
  /**
   * Index 0 is both the only field and the whole key.
   */
  private static final int[] KEYLIST = {0};

  private int atykeyi;

  public AtyKeyObj() {
    super();
    clear();
  }

  /**
   * The key field is marked modified, so a key built from a value, even 0, counts as set.
   */
  public AtyKeyObj(final int atykeyi) {
    super();
    clear();
    this.atykeyi = atykeyi;
    this.modifiedFields.add(0);
  }

 /**
  * No clear() is needed, because assign overwrites the value and all three state collections.
  */
 public AtyKeyObj(final AtyKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public AtyKeyObj clone() {
    return new AtyKeyObj(this);
  }


  @Override
  public AtyData createReferencedDataSet () {
    return new AtyData();
  }

  public int numFields() {
    return FIELDINFO.length;
  }

  public int getFieldType(final int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public AtyKeyObj createDataSet() {
    return new AtyKeyObj();
  }

  public String getTabName() {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * Returns a new empty array, whereas AtyData returns AtyDataRef.TABLEREFINFO.
   */
  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[]{};
  }

  /**
   * Accepts only AtyKeyObj, so passing an AtyData throws IllegalArgumentException. If a source
   * collection is null, the copy of it is skipped and the target collection is left empty.
   */
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
     if (value instanceof AtyKeyObj) {
      final AtyKeyObj dataset = (AtyKeyObj) value;
      this.atykeyi = dataset.atykeyi;
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        this.modifiedFields.addAll(dataset.getModifiedFields());
      }
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        this.fieldConditions.putAll(dataset.getFieldConditions());
      }
      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {
        this.notBindableFields.addAll(dataset.getNotBindableFields());
      }
    } else {
      throw new IllegalArgumentException("Expected AtyKeyObj");
    }
  }
  /**
   * Resets the value and modifiedFields only, so fieldConditions and notBindableFields survive a
   * clear.
   */
  @Override
  public void clear() {
    this.modifiedFields.clear();
    this.atykeyi = 0;
  }

  /**
   * modifiedFields and fieldConditions are ignored, so two keys with equal atykeyi are equal,
   * which matches hashCode.
   */
  @Override
  public boolean equals(final Object value) {
    if (this == value) {
      return true;
    }
    if (!(value instanceof AtyKeyObj)) {
      return false;
    }
    final AtyKeyObj other = (AtyKeyObj) value;
    return atykeyi == other.atykeyi;
  }

  /**
   * Folds high bits into low ones. For example, 1048576 (bit 20) mixes to 1048833, then 1048833 ^
   * 8194 ^ 65552 = 1122579, so the low bits now reflect bit 20.
   */
  private final int smear(final int hashCode) {
    final int mixed = hashCode ^ (hashCode >>> 20) ^ (hashCode >>> 12);
    return mixed ^ (mixed >>> 7) ^ (mixed >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(atykeyi);
  }

  /**
   * Returns the raw key without smearing, the same value AtyData.getCMHash gives for the same key.
   */
  public int getCMHash() {
    return atykeyi;
  }

  public int getLongField(final int nIdx) {
    switch(nIdx) {
      case ATY_ATYKEYI_IDX:
        return atykeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The field is marked only after the switch, so an unknown index throws before modifiedFields
   * changes.
   */
  public void setLongField(final int nIdx, final int value) {
    switch(nIdx) {
      case ATY_ATYKEYI_IDX:
        atykeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }


  @Override
  public int getNumericField (final int nIdx) {
        switch(nIdx) {
          case ATY_ATYKEYI_IDX:
            return atykeyi;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
      }

  public int[] getKeyList() {
    return KEYLIST;
  }


  public void setAtykeyi(final int value) {
    this.atykeyi = value;
    this.modifiedFields.add(0);
  }

  /**
  Wert mit dem Wert value vergleichen und zu where-Statement hinzufuegen
  @param value Wert, mit dem verglichen werden soll
  @param condition Verknuepfungsoperator (ConditionEnum.AND, ConditionEnum.OR,...)
  */
  public void setAtykeyi(final int value, final ConditionEnum condition) {
    // The value is set first, then the condition is stored under the same index 0.
    setAtykeyi(value);
    fieldConditions.put(0,condition);
  }

  public int getAtykeyi() {
    return atykeyi;
  }


  /**
   * Integer.parseInt throws NumberFormatException for null or non-numeric text. For example, "42"
   * gives a key of 42 with field 0 marked modified.
   */
  public static AtyKeyObj toAtyKeyObj(final String atykeyi) {
    return new AtyKeyObj(Integer.parseInt(atykeyi));
  }
}
