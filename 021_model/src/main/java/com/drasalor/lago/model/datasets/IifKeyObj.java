/*
 * Wraps the single integer key of table iif with the metadata and index-based accessors that
 * generic dataset code uses, plus named accessors for iifkeyi. The int constructor and each setter
 * add index 0 to modifiedFields, and the condition overload also records a ConditionEnum.
 * IifData.createKeyObj and the IifData(IifKeyObj) constructor convert between this object and the
 * full row, while createReferencedDataSet only returns an empty IifData. equals compares the key
 * value alone; hashCode mixes it with smear and getCMHash returns it as is.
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
 * IifData key dataset.
 * table iif - field iifkeyi(int)
 * 
 */
public final class IifKeyObj extends DataSetKey implements java.lang.Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int IIF_IIFKEYI_IDX = 0;
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(IIF_IIFKEYI_IDX, 1, 2, "iifkeyi", 0, 0)
  };
  public static final TableInfo TABLEINFO = new TableInfo("iif", FIELDINFO, 0);

  /**
   * getKeyList returns this array itself, shared by every instance.
   */
  private static final int[] KEYLIST = { IIF_IIFKEYI_IDX };

  private int iifkeyi;

  public IifKeyObj() {
    super();
    clear();
  }
  
  /**
   * Marks the key modified, whereas the no-argument constructor leaves modifiedFields empty with
   * the value at 0.
   */
  public IifKeyObj(int iifkeyi) {
    super();
    clear();
    this.iifkeyi = iifkeyi;
    modifiedFields.add(IIF_IIFKEYI_IDX);
  }
  
  /**
   * Goes through assign, which rejects null via SafeGuard and copies the value plus all tracking
   * collections.
   */
  public IifKeyObj(IifKeyObj dataset) {
    super();
    assign(dataset);
  }
  
  @Override
  public IifKeyObj clone() {
    return new IifKeyObj(this);
  }

  /**
   * The key value is not copied into the returned row; new IifData(key) is the path that copies
   * it.
   */
  @Override
  public IifData createReferencedDataSet() {
    return new IifData();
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
  public IifKeyObj createDataSet() {
    return new IifKeyObj();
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
   * Returns a new empty array on each call, so a key object declares no references of its own.
   */
  public TableRefInfo[] getTableRefInfo() {
    return new TableRefInfo[0];
  }

  /**
   * Any argument other than an IifKeyObj, including an IifData row, throws
   * IllegalArgumentException.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    
    if (value instanceof IifKeyObj dataset) {
      iifkeyi = dataset.iifkeyi;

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
    } else {
      throw new IllegalArgumentException("Expected IifKeyObj");
    }
  }

  /**
   * Only the value and modifiedFields are reset; conditions and not-bindable fields stay.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    iifkeyi = 0;
  }

  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    
    if (value instanceof IifKeyObj other) {
      return iifkeyi == other.iifkeyi;
    } else {
      return false;
    }
  }

  /**
   * XORs shifted copies of the value into itself; 8192 becomes 8194 after the first line, then
   * 8194 ^ 64 ^ 512 = 8770.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(iifkeyi);
  }

  public int getCMHash() {
    return iifkeyi;
  }

  public int getLongField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        return iifkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Tracking happens inside the matching case, so an unknown index throws without touching
   * modifiedFields.
   */
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        this.iifkeyi = value;
        modifiedFields.add(nIdx);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case IIF_IIFKEYI_IDX:
        return iifkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  /**
   * No writability check is made here, unlike the setters of IifData.
   */
  public void setIifkeyi(int value) {
    this.iifkeyi = value;
    modifiedFields.add(IIF_IIFKEYI_IDX);
  }

  public int getIifkeyi() {
    return iifkeyi;
  }

  public void setIifkeyi(int value, ConditionEnum condition) {
    setIifkeyi(value);
    fieldConditions.put(IIF_IIFKEYI_IDX, condition);
  }

  
  /**
   * Utility method to convert a string value into its key dataset equivalent
   * 
   * @param iifkeyi value to be converted
   * @return IifKeyObj dataset corresponding to underlying value
   */
  public static IifKeyObj toIifKeyObj(String iifkeyi) {
    // parseInt accepts an optional sign, so "-7" gives key -7, and throws NumberFormatException
    // for null, blank or non-digit text such as "7a".
    return new IifKeyObj(Integer.parseInt(iifkeyi));
  }
}
