/*
 * Key object for the table "ior", holding one int field, iorkeyi, at index 0. Alongside the value
 * it records which fields were set (modifiedFields), a ConditionEnum per field (fieldConditions)
 * and notBindableFields, all inherited from DataSetKey. equals and hashCode use only the key
 * value, never this tracking state. createReferencedDataSet yields the matching IorData record.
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
 * Mapping for IorKeyObj
 */
public final class IorKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int IOR_IORKEYI_IDX = 0;

  public static final FieldInfo[] FIELDINFO = { //
      new FieldInfo(0, 1, 2, "iorkeyi", 0, 0), };
  /**
   * The table name in TABLEINFO is what getTabName returns.
   */
  public static final TableInfo TABLEINFO = new TableInfo("ior", FIELDINFO, 0);
  /**
   * Key fields
   */
  private static final int[] KEYLIST = { //
      IOR_IORKEYI_IDX,};

  private int iorkeyi;

  public IorKeyObj() {
    // A default-built key holds 0 and has no field marked as modified.
    clear();
  }

  public IorKeyObj(int iorkeyi) {
    clear();
    this.iorkeyi = iorkeyi;
    // Marking index 0 here means a key built from a value reports its field as set, even when that
    // value is 0, unlike the no-arg constructor.
    modifiedFields.add(0);
  }

  public IorKeyObj(IorKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public IorKeyObj clone() {
    return new IorKeyObj(this); /* calls assign */
  }

  @Override
  public IorData createReferencedDataSet() {
    return new IorData();
  }

  public int numFields() {
    return FIELDINFO.length;
  }

  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public IorKeyObj createDataSet() {
    return new IorKeyObj();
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

  public TableRefInfo[] getTableRefInfo() {
    // The key declares no table references of its own and returns a new empty array on each call.
    return new TableRefInfo[0];
  }

  public void assign(AbstractDataSet value) {
    // A null argument is rejected by SafeGuard.notNull before the type check.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof IorKeyObj) {
      IorKeyObj dataset = (IorKeyObj) value; 
      iorkeyi = dataset.iorkeyi;
      // Each of the three tracking collections is cleared before the source's entries are copied,
      // so assign replaces this state rather than merging it; a null collection on the source
      // leaves the target's collection empty.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(
        dataset.getModifiedFields());
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(
        dataset.getFieldConditions());
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(
        dataset.getNotBindableFields());
    }
    else throw new IllegalArgumentException("Expected IorKeyObj");
  }

  @Override
  public void clear() {
    // Only the value and modifiedFields are reset; fieldConditions and notBindableFields keep
    // their entries.
    modifiedFields.clear();
    iorkeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) return true;
    if (value instanceof IorKeyObj) {
      IorKeyObj other = (IorKeyObj)value; 
      // Two keys with the same iorkeyi are equal even when their modified fields or conditions
      // differ.
      return iorkeyi == other.iorkeyi;
    }
    else return false;
  }

  /**
   * XOR-shifts fold high bits into the low bits. For example, 4096 first becomes 4096^0^1 = 4097,
   * then 4097^32^256 = 4385.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(iorkeyi);
  }

  public int getCMHash() {
    // Returns the raw value without smear, so it differs from hashCode, for example 4096 against
    // 4385.
    return iorkeyi;
  }

  public int getLongField(int nIdx) {
    switch (nIdx) {
    case IOR_IORKEYI_IDX:
      return iorkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * There is no writability check here; on success the index is added to modifiedFields, and an
   * unknown index throws before anything changes.
   */
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
    case IOR_IORKEYI_IDX:
      iorkeyi = value;
      modifiedFields.add(nIdx);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
    case IOR_IORKEYI_IDX:
      return iorkeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setIorkeyi(int value) {
    iorkeyi = value;
    modifiedFields.add(IOR_IORKEYI_IDX);
  }

  public int getIorkeyi() {
    return iorkeyi;
  }

  /**
   * Sets and marks the value as setIorkeyi(int) does, then stores the condition for index 0,
   * replacing any earlier one.
   */
  public void setIorkeyi(int value, ConditionEnum condition) {
    setIorkeyi(value);
    fieldConditions.put(IOR_IORKEYI_IDX, condition);
  }
  
  public static IorKeyObj toIorKeyObj(String iorkeyi) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text; "42" yields a
    // key holding 42 with index 0 marked as modified.
    return new IorKeyObj(Integer.parseInt(iorkeyi));
  }

}
