/*
 * Holds the two int key values of a bkz row as a DataSetKey, with the same field indices and
 * metadata as BkzData so key and row convert both ways. Values are set through constructors,
 * setters or index-based setLongField, each recording the written index in modifiedFields; unlike
 * the row class, no writeability check runs before a write. assign copies values and all
 * bookkeeping, and equals and hashCode depend only on the two values.
 */
package com.drasalor.lago.model.datasets;

import java.io.Serial;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class BkzKeyObj extends DataSetKey implements Cloneable,CMHashable {
  @Serial
  private static final long serialVersionUID = 1;

  // Public field indices
  public static final int BKZ_BKZBTYKEYI_IDX = 0;
  public static final int BKZ_BKZKTYKEYI_IDX = 1;

  /**
   * Mirrors BkzData.FIELDINFO entry for entry, with the same indices, names and table name; the
   * metadata getters index this array directly and throw ArrayIndexOutOfBoundsException outside
   * 0..1.
   */
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(BKZ_BKZBTYKEYI_IDX,9,2,"bkzbtykeyi",0,0),
    new FieldInfo(BKZ_BKZKTYKEYI_IDX,9,2,"bkzktykeyi",0,0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("bkz",FIELDINFO,0);
  private static final int[] KEYLIST = {BKZ_BKZBTYKEYI_IDX,BKZ_BKZKTYKEYI_IDX};

  // Private fields
  private int bkzbtykeyi;
  private int bkzktykeyi;

  // Constructor(s)
  public BkzKeyObj() {
      super();
      this.clear();
  }

  public BkzKeyObj(final int bkzbtykeyi, final int bkzktykeyi) {
    super();
    this.clear();

    this.bkzbtykeyi               = bkzbtykeyi;
    this.bkzktykeyi               = bkzktykeyi;

    // Both indices are marked even when a value is 0, so a key from this constructor reports both
    // fields as set, unlike the no-arg one.
    modifiedFields.add(BKZ_BKZBTYKEYI_IDX);
    modifiedFields.add(BKZ_BKZKTYKEYI_IDX);
  }

  public BkzKeyObj(final BkzKeyObj dataset) {
    super();
    this.assign(dataset);
  }

  // Clone
  @Override
  public BkzKeyObj clone() {
    return new BkzKeyObj(this);
  }

  @Override
  @SuppressWarnings("rawtypes") // return type is defined in the interface
  public BkzData createReferencedDataSet() {
    // Returns an empty row; BkzData(BkzKeyObj) is the constructor that fills a row from a key.
    return new BkzData();
  }

  // General methods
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
  public BkzKeyObj createDataSet() {
    return  new BkzKeyObj();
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
    // A fresh empty array on every call: the key object carries no relations, those are listed for
    // BkzData in BkzDataRef.
    return new TableRefInfo[]{
    };
  }

  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value,"DataSet to assign missing");
    final BkzKeyObj dataset;
    // Only a BkzKeyObj passes; a BkzData with the same fields is rejected with
    // IllegalArgumentException.
    if (value instanceof final BkzKeyObj valueBkzKeyObj) {
      dataset = valueBkzKeyObj;
    } else {
      throw new IllegalArgumentException("Expected BkzKeyObj");
    }

    this.bkzbtykeyi               = dataset.bkzbtykeyi;
    this.bkzktykeyi               = dataset.bkzktykeyi;

    // Replaces rather than merges each bookkeeping collection; a null collection on the source
    // leaves the target's empty.
    this.modifiedFields.clear();
    if (dataset.getModifiedFields()!=null) {
      this.modifiedFields.addAll(dataset.getModifiedFields());
    }

    this.fieldConditions.clear();
    if (dataset.getFieldConditions()!=null) {
      this.fieldConditions.putAll(dataset.getFieldConditions());
    }

    this.notBindableFields.clear();
    if (dataset.getNotBindableFields()!=null) {
      this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
  }

  @Override
  public void clear() {
    this.modifiedFields.clear();

    this.bkzbtykeyi = 0;
    this.bkzktykeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this==value) return true;

    if (value instanceof BkzKeyObj bkzkeyobj) {
      return bkzkeyobj.bkzbtykeyi == this.bkzbtykeyi && bkzkeyobj.bkzktykeyi == this.bkzktykeyi;
    } else {
      return false;
    }
  }

  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // Same combination as BkzData.hashCode, so a key and a row with equal values hash alike; for 3
    // and 1 the input to smear is 3 ^ (1 << 16) = 0x10003.
    return smear(this.bkzbtykeyi ^ this.bkzktykeyi << 16);
  }

  @Override
  public int getCMHash() {
    // Hashes only the first key field.
    return bkzbtykeyi;
  }

  public int getLongField(final int nIdx) {
    return switch (nIdx) {
      case BKZ_BKZBTYKEYI_IDX -> bkzbtykeyi;
      case BKZ_BKZKTYKEYI_IDX -> bkzktykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public void setLongField(final int nIdx,final int value) {
    switch (nIdx) {
      case BKZ_BKZBTYKEYI_IDX:
        bkzbtykeyi = value;
      break;
      case BKZ_BKZKTYKEYI_IDX:
        bkzktykeyi = value;
      break;
      default:
        // An unknown index throws before modifiedFields is updated, so this method only adds 0 or
        // 1 to the modified set.
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(final int nIdx) {
    return switch (nIdx) {
      case BKZ_BKZBTYKEYI_IDX -> bkzbtykeyi;
      case BKZ_BKZKTYKEYI_IDX -> bkzktykeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  // Field Getter/Setter methods

  public void setBkzbtykeyi(final int value) {
    this.bkzbtykeyi = value;
    modifiedFields.add(BKZ_BKZBTYKEYI_IDX);
  }

  public int getBkzbtykeyi() {
    return bkzbtykeyi;
  }

  public void setBkzbtykeyi(final int value,final ConditionEnum condition) {
    setBkzbtykeyi(value);
    // The condition entry stays until assign replaces the collections; clear only resets the
    // values and the modified set.
    this.fieldConditions.put(BKZ_BKZBTYKEYI_IDX,condition);
  }

  public void setBkzktykeyi(final int value) {
    this.bkzktykeyi = value;
    modifiedFields.add(BKZ_BKZKTYKEYI_IDX);
  }

  public int getBkzktykeyi() {
    return bkzktykeyi;
  }

  public void setBkzktykeyi(final int value,final ConditionEnum condition) {
    setBkzktykeyi(value);
    this.fieldConditions.put(BKZ_BKZKTYKEYI_IDX,condition);
  }

  public static BkzKeyObj toBkzKeyObj(final String bkzbtykeyi, final String bkzktykeyi) {
    // Both strings are parsed before the key is built, so a NumberFormatException from either
    // leaves no partial key; "7" and "12" give bkzbtykeyi 7 and bkzktykeyi 12.
    return new BkzKeyObj(Integer.parseInt(bkzbtykeyi), Integer.parseInt(bkzktykeyi));
  }

}
