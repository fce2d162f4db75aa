/*
 * Provides the single-int key for the "uca" table, holding the value UcaData treats as its key.
 * Setters and the int constructor flag index 0 in modifiedFields, the condition setters also store
 * a ConditionEnum, and assign copies the value together with the tracking collections. hashCode
 * and getCMHash apply the same formulas to ucakeyi as UcaData does, so a key and its record give
 * equal values. createReferencedDataSet goes from key to a newly constructed record, and
 * toUcaKeyObj goes from text to key.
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

public final class UcaKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  public static final int UCA_UCAKEYI_IDX = 0;

  /**
   * With a single entry, every metadata getter accepts only index 0; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
    new FieldInfo(UcaKeyObj.UCA_UCAKEYI_IDX, 1, 2, "ucakeyi", 0, 0)
  };

  public static final TableInfo TABLEINFO = new TableInfo("uca",
      UcaKeyObj.FIELDINFO,
      0);

  private static final int[] KEYLIST = new int[] {
    UcaKeyObj.UCA_UCAKEYI_IDX
  };

  // Data content
  private int ucakeyi;

  /**
   * Create an object.
   */
  public UcaKeyObj() {
    clear();
  }

  /**
   * Flags the key as modified, whereas the no-arg constructor leaves modifiedFields empty with
   * ucakeyi at 0.
   */
  public UcaKeyObj(int ucakeyi) {
    clear();
    this.ucakeyi = ucakeyi;

    this.modifiedFields.add(UcaKeyObj.UCA_UCAKEYI_IDX);
  }

  /**
   * Creates an object from the given one.
   *
   * @param dataset the object to copy
   */
  public UcaKeyObj(UcaKeyObj dataset) {
    assign(dataset);
  }

  @Override
  public UcaKeyObj clone() {
    return new UcaKeyObj(this);
  }

  @Override
  public UcaData createReferencedDataSet() {
    // Returns a UcaData from its no-arg constructor; the key value is not copied, unlike new
    // UcaData(key).
    return new UcaData();
  }

  public int numFields() {
    return UcaKeyObj.FIELDINFO.length;
  }

  public int getFieldType(int nIdx) {
    return UcaKeyObj.FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx) {
    return UcaKeyObj.FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx) {
    return UcaKeyObj.FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx) {
    return UcaKeyObj.FIELDINFO[nIdx].getLength();
  }

  @Override
  public UcaKeyObj createDataSet() {
    return new UcaKeyObj();
  }

  public String getTabName() {
    return UcaKeyObj.TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr() {
    return UcaKeyObj.FIELDINFO;
  }

  public TableInfo getTableInfo() {
    return UcaKeyObj.TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[0];
  }

  /**
   * Clears each tracking collection before copying, so no earlier state remains; a null collection
   * on the source leaves the local one empty.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (!(value instanceof UcaKeyObj)) {
      throw new IllegalArgumentException("Expected UcaKeyObj");
    }
    UcaKeyObj dataset = (UcaKeyObj) value;
    ucakeyi = dataset.ucakeyi;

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
  }

  @Override
  public void clear() {
    modifiedFields.clear();
    // fieldConditions and notBindableFields are not reset here.
    ucakeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }

    if (!(value instanceof UcaKeyObj)) {
      return false;
    }

    UcaKeyObj other = (UcaKeyObj) value;
    // Only the value counts; tracking state and conditions are ignored.
    return ((ucakeyi == other.ucakeyi));
  }

  private final int smear(int hashCode) {
    // spreads the higher bits of the hash into the lower ones
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    // For ucakeyi 4096 (0x1000) the first smear step gives 0x1001 and the result is 0x1001 ^ 0x20
    // ^ 0x100 = 0x1121.
    return smear(ucakeyi);
  }

  public int getCMHash() {
    // Returns the raw, unsmeared value, matching UcaData.getCMHash for the same key.
    return ucakeyi;
  }

  public int getLongField(int nIdx) {
    int nField;

    // Index 0 is the only valid one; any other throws IllegalArgumentException with the
    // DATASET_TYPE_MISMATCH text.
    switch (nIdx) {

      case UcaKeyObj.UCA_UCAKEYI_IDX:
        nField = ucakeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getLongField()

  public void setLongField(int nIdx, int value) {
    switch (nIdx) {

      case UcaKeyObj.UCA_UCAKEYI_IDX:
        ucakeyi = value;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    // Reached only after a valid index, so a rejected index leaves modifiedFields unchanged.
    modifiedFields.add(nIdx);
  } // setLongField()

  @Override
  public int getNumericField(int nIdx) {
    int nField;

    switch (nIdx) {

      case UcaKeyObj.UCA_UCAKEYI_IDX:
        nField = ucakeyi;
        break;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    return nField;
  } // getNumericField()

  public int[] getKeyList() {
    return UcaKeyObj.KEYLIST;
  }

  public void setUcakeyi(int value) {
    ucakeyi = value;
    modifiedFields.add(UcaKeyObj.UCA_UCAKEYI_IDX);
  }

  public int getUcakeyi() {
    return ucakeyi;
  }

  public void setUcakeyi(int value, ConditionEnum condition) {
    setUcakeyi(value);
    // The value is set and flagged first, then the condition is stored under index 0.
    fieldConditions.put(UcaKeyObj.UCA_UCAKEYI_IDX, condition);
  }

  public static UcaKeyObj toUcaKeyObj(String ucakeyi) {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text; "42" yields a
    // key with ucakeyi 42, flagged as modified.
    return new UcaKeyObj(Integer.parseInt(ucakeyi));
  }

} // UCAKEYOBJ
