/*
 * Holds the single int key field of the "rkp" table as a DataSetKey, together with the field and
 * table metadata that lets generic code handle it by index. The value constructor, setRkpkeyi and
 * setLongField each store the value and add index 0 to the inherited modifiedFields set. The
 * condition overload also stores a ConditionEnum in fieldConditions. Copies go through assign,
 * which copies the value and all three inherited collections, while equals and hashCode look only
 * at rkpkeyi.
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

public final class RkpKeyObj extends DataSetKey implements Cloneable, CMHashable
{
   
  private static final long serialVersionUID = 1L;

  public static final int RKP_RKPKEYI_IDX = 0;

  /**
   * The one FieldInfo sits at index RKP_RKPKEYI_IDX, so the index-based metadata getters accept
   * only 0; any other index raises ArrayIndexOutOfBoundsException from the array access.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]
                                           { new FieldInfo(RKP_RKPKEYI_IDX, (short)1, 2, "rkpkeyi", 0, 0)
                                           };
  public static final TableInfo TABLEINFO = new TableInfo("rkp", FIELDINFO, 0);

  /**
   * The key is field index 0 alone; getKeyList hands out this shared array itself.
   */
  private static final int[] KEYLIST = new int[] { 0 };

  private int rkpkeyi;

  public RkpKeyObj()
  {
    super();
    clear();
  }

  public RkpKeyObj(int _rkpkeyi)
  {
    super();
    // clear runs before the value is stored, so the add below leaves modifiedFields holding
    // exactly index 0.
    clear();
    rkpkeyi = _rkpkeyi;
    modifiedFields.add(RKP_RKPKEYI_IDX);
  }

  public RkpKeyObj(RkpKeyObj dataSet)
  {
    super();
    assign(dataSet);
  }

  @Override
  public RkpKeyObj clone()
  {
    RkpKeyObj clone = new RkpKeyObj(this);
    return clone;
  }

  @Override
  public RkpData createReferencedDataSet()
  {
    return new RkpData();
  }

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
  public RkpKeyObj createDataSet()
  {
    return new RkpKeyObj();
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

  /**
   * Rejects anything but an RkpKeyObj with IllegalArgumentException after the SafeGuard.notNull
   * check. Each target collection is cleared before copying, so no earlier state survives, and a
   * null source collection leaves the target empty.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RkpKeyObj)
    {
      RkpKeyObj dataSet = (RkpKeyObj)value;
      this.rkpkeyi = dataSet.rkpkeyi;
      this.modifiedFields.clear();
      if (dataSet.getModifiedFields() != null)
        this.modifiedFields.addAll(dataSet.getModifiedFields());
      this.fieldConditions.clear();
      if (dataSet.getFieldConditions() != null)
        this.fieldConditions.putAll(dataSet.getFieldConditions());
      this.notBindableFields.clear();
      if (dataSet.getNotBindableFields() != null)
        this.notBindableFields.addAll(dataSet.getNotBindableFields());
    }
    else
      throw new IllegalArgumentException("Expected RkpKeyObj");
  }

  @Override
  public void clear()
  {
    // Only modifiedFields is emptied; fieldConditions and notBindableFields keep their entries.
    modifiedFields.clear();
    rkpkeyi = 0;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj instanceof RkpKeyObj)
    {
      RkpKeyObj that = (RkpKeyObj) obj;
      return
        (this.rkpkeyi == that.rkpkeyi);
    }
    return false;
  }

  /**
   * XORs right-shifted copies of the value into itself so that high bits reach the low bits, e.g.
   * 0x100000 becomes 0x100101 after the first step and 0x112113 after the second.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    return smear(rkpkeyi);
  }

  /**
   * Unlike hashCode, this returns the raw key value without smearing.
   */
  public int getCMHash()
  {
    return rkpkeyi;
  }

  public int getLongField(int nIdx)
  {
    switch(nIdx)
    {
      case RKP_RKPKEYI_IDX :
        return rkpkeyi;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * An unknown index throws before modifiedFields.add runs, so a failed call records nothing.
   */
  public void setLongField(int nIdx, int value)
  {
    switch(nIdx)
    {
      case RKP_RKPKEYI_IDX :
        rkpkeyi = value;break;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx)
  {
    switch(nIdx)
    {
      case RKP_RKPKEYI_IDX :
        return rkpkeyi;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setRkpkeyi(int value)
  {
    rkpkeyi = value;
    modifiedFields.add(RKP_RKPKEYI_IDX);
  }

  public int getRkpkeyi()
  {
    return rkpkeyi;
  }
  
  /**
   * The value is stored and marked modified first, then the condition is put into fieldConditions
   * under the same index.
   */
  public void setRkpkeyi(int value, ConditionEnum condition)
  {
    setRkpkeyi(value);
    fieldConditions.put(RKP_RKPKEYI_IDX, condition);
  }

  /**
   * Integer.parseInt throws NumberFormatException for text that is not a decimal int, so "42"
   * yields a key of 42 with index 0 marked modified, while "4.2" throws.
   */
  public static RkpKeyObj toRkpKeyObj(String rkpkeyi)
  {
    return new RkpKeyObj(Integer.parseInt(rkpkeyi));
  }

}
