/*
 * Holds only the imjkeyi key of an imj row, exposing the same index-based field and metadata API
 * as ImjData for the one key field. Setters store the value and add its index to modifiedFields,
 * and the overloads that take a condition also record a ConditionEnum. The ImjData(ImjKeyObj)
 * constructor and ImjData.createKeyObj move the key value between the two classes. The same bit
 * mixing as ImjData gives a key and a row with equal imjkeyi equal hashCode values. Unlike
 * ImjData, none of the setters here call assertIsWriteable.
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
 * Cloning goes through the copy constructor, so the modified and condition state is carried over
 * along with the key.
 */
@SuppressWarnings("all")
public final class ImjKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  // Field Indizes
  public static final int IMJ_IMJKEYI_IDX = 0;

  // Field Information
  public static final FieldInfo[] FIELDINFO = {
    new FieldInfo(IMJ_IMJKEYI_IDX, 1, 2, "imjkeyi", 0, 0), 
  };

  // Table Information
  public static final TableInfo TABLEINFO = new TableInfo("imj", FIELDINFO, 0);

  // Key Array
  private static final int[] KEYLIST = {
    IMJ_IMJKEYI_IDX, 
  };

  // Fields
  private int imjkeyi;


  // Constructors

  public ImjKeyObj() {
    super();
    // clear() resets the key to 0 and empties modifiedFields.
    clear();
  }

  public ImjKeyObj(final int imjkeyi) {
    super();
    clear();
    // The key is marked modified so this object counts as carrying a set key.
    this.imjkeyi = imjkeyi;
    // clear() resets whole this.modified, but "this" is key now
    modifiedFields.add(IMJ_IMJKEYI_IDX);
  }

  public ImjKeyObj(final ImjKeyObj dataset) {
    super();
    // assign copies the key and replaces the three tracking collections with the source's
    // contents.
    assign(dataset);
  }

  // Clone

  @Override
  public ImjKeyObj clone() {
    return new ImjKeyObj(this);
  }
  
  @Override
  public ImjData createReferencedDataSet() {
    // The returned ImjData is empty. The key held here is not copied into it.
    return new ImjData();
  }

  // Special Field Methods

  @Override
  public int numFields() {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx) {
    // Only index 0 exists, so any other nIdx fails with an ArrayIndexOutOfBoundsException.
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(final int nIdx) {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(final int nIdx) {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(final int nIdx) {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public ImjKeyObj createDataSet() {
    return new ImjKeyObj();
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
    // A new empty array is returned on each call, because a key object declares no table
    // references.
    return new TableRefInfo[] {};
  }

  // Dataset methods

  @Override
  public void assign(final AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    // Only another ImjKeyObj is accepted, and any other type raises IllegalArgumentException.
    if (value instanceof ImjKeyObj) {
      final ImjKeyObj dataset = (ImjKeyObj) value;
      imjkeyi = dataset.imjkeyi;
      // The set is cleared before copying so this object ends with exactly the source's modified
      // indices.
      modifiedFields.clear();
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
      // conditions
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
      // not bindables
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    } else {
      throw new IllegalArgumentException("Expected ImjKeyObj");
    }
  }

  @Override
  public void clear() {
    // fieldConditions and notBindableFields are not reset here.
    modifiedFields.clear();
    imjkeyi = 0;
  }

  @Override
  public boolean equals(final Object value) {
    if (this == value) return true;
    if (value instanceof ImjKeyObj) {
      final ImjKeyObj other = (ImjKeyObj) value;
      // Equality uses only the key and ignores the tracking state.
      return imjkeyi == other.imjkeyi;
    } else {
      return false;
    }
  }

  /**
   * This mixing matches ImjData.smear, so both classes hash the same imjkeyi to the same value,
   * for example 4096 to 4385.
   */
  private final int smear(int hashCode) {
    hashCode = hashCode ^ (hashCode >>> 20 ^ hashCode >>> 12);
    return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
  }

  @Override
  public int hashCode() {
    return smear(imjkeyi);
  }

  @Override
  public int getCMHash() {
    // Returns the raw key without mixing.
    return imjkeyi;
  }

  // Getters

  @Override
  public int getLongField(final int nIdx) {
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        return imjkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Setters

  @Override
  public void setLongField(final int nIdx, final int value) {
    // Unlike ImjData.setLongField, there is no writeable check before the value is stored.
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        imjkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }
  // DataSet Methods

  @Override
  public int getNumericField(final int nIdx) {
    int fieldVal = 0;
    switch (nIdx) {
      case IMJ_IMJKEYI_IDX:
        fieldVal = imjkeyi;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return fieldVal;
  }

  // Key Methods

  @Override
  public int[] getKeyList() {
    return KEYLIST;
  }

  // Special Getters/Setters

  public void setImjkeyi(final int value) {
    // The value is stored and marked modified without any writeable check.
    imjkeyi = value;
    modifiedFields.add(IMJ_IMJKEYI_IDX);
  }
  public int getImjkeyi() {
    return imjkeyi;
  }
  public void setImjkeyi(final int value, final ConditionEnum condition) {
    // The condition is stored under index 0 and replaces any earlier one.
    setImjkeyi(value);
    fieldConditions.put(IMJ_IMJKEYI_IDX, condition);
  }

  public static ImjKeyObj toImjKeyObj(final String imjkeyi) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
    // "42" yields a key object with imjkeyi 42 already marked modified.
    return new ImjKeyObj(Integer.parseInt(imjkeyi));
  }
}
