/*
 * Holds the single integer key of table icfh together with static field and table metadata, so
 * generic dataset code can read and write the value by index as well as through the named
 * accessors. Each write path (the int constructor, setLongField, setIcfhlogkeyi) adds the field
 * index to the inherited modifiedFields set, and the condition overload also stores a
 * ConditionEnum in fieldConditions. Equality looks only at the key value; hashCode mixes that
 * value with smear, while getCMHash returns it unchanged.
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
 * IcfhData key dataset.
 * table icfh - field icfhlogkeyi(int)
 * 
 */
public final class IcfhKeyObj extends DataSetKey implements java.lang.Cloneable, CMHashable {
  private static final long serialVersionUID = 1L;

  public static final int ICFH_ICFHLOGKEYI_IDX = 0;
  /**
   * The first FieldInfo argument matches the entry's array position, which the FIELDINFO[nIdx]
   * lookups below rely on; any other index raises ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(ICFH_ICFHLOGKEYI_IDX, 1, 2, "icfhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
  };
  public static final TableInfo TABLEINFO = new TableInfo("icfh", FIELDINFO, 0);

  private static final int[] KEYLIST = { ICFH_ICFHLOGKEYI_IDX };

  private int icfhlogkeyi;

  public IcfhKeyObj() {
    super();
    clear();
  }
  
  /**
   * Unlike the no-argument constructor, this marks the key field modified, so new IcfhKeyObj(0)
   * reports index 0 as set while new IcfhKeyObj() reports nothing.
   */
  public IcfhKeyObj(int icfhlogkeyi) {
    super();
    clear();
    this.icfhlogkeyi = icfhlogkeyi;
    modifiedFields.add(ICFH_ICFHLOGKEYI_IDX);
  }
  
  /**
   * Copies the value and all three tracking collections through assign, where a null argument is
   * rejected by SafeGuard.
   */
  public IcfhKeyObj(IcfhKeyObj dataset) {
    super();
    assign(dataset);
  }
  
  @Override
  public IcfhKeyObj clone() {
    return new IcfhKeyObj(this);
  }

  @Override
  public IcfhData createReferencedDataSet() {
    return new IcfhData();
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
  public IcfhKeyObj createDataSet() {
    return new IcfhKeyObj();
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
    return new TableRefInfo[0];
  }

  /**
   * Replaces the value, modifiedFields, fieldConditions and notBindableFields with the source's;
   * any other dataset type raises IllegalArgumentException.
   */
  public void assign(AbstractDataSet value) {
    SafeGuard.notNull(value, "DataSet to assign missing");
    
    if (value instanceof IcfhKeyObj dataset) {
      icfhlogkeyi = dataset.icfhlogkeyi;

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
      throw new IllegalArgumentException("Expected IcfhKeyObj");
    }
  }

  /**
   * Resets only the value and modifiedFields; entries in fieldConditions and notBindableFields
   * remain.
   */
  @Override
  public void clear() {
    modifiedFields.clear();
    icfhlogkeyi = 0;
  }

  /**
   * Tracking state plays no part, so two keys with the same value are equal whatever was marked
   * modified.
   */
  @Override
  public boolean equals(Object value) {
    if (this == value) {
      return true;
    }
    
    if (value instanceof IcfhKeyObj other) {
      return icfhlogkeyi == other.icfhlogkeyi;
    } else {
      return false;
    }
  }

  /**
   * Folds high bits into low ones with unsigned shifts: for 4096 the first step gives 4097, and
   * the second gives 4097 ^ 32 ^ 256 = 4385; 0 stays 0.
   */
  private final int smear(int hashCode) {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode() {
    return smear(icfhlogkeyi);
  }

  public int getCMHash() {
    return icfhlogkeyi;
  }

  public int getLongField(int nIdx) {
    switch (nIdx) {
      case ICFH_ICFHLOGKEYI_IDX:
        return icfhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * modifiedFields changes only inside the matching case, so an unknown index throws without
   * touching it.
   */
  public void setLongField(int nIdx, int value) {
    switch (nIdx) {
      case ICFH_ICFHLOGKEYI_IDX:
        this.icfhlogkeyi = value;
        modifiedFields.add(nIdx);
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getNumericField(int nIdx) {
    switch (nIdx) {
      case ICFH_ICFHLOGKEYI_IDX:
        return icfhlogkeyi;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList() {
    return KEYLIST;
  }

  public void setIcfhlogkeyi(int value) {
    this.icfhlogkeyi = value;
    modifiedFields.add(ICFH_ICFHLOGKEYI_IDX);
  }

  public int getIcfhlogkeyi() {
    return icfhlogkeyi;
  }

  /**
   * Sets the value first, then stores the condition under the key index, replacing any earlier
   * condition for it.
   */
  public void setIcfhlogkeyi(int value, ConditionEnum condition) {
    setIcfhlogkeyi(value);
    fieldConditions.put(ICFH_ICFHLOGKEYI_IDX, condition);
  }

  
  /**
   * Utility method to convert a string value into its key dataset equivalent
   * 
   * @param icfhlogkeyi value to be converted
   * @return IcfhKeyObj dataset corresponding to underlying value
   */
  public static IcfhKeyObj toIcfhKeyObj(String icfhlogkeyi) {
    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "42"
    // yields a key of 42 with the field marked modified.
    return new IcfhKeyObj(Integer.parseInt(icfhlogkeyi));
  }
}
