/*
 * AlgKeyObj carries only the algkeyi key of an "alg" row, with its own one-entry FIELDINFO and
 * KEYLIST matching AlgData's key column. It is produced by AlgData.createKeyObj and consumed by
 * the AlgData(AlgKeyObj) constructor, while createReferencedDataSet gives an empty AlgData to
 * fill. Writes record index 0 in modifiedFields, conditions go to fieldConditions, and equals
 * compares the key value alone.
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

import java.util.Objects;

public final class AlgKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int ALG_ALGKEYI_IDX = 0;

  /**
   * Mirrors AlgData's key entry, so index 0 names "algkeyi" in both classes.
   */
  public static final FieldInfo[] FIELDINFO = {new FieldInfo(ALG_ALGKEYI_IDX,
      1, 16, "algkeyi", 0, 0)};
  public static final TableInfo TABLEINFO = new TableInfo("alg", FIELDINFO, 0);

  private static final int[] KEYLIST = {ALG_ALGKEYI_IDX};


  private long algkeyi;


  public AlgKeyObj() {
    clear();
  }

  /**
   * Leaves modifiedFields = {0}, marking the key as written.
   */
  public AlgKeyObj(long algkeyi) {
    clear();
    this.algkeyi = algkeyi;
    modifiedFields.add(ALG_ALGKEYI_IDX);
  }

  /**
   * assign replaces the key and all three tracking collections, so no clear() is needed first.
   */
  public AlgKeyObj(AlgKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public AlgKeyObj clone() {
    return new AlgKeyObj(this);
  }

  /**
   * The returned row is all defaults; the key held here is not copied into it.
   */
  @Override
  public AlgData createReferencedDataSet() {
    return new AlgData();
  }

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx) {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public AlgKeyObj createDataSet() {
    return new AlgKeyObj();
  }

  @Override
  public String getTabName() {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr() {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo() {
    return TABLEINFO;
  }

  /**
   * Builds a new empty array on every call instead of sharing AlgDataRef's.
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[] {};
  }

  /**
   * Same contract as AlgData.assign: null fails in SafeGuard, another type throws, and the
   * tracking collections are replaced, not merged.
   */
  @Override
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof final AlgKeyObj dataset) {
      algkeyi = dataset.algkeyi;

      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) {
        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) {
        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }

      return;
    }

    throw new IllegalArgumentException("Expected AlgKeyObj");
  }

  /**
   * Resets the key to 0 and empties modifiedFields; conditions and not-bindable fields stay.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    algkeyi = 0l;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value)
      return true;

    if (value instanceof AlgKeyObj) {
      final AlgKeyObj other = (AlgKeyObj) value;

      return algkeyi == other.algkeyi;
    }
    return false;
  }

  /**
   * Same formula as AlgData.hashCode, e.g. key 5 contributes 36 after 31 * super.hashCode().
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + Objects.hash(algkeyi);
    return result;
  }

  @Override
  public long getLongLongField(final int nIdx) {
    switch (nIdx) {
      case ALG_ALGKEYI_IDX:
        return algkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Index 0 is the only valid index; anything else throws before any change.
   */
  @Override
  public void setLongLongField(final int nIdx, final long value) {
    switch (nIdx) {
      case ALG_ALGKEYI_IDX:
        algkeyi = value;
        modifiedFields.add(nIdx);
        return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setAlgkeyi(final long value) {
    algkeyi = value;
    modifiedFields.add(ALG_ALGKEYI_IDX);
  }

  public long getAlgkeyi() {
    return algkeyi;
  }

  public void setAlgkeyi(final long value, final ConditionEnum condition) {
    setAlgkeyi(value);
    fieldConditions.put(ALG_ALGKEYI_IDX, condition);
  }

  /**
   * Parses with Long.parseLong, so text that is not a decimal long, such as "" or "abc", throws
   * NumberFormatException; "42" gives a key of 42 with modifiedFields = {0}.
   */
  public static AlgKeyObj toAlgKeyObj(String algkeyi) {
    return new AlgKeyObj(Long.parseLong(algkeyi));
  }
}
