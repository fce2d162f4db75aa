/*
 * Holds the single integer key of the "fca" table, pairing static field and table metadata with a
 * per-instance record of which fields were set. The int constructor and the setters write fcakeyi
 * and add index 0 to modifiedFields, and the conditional setter also stores a ConditionEnum in
 * fieldConditions. Copies go through assign, which duplicates the value and the three tracking
 * collections. Equality and hashing look only at the key value, and createReferencedDataSet yields
 * a fresh, empty FcaData.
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

public final class FcaKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  // Field Indices
  public static final int FCA_FCAKEYI_IDX = 0;

  public final static FieldInfo[] FIELDINFO = 
  {
     new FieldInfo(FCA_FCAKEYI_IDX, 1, 2, "fcakeyi", 0, 0),
  };

  // Table Info (static)
  public final static TableInfo TABLEINFO = new TableInfo("fca", FIELDINFO, 0);
  /**
   * Indices of the key fields within FIELDINFO; here only index 0, fcakeyi.
   */
  private static final int[] KEYLIST = new int[] { 0 };

  // Field Definitions
  private int fcakeyi;

  // Constructors
  public FcaKeyObj() 
  {
	  clear();
  }

  /**
   * Marks field 0 as modified even for 0, so FcaKeyObj(0) reports fcakeyi as set while new
   * FcaKeyObj() holds the same value unmarked.
   */
  public FcaKeyObj(int fcakeyi) 
  {
    clear();
    this.fcakeyi = fcakeyi;
    modifiedFields.add(FCA_FCAKEYI_IDX);
  }

  /**
   * Copy constructor; assign rejects null through SafeGuard and copies the value with its modified
   * fields, conditions and not-bindable fields.
   */
  public FcaKeyObj(FcaKeyObj dataset)
  {
    assign(dataset);
  }

  // Methods
  @Override
  public FcaKeyObj clone()
  {
    return new FcaKeyObj(this);
  }

  @Override
  public FcaData createReferencedDataSet()
  {
    return new FcaData();
  }

  /**
   * The metadata accessors index FIELDINFO directly, so any index other than 0 raises
   * ArrayIndexOutOfBoundsException rather than DATASET_TYPE_MISMATCH.
   */
  public int numFields()
  {
    return FIELDINFO.length;
  }

  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }
  
  @Override
  public FcaKeyObj createDataSet()
  {
    return new FcaKeyObj();
  }

  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[0];
  }

  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof FcaKeyObj)
    {
      FcaKeyObj dataset = (FcaKeyObj) value;
      
      // Fields
      fcakeyi = dataset.fcakeyi;

      // Field infos 
      modifiedFields.clear();
      // Each source collection is checked for null before copying, and a null source leaves the
      // cleared target empty.
      if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
    }
    else
    {
      throw new IllegalArgumentException("Expected FcaKeyObj");
    }
  }

  /**
   * Resets only the value and modifiedFields; fieldConditions and notBindableFields keep their
   * entries.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();
    fcakeyi = 0;
  }

  /**
   * Compares only fcakeyi, so keys with equal values but different tracking state are equal.
   */
  @Override
  public boolean equals(Object value)
  {
    if (this == value)
      return true;
    if (value instanceof FcaKeyObj)
    {
      FcaKeyObj other = (FcaKeyObj) value;

      if (fcakeyi != other.fcakeyi)
        return false;

      return true;
    }
    return false;
  }

  /**
   * Folds high bits into low ones by XOR with right shifts; for 4096 the first step gives 4096 ^ 1
   * = 4097, then 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    return smear(fcakeyi);
  }

  /**
   * Returns the raw key value, without the smearing applied in hashCode.
   */
  public int getCMHash()
  {
    return fcakeyi;
  }

  // Get Long Field
  public int getLongField(int nIdx)
  {
    switch (nIdx)
    {
    case FCA_FCAKEYI_IDX:
      return fcakeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Set Long Field
  public void setLongField(int nIdx, int value)
  {
    switch (nIdx)
    {
    case FCA_FCAKEYI_IDX:
      fcakeyi = (int) value;
      modifiedFields.add(nIdx);
      break;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  // Numeric Field getter
  @Override
  public int getNumericField(int p_nFieldIdx)
  {
    switch (p_nFieldIdx)
    {
    case FCA_FCAKEYI_IDX:
      return fcakeyi;
    default:
      throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setFcakeyi(int value)
  {
    fcakeyi = value;
    modifiedFields.add(FCA_FCAKEYI_IDX);
  }

  public int getFcakeyi()
  {
    return fcakeyi;
  }

  public void setFcakeyi(int value, ConditionEnum condition)
  {
    setFcakeyi(value);
    fieldConditions.put(FCA_FCAKEYI_IDX, condition);
  }

  /**
   * Parses a decimal string, so "42" gives a key of 42 with field 0 marked modified; null or
   * non-numeric text makes Integer.parseInt throw NumberFormatException.
   */
  public static FcaKeyObj toFcaKeyObj(String fcakeyi) {
	 return new FcaKeyObj(Integer.parseInt(fcakeyi));
  }
}
