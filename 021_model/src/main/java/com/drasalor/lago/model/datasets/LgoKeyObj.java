/*
 * Holds only the key column of an lgo row and is used where a row is addressed by key alone. It
 * has the same column-index access, modified-set and condition bookkeeping as LgoData, limited to
 * index 0. LgoData.createKeyObj builds one from a row, and the LgoData(LgoKeyObj) constructor goes
 * the other way, while createReferencedDataSet yields an empty row. Hashing matches LgoData's, so
 * a row and its key give the same hash code.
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

public final class LgoKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int LGO_LGOKEYI_IDX = 0;

  public static final FieldInfo FIELDINFO[] = {
    new FieldInfo(0, 1, 2, "lgokeyi", 0, 0)};

  public static final TableInfo TABLEINFO = new TableInfo("lgo", FIELDINFO, 0);

  /**
   * The only key position is 0, the same index that LgoData uses for lgokeyi.
   */
  private static final int KEYLIST[] = {0};

  private int lgokeyi;

  public LgoKeyObj() {
    clear();
  }

  /**
   * Marks index 0 modified so the key value counts as set even when it is 0.
   */
  public LgoKeyObj(int lgokeyi) {
    clear();
    this.lgokeyi = lgokeyi;

    modifiedFields.add(LgoKeyObj.LGO_LGOKEYI_IDX);
  }

  public LgoKeyObj(LgoKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public LgoKeyObj clone() {
    return new LgoKeyObj(this);
  }

  /**
   * Returns a fresh row with default values and nothing marked; the key value is not copied into
   * it.
   */
  @Override
  public LgoData createReferencedDataSet() {
    return new LgoData();
  }

  @Override
  public int numFields() {
    return LgoKeyObj.FIELDINFO.length;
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
  public LgoKeyObj createDataSet() {
    return new LgoKeyObj();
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

  @Override
  public TableRefInfo[] getTableRefInfo() {
    // A new empty array is built on each call, so the key object exposes no table references.
    return new TableRefInfo[] {};
  }

  /**
   * Same copy rules as LgoData.assign: a non-null argument of this class is required, and the
   * bookkeeping collections are replaced, not merged.
   */
  @Override
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof final LgoKeyObj dataset) {
      lgokeyi = dataset.lgokeyi;

      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        modifiedFields.addAll(dataset.getModifiedFields());

      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        fieldConditions.putAll(dataset.getFieldConditions());

      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        notBindableFields.addAll(dataset.getNotBindableFields());
    } else
      throw new IllegalArgumentException("Expected LgoKeyObj");
  }

  @Override
  public void clear() {
    modifiedFields.clear();
    lgokeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value)
      return true;

    if (value instanceof final LgoKeyObj other) {
      return lgokeyi == other.lgokeyi;
    }

    return false;
  }

  /**
   * Uses the same smear as LgoData, so a key of 4096 hashes to 4385 in both classes.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(lgokeyi);
  }

  @Override
  public int getCMHash() {
    return lgokeyi;
  }

  @Override
  public int getLongField(int nIdx) {
    return switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  /**
   * An invalid index throws from the switch before index 0 could be marked modified.
   */
  @Override
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi = value;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx) {
    return switch (nIdx) {
      case LGO_LGOKEYI_IDX -> lgokeyi;
      default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    };
  }

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setLgokeyi(int value) {
    lgokeyi = value;
    modifiedFields.add(LGO_LGOKEYI_IDX);
  }

  public int getLgokeyi() {
    return lgokeyi;
  }

  /**
   * The condition is stored after the value under the same index 0 that the modified set uses.
   */
  public void setLgokeyi(int value, ConditionEnum condition) {
    setLgokeyi(value);
    fieldConditions.put(LGO_LGOKEYI_IDX, condition);
  }

  /**
   * Parses the text as a decimal int, so "42" gives a key of 42 with index 0 marked modified.
   * Non-numeric text, out-of-range text or null raise NumberFormatException.
   */
  public static LgoKeyObj toLgoKeyObj(String lgokeyi) {
    return new LgoKeyObj(Integer.parseInt(lgokeyi));
  }
}
