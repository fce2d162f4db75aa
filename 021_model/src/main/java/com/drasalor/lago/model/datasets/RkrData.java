/*
 * Represents one row of the "rkr" table with four fields, of which the first two, rkrrkpkeyi and
 * rkrtyps, form the key named in KEYLIST. Values arrive through the typed setters, the index-based
 * setShortField and setLongField, or the Builder. Each instance setter first runs the inherited
 * assertIsWriteable check and then adds its field index to modifiedFields. createKeyObj and the
 * RkrData(RkrKeyObj) constructor convert between a row and its two-field key, and getTableRefInfo
 * exposes the link to the "rkp" table held in RkrDataRef.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class RkrData extends DataSet implements Cloneable, CMHashable
{
   
  private static final long serialVersionUID = 1L;

  public static final int RKR_RKRRKPKEYI_IDX = 0;
  public static final int RKR_RKRTYPS_IDX = 1;
  public static final int RKR_RKRREFI_IDX = 2;
  public static final int RKR_RKRFLGI_IDX = 3;
  /**
   * Each entry is stored at its own index constant, so FIELDINFO[i] describes field i; the first
   * two entries are built with the same arguments as RkrKeyObj.FIELDINFO.
   */
  public static final FieldInfo[] FIELDINFO = new FieldInfo[]
                                           { new FieldInfo(RKR_RKRRKPKEYI_IDX, (short)9, 2, "rkrrkpkeyi", 0, 0)
                                           , new FieldInfo(RKR_RKRTYPS_IDX, (short)1, 1, "rkrtyps", 0, 0)
                                           , new FieldInfo(RKR_RKRREFI_IDX, (short)0, 2, "rkrrefi", 0, 0)
                                           , new FieldInfo(RKR_RKRFLGI_IDX, (short)2, 2, "rkrflgi", 0, 0)
                                           };
  public static final TableInfo TABLEINFO = new TableInfo("rkr", FIELDINFO, 0);

  private static final int[] KEYLIST = new int[] { 0, 1 };

  private int rkrrkpkeyi;
  private short rkrtyps;
  private int rkrrefi;
  private int rkrflgi;

  public RkrData()
  {
    super();
    clear();
  }

  /**
   * Only the two key fields are copied, so rkrrefi and rkrflgi stay 0 from clear. modifiedFields
   * ends up holding exactly the KEYLIST indices 0 and 1.
   */
  public RkrData(RkrKeyObj key)
  {
    super();
    clear();
    this.rkrrkpkeyi = key.getRkrrkpkeyi();
    this.rkrtyps = key.getRkrtyps();
    modifiedFields.clear();
    for (int keyIdx : getKeyList())
      modifiedFields.add(keyIdx);
  }

  /**
   * Assigns the fields directly rather than through the setters, so no writeability check runs
   * here.
   */
  public RkrData(int _rkrrkpkeyi, short _rkrtyps)
  {
    super();
    clear();
    rkrrkpkeyi = _rkrrkpkeyi;
    rkrtyps = _rkrtyps;
    modifiedFields.add(RKR_RKRRKPKEYI_IDX);
    modifiedFields.add(RKR_RKRTYPS_IDX);
  }

  public RkrData(RkrData dataSet)
  {
    super();
    assign(dataSet);
  }

  @Override
  public RkrData clone()
  {
    RkrData clone = new RkrData(this);
    return clone;
  }

  public static int numRkrFields()
  {
    return FIELDINFO.length;
  }

  public static int getRkrFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getRkrFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public static int getRkrFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getRkrFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * A result of -1 from the inherited indexOf is treated as "not found" and reported as
   * IllegalArgumentException naming the field.
   */
  public static int findRkrField(String fieldName)
  {
    int field = indexOf(RkrData.class, fieldName);
    if (field != -1)
      return field;
    throw new IllegalArgumentException("Illegal field name: " +fieldName);
  }

  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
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
  public RkrData createDataSet()
  {
    return new RkrData();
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

  /**
   * Returns the shared RkrDataRef array itself, so every call yields the same instance.
   */
  public TableRefInfo[] getTableRefInfo()
  {
    return RkrDataRef.TABLEREFINFO;
  }

  /**
   * Copies all four fields plus modifiedFields, fieldConditions and notBindableFields, clearing
   * each target collection first; unlike the setters it makes no assertIsWriteable call.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof RkrData)
    {
      RkrData dataSet = (RkrData)value;
      this.rkrrkpkeyi = dataSet.rkrrkpkeyi;
      this.rkrtyps = dataSet.rkrtyps;
      this.rkrrefi = dataSet.rkrrefi;
      this.rkrflgi = dataSet.rkrflgi;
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
      throw new IllegalArgumentException("Expected RkrData");
  }

  public void clear()
  {
    modifiedFields.clear();
    rkrrkpkeyi = 0;
    rkrtyps = 0;
    rkrrefi = 0;
    rkrflgi = 0;
  }

  /**
   * Compares all four fields, while hashCode uses only the two key fields. Rows that are equal
   * here therefore always hash alike, and rows that differ only in rkrrefi or rkrflgi share a
   * hash.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj instanceof RkrData)
    {
      RkrData that = (RkrData) obj;
      return
        (this.rkrrkpkeyi == that.rkrrkpkeyi)
        && (this.rkrtyps == that.rkrtyps)
        && (this.rkrrefi == that.rkrrefi)
        && (this.rkrflgi == that.rkrflgi);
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
    // Shift binds tighter than XOR, so this is rkrrkpkeyi ^ (rkrtyps << 16). For example 5 and 2
    // give 0x20005 before smearing, and a negative rkrtyps such as -1 sign-extends to 0xFFFF0000,
    // flipping the whole upper half.
    return smear(rkrrkpkeyi ^ rkrtyps << 16);
  }

  public int getCMHash()
  {
    // Returns rkrtyps widened to int, so rows with the same rkrtyps share this value whatever
    // their rkrrkpkeyi.
    return rkrtyps;
  }

  /**
   * rkrtyps is the only short field; every other index, including the int fields, throws the
   * type-mismatch IllegalArgumentException.
   */
  @Override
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

  @Override
  public void setShortField(int nIdx, short value)
  {
    // The writeability check runs before the index is validated, so it applies even to a call that
    // would then throw for a wrong index.
    assertIsWriteable();
    switch(nIdx)
    {
      case RKR_RKRTYPS_IDX :
        rkrtyps = value;break;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    modifiedFields.add(nIdx);
  }

  /**
   * Serves the three int fields at indices 0, 2 and 3; index 1 holds the short field and throws
   * here.
   */
  @Override
  public int getLongField(int nIdx)
  {
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        return rkrrkpkeyi;
      case RKR_RKRREFI_IDX :
        return rkrrefi;
      case RKR_RKRFLGI_IDX :
        return rkrflgi;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setLongField(int nIdx, int value)
  {
    assertIsWriteable();
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        rkrrkpkeyi = value;break;
      case RKR_RKRREFI_IDX :
        rkrrefi = value;break;
      case RKR_RKRFLGI_IDX :
        rkrflgi = value;break;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Reached only after a valid case, so a rejected index is never added to modifiedFields.
    modifiedFields.add(nIdx);
  }

  /**
   * Accepts every index from 0 to 3 and widens rkrtyps to int, so any field can be read without
   * knowing its declared type.
   */
  public int getNumericField(int nIdx)
  {
    switch(nIdx)
    {
      case RKR_RKRRKPKEYI_IDX :
        return rkrrkpkeyi;
      case RKR_RKRTYPS_IDX :
        return rkrtyps;
      case RKR_RKRREFI_IDX :
        return rkrrefi;
      case RKR_RKRFLGI_IDX :
        return rkrflgi;
      default	:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public RkrKeyObj createKeyObj()
  {
    // Built from the current key values only, through the RkrKeyObj value constructor, so both key
    // indices are marked modified there whatever this row's modifiedFields holds.
    return new RkrKeyObj(rkrrkpkeyi,rkrtyps);
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setRkrrkpkeyi(int value)
  {
    assertIsWriteable();
    rkrrkpkeyi = value;
    modifiedFields.add(RKR_RKRRKPKEYI_IDX);
  }

  public int getRkrrkpkeyi()
  {
    return rkrrkpkeyi;
  }
  
  /**
   * Each condition overload calls the plain setter first, so the writeability check and the
   * modified mark happen before the condition is stored under that field's index.
   */
  public void setRkrrkpkeyi(int value, ConditionEnum condition)
  {
    setRkrrkpkeyi(value);
    fieldConditions.put(RKR_RKRRKPKEYI_IDX, condition);
  }

  public void setRkrtyps(short value)
  {
    assertIsWriteable();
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

  public void setRkrrefi(int value)
  {
    assertIsWriteable();
    rkrrefi = value;
    modifiedFields.add(RKR_RKRREFI_IDX);
  }

  public int getRkrrefi()
  {
    return rkrrefi;
  }
  
  public void setRkrrefi(int value, ConditionEnum condition)
  {
    setRkrrefi(value);
    fieldConditions.put(RKR_RKRREFI_IDX, condition);
  }

  public void setRkrflgi(int value)
  {
    assertIsWriteable();
    rkrflgi = value;
    modifiedFields.add(RKR_RKRFLGI_IDX);
  }

  public int getRkrflgi()
  {
    return rkrflgi;
  }
  
  public void setRkrflgi(int value, ConditionEnum condition)
  {
    setRkrflgi(value);
    fieldConditions.put(RKR_RKRFLGI_IDX, condition);
  }

  /**
   * Wraps a private RkrData that is copied on the way in and on the way out: the RkrData
   * constructor clones its argument and build returns a clone. Later builder setter calls
   * therefore never change the row passed in or a row already built.
   */
  public static final class Builder
  {
    private final RkrData data;

    public Builder()
    {
      data = new RkrData();
    }

    public Builder(RkrData data)
    {
      this.data = data.clone();
    }

    /**
     * Each call yields a fresh copy, so repeated calls give independent rows from the same builder
     * state.
     */
    public RkrData build()
    {
      return data.clone();
    }

    public Builder setRkrrkpkeyi(int value)
    {
      data.setRkrrkpkeyi(value);
      return this;
    }
    public Builder setRkrrkpkeyi(int value, ConditionEnum condition)
    {
      data.setRkrrkpkeyi(value, condition);
      return this;
    }

    public Builder setRkrtyps(short value)
    {
      data.setRkrtyps(value);
      return this;
    }
    public Builder setRkrtyps(short value, ConditionEnum condition)
    {
      data.setRkrtyps(value, condition);
      return this;
    }

    public Builder setRkrrefi(int value)
    {
      data.setRkrrefi(value);
      return this;
    }
    public Builder setRkrrefi(int value, ConditionEnum condition)
    {
      data.setRkrrefi(value, condition);
      return this;
    }

    public Builder setRkrflgi(int value)
    {
      data.setRkrflgi(value);
      return this;
    }
    public Builder setRkrflgi(int value, ConditionEnum condition)
    {
      data.setRkrflgi(value, condition);
      return this;
    }

  }
}
