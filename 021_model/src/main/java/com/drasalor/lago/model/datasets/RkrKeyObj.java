/*
 * Holds the two-field key of the "rkr" table, rkrrkpkeyi and rkrtyps, with field metadata built
 * like the first two entries of RkrData.FIELDINFO and the same table name. RkrData.createKeyObj
 * builds one of these from a row, and the RkrData(RkrKeyObj) constructor turns one back into a
 * row. hashCode uses the same formula as RkrData.hashCode, so a key and the row it came from hash
 * to the same value. The setters mark fields in modifiedFields as RkrData's do but make no
 * writeability check, and copies go through assign.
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

public final class RkrKeyObj extends DataSetKey implements Cloneable, CMHashable
{
   
  private static final long serialVersionUID = 1L;

  public static final int RKR_RKRRKPKEYI_IDX = 0;
  public static final int RKR_RKRTYPS_IDX = 1;
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]
                                           { new FieldInfo(RKR_RKRRKPKEYI_IDX, (short)9, 2, "rkrrkpkeyi", 0, 0)
                                           , new FieldInfo(RKR_RKRTYPS_IDX, (short)1, 1, "rkrtyps", 0, 0)
                                           };
  public static final TableInfo TABLEINFO = new TableInfo("rkr", FIELDINFO, 0);

  /**
   * Both fields form the key; getKeyList returns this array as it is.
   */
  private static final int[] KEYLIST = new int[] { 0, 1 };

  private int rkrrkpkeyi;
  private short rkrtyps;

  public RkrKeyObj()
  {
    super();
    clear();
  }

  /**
   * clear runs first so that modifiedFields afterwards holds exactly indices 0 and 1.
   */
  public RkrKeyObj(int _rkrrkpkeyi, short _rkrtyps)
  {
    super();
    clear();
    rkrrkpkeyi = _rkrrkpkeyi;
    rkrtyps = _rkrtyps;
    modifiedFields.add(RKR_RKRRKPKEYI_IDX);
    modifiedFields.add(RKR_RKRTYPS_IDX);
  }

  public RkrKeyObj(RkrKeyObj dataSet)
  {
    super();
    assign(dataSet);
  }

  @Override
  public RkrKeyObj clone()
  {
    RkrKeyObj clone = new RkrKeyObj(this);
    return clone;
  }

  /**
   * Returns a fresh RkrData with every field 0; this object's key values are not carried over.
   */
  @Override
  public RkrData createReferencedDataSet()
  {
    return new RkrData();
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
  public RkrKeyObj createDataSet()
  {
    return new RkrKeyObj();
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
   * Only another RkrKeyObj is accepted, not an RkrData with the same key values. Each inherited
   * collection is cleared and then refilled from the source's collection when that one is not
   * null.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RkrKeyObj)
    {
      RkrKeyObj dataSet = (RkrKeyObj)value;
      this.rkrrkpkeyi = dataSet.rkrrkpkeyi;
      this.rkrtyps = dataSet.rkrtyps;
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
      throw new IllegalArgumentException("Expected RkrKeyObj");
  }

  @Override
  public void clear()
  {
    // Zeroes both key fields and empties modifiedFields, leaving fieldConditions and
    // notBindableFields as they were.
    modifiedFields.clear();
    rkrrkpkeyi = 0;
    rkrtyps = 0;
  }

  /**
   * Requires an RkrKeyObj on both sides, so a key never equals an RkrData, even when the key
   * fields match.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj instanceof RkrKeyObj)
    {
      RkrKeyObj that = (RkrKeyObj) obj;
      return
        (this.rkrrkpkeyi == that.rkrrkpkeyi)
        && (this.rkrtyps == that.rkrtyps);
    }
    return false;
  }

  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    // Same formula as RkrData.hashCode, rkrrkpkeyi ^ (rkrtyps << 16), then smeared. For example 7
    // and 1 give 0x10007, which smear turns into 0x11216.
    return smear(rkrrkpkeyi ^ rkrtyps << 16);
  }

  /**
   * Returns rkrtyps alone, widened to int, matching RkrData.getCMHash for the same key values.
   */
  public int getCMHash()
  {
    return rkrtyps;
  }

  public short getShortField(int nIdx)
  {
    switch(nIdx)
    {
      case RKR_RKRTYPS_IDX :
        return rkrtyps;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Unlike RkrData.setShortField there is no writeability check here; a wrong index throws before
   * modifiedFields is touched.
   */
  public void setShortField(int nIdx, short value)
  {
    switch(nIdx)
    {
      case RKR_RKRTYPS_IDX :
        rkrtyps = value;break;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  public int getLongField(int nIdx)
  {
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        return rkrrkpkeyi;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public void setLongField(int nIdx, int value)
  {
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        rkrrkpkeyi = value;break;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Reads either key field, widening rkrtyps to int; indices 2 and 3, which exist in RkrData,
   * throw here.
   */
  @Override
  public int getNumericField(int nIdx)
  {
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        return rkrrkpkeyi;
      case RKR_RKRTYPS_IDX :
        return rkrtyps;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setRkrrkpkeyi(int value)
  {
    rkrrkpkeyi = value;
    modifiedFields.add(RKR_RKRRKPKEYI_IDX);
  }

  public int getRkrrkpkeyi()
  {
    return rkrrkpkeyi;
  }
  
  public void setRkrrkpkeyi(int value, ConditionEnum condition)
  {
    setRkrrkpkeyi(value);
    fieldConditions.put(RKR_RKRRKPKEYI_IDX, condition);
  }

  public void setRkrtyps(short value)
  {
    rkrtyps = value;
    modifiedFields.add(RKR_RKRTYPS_IDX);
  }

  public short getRkrtyps()
  {
    return rkrtyps;
  }
  
  public void setRkrtyps(short value, ConditionEnum condition)
  {
    setRkrtyps(value);
    fieldConditions.put(RKR_RKRTYPS_IDX, condition);
  }

  /**
   * Parses both strings as decimal numbers. Integer.parseInt and Short.parseShort throw
   * NumberFormatException on bad text, and Short.parseShort also rejects values outside -32768 to
   * 32767, so "12","40000" throws while "12","3" gives the key (12, 3).
   */
  public static RkrKeyObj toRkrKeyObj(String rkrrkpkeyi, String rkrtyps)
  {
    return new RkrKeyObj(Integer.parseInt(rkrrkpkeyi), Short.parseShort(rkrtyps));
  }

}
