/*
 * Holds only the bft key, bftkeyi, as a dataset of its own, using BftData's table name and key
 * index. Its hash smears the key the same way BftData does, so a key and its row hash alike.
 * createReferencedDataSet yields an empty BftData, and toBftKeyObj builds a key from text. Copying
 * goes through assign, as in BftData.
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

public final class BftKeyObj extends DataSetKey implements Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int BFT_BFTKEYI_IDX = 0;

  /**
   * The same single entry as BftData's key field, at index 0.
   */
  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(BFT_BFTKEYI_IDX, 1, 2, "bftkeyi", 0, 0)};

  public static final TableInfo TABLEINFO = new TableInfo("bft", FIELDINFO, 0);

  private static final int[] KEYLIST = {BFT_BFTKEYI_IDX};
  private int bftkeyi;

  public BftKeyObj() {
    clear();
  }

  public BftKeyObj(int bftkeyi) {
    clear();
    this.bftkeyi = bftkeyi;
    this.modifiedFields.add(BFT_BFTKEYI_IDX);
  }

  /**
   * assign copies the key and all three tracking collections.
   */
  public BftKeyObj(BftKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public BftKeyObj clone() {
    return new BftKeyObj(this);
  }


  /**
   * Returns a cleared BftData, not one holding this key, so the caller must set the key
   * separately.
   */
  @Override
  public BftData createReferencedDataSet() {
    return new BftData();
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
  public BftKeyObj createDataSet() {
    return new BftKeyObj();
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
   * Returns a fresh empty array: the key side declares no references, while BftData returns
   * BftDataRef's.
   */
  @Override
  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[] {};
  }

  /**
   * Accepts only another BftKeyObj and replaces each tracking collection with the source's.
   */
  @Override
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof BftKeyObj dataset) {
      this.bftkeyi = dataset.bftkeyi;
      this.modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
        this.modifiedFields.addAll(dataset.getModifiedFields());
      this.fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
        this.fieldConditions.putAll(dataset.getFieldConditions());
      this.notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
        this.notBindableFields.addAll(dataset.getNotBindableFields());
    } else
      throw new IllegalArgumentException("Expected BftKeyObj");
  }

  /**
   * Resets the key to zero and empties the modified set; conditions are kept.
   */
  @Override
  public void clear() {
    this.modifiedFields.clear();
    this.bftkeyi = 0;
  }

  /**
   * Only BftKeyObj instances can be equal, so a BftData with the same key is not equal to this
   * key.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value)
      return true;
    if (value instanceof BftKeyObj other)
      return (this.bftkeyi == other.bftkeyi);
    return false;
  }

  /**
   * Same smear as in BftData: 4096 becomes 4097, then 4385.
   */
  private final int smear(int hashCode) {
    /*
     * Smears hashCode into a more uniform distribution.
     */
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Gives the same value as BftData.hashCode for the same key.
   */
  @Override
  public int hashCode() {
    return smear(this.bftkeyi);
  }

  public int getCMHash() {
    return this.bftkeyi;
  }

  @Override
  public int getLongField(int nIdx) {
    switch (nIdx) {
      case BFT_BFTKEYI_IDX:
        return this.bftkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Accepts only index 0 and marks it modified after the store.
   */
  @Override
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case BFT_BFTKEYI_IDX:
        this.bftkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    this.modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx) {
    int rc = 0;

    switch (nIdx) {
      case BFT_BFTKEYI_IDX:
        rc = this.bftkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return rc;
  }



  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * Writes the key and marks it modified; no writability check is made.
   */
  public void setBftkeyi(int value) {
    this.bftkeyi = value;
    this.modifiedFields.add(BFT_BFTKEYI_IDX);
  }

  public int getBftkeyi() {
    return this.bftkeyi;
  }

  /**
   * Stores the value first, then records the condition under index 0.
   */
  public void setBftkeyi(int value, ConditionEnum condition) {
    setBftkeyi(value);
    this.fieldConditions.put(BFT_BFTKEYI_IDX, condition);
  }



  /**
   * Parses base-10 text with Integer.parseInt, so "42" gives key 42 marked modified. Null, empty,
   * non-numeric or out-of-range text throws NumberFormatException.
   */
  public static BftKeyObj toBftKeyObj(String value) {
    return new BftKeyObj(Integer.parseInt(value));
  }


}
