/*
 * Holds the three key values of table thn, with the same first three fields and indices as ThnData
 * but without its byte-array field. As in ThnData, every setter adds the field index to
 * modifiedFields and the ConditionEnum variants also record fieldConditions, while copying runs
 * through assign via the copy constructor and clone. Its setters do not call assertIsWriteable.
 * equals, hashCode and getCMHash use the same key fields and formula as ThnData, and ThnData can
 * be built from this key or produce one through createKeyObj.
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
 * Key class for table THN
 */
@SuppressWarnings("unused")
public final class ThnKeyObj extends DataSetKey implements Cloneable, CMHashable {

  private static final long serialVersionUID = 1L;

  /**
   * Index of field THNOBJKEYI
   */
  public static final int THN_THNOBJKEYI_IDX = 0;
  /**
   * Index of field THNTYPS
   */
  public static final int THN_THNTYPS_IDX = 1;
  /**
   * Index of field THNKAVKEYI
   */
  public static final int THN_THNKAVKEYI_IDX = 2;

  /**
   * Same first three entries as ThnData.FIELDINFO, so field indices are interchangeable between a
   * key and its dataset.
   */
  public static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(0, 1, 2, "thnobjkeyi", 0, 0),
    new FieldInfo(1, 1, 1, "thntyps", 0, 0),
    new FieldInfo(2, 9, 2, "thnkavkeyi", 0, 0),
  };

  public static final TableInfo TABLEINFO = new TableInfo("thn", FIELDINFO, 0);

  private static final int[] KEYLIST = {0, 1, 2};

  private int thnobjkeyi;

  private short thntyps;

  private int thnkavkeyi;

  /**
   * Initializes fields with 0
   */
  public ThnKeyObj()
  {
    clear();
  }

  /**
   * Sets the key fields and marks them as modified
   */
  public ThnKeyObj(final int thnobjkeyi, final short thntyps, final int thnkavkeyi)
  {

    clear();

    this.thnobjkeyi = thnobjkeyi;

    this.thntyps = thntyps;

    this.thnkavkeyi = thnkavkeyi;

    modifiedFields.add(THN_THNOBJKEYI_IDX);
    modifiedFields.add(THN_THNTYPS_IDX);
    modifiedFields.add(THN_THNKAVKEYI_IDX);
  }

  /**
   * assign overwrites every field and bookkeeping collection, so no clear is needed first.
   */
  public ThnKeyObj(final ThnKeyObj dataset)
  {
    assign(dataset);
  }

  @Override
  public ThnKeyObj clone()
  {
    return new ThnKeyObj(this);
  }

  /**
   * Returns an empty ThnData; the key values held here are not copied into it.
   */
  @Override
  public ThnData createReferencedDataSet()
  {
    return new ThnData();
  }

  @Override
  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  @Override
  public String getFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  @Override
  public int getFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  @Override
  public int getFieldLen(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public ThnKeyObj createDataSet()
  {
    return new ThnKeyObj();
  }

  @Override
  public String getTabName()
  {
    return TABLEINFO.getTable();
  }

  @Override
  public FieldInfo[] getFieldInfoArr()
  {
    return FIELDINFO;
  }

  @Override
  public TableInfo getTableInfo()
  {
    return TABLEINFO;
  }

  /**
   * Returns a new empty array on each call; references are declared on ThnData only.
   */
  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return new TableRefInfo[0];
  }

  @Override
  public void assign(final AbstractDataSet value)
  {

    // Rejects null, then any type other than ThnKeyObj, so a ThnData cannot be assigned to a key.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof ThnKeyObj) {
      final ThnKeyObj dataset = (ThnKeyObj)value;

      thnobjkeyi = dataset.thnobjkeyi;

      thntyps = dataset.thntyps;

      thnkavkeyi = dataset.thnkavkeyi;
      // Bookkeeping collections are cleared and refilled from the source so none of this key's
      // earlier state remains.
      modifiedFields.clear();

      if(dataset.getModifiedFields() != null)
      {

        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();

      if(dataset.getFieldConditions() != null)
      {

        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();

      if(dataset.getNotBindableFields() != null)
      {

        notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else
    {

      throw new IllegalArgumentException("Expected ThnKeyObj");
    }
  }

  /**
   * Resets all fields and the modified fields
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();
    thnobjkeyi = 0;

    thntyps = 0;

    thnkavkeyi = 0;

  }

  /**
   * Compares only the three key values, matching the fields hashCode mixes.
   */
  @Override
  public boolean equals(Object value)
  {

    if (this == value)
    {
      return true;
    }

    if (value instanceof ThnKeyObj) {
      final ThnKeyObj other = (ThnKeyObj) value;
      return (thnobjkeyi == other.thnobjkeyi)

             && ((int)thntyps == (int)other.thntyps)

             && (thnkavkeyi == other.thnkavkeyi);
    }
    return false;
  }

  private int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {

    // Same formula as ThnData.hashCode, so a key and a dataset with equal key values hash alike;
    // for 1, 2, 3 the value before smear is 6293505.
    return smear(thnobjkeyi ^ (((int)thntyps)<<10)

           ^ (thnkavkeyi<<21));
  }

  @Override
  public int getCMHash()
  {

    return thnobjkeyi;
  }

  @Override
  public short getShortField(int nIdx)
  {

    switch(nIdx)
    {
      case THN_THNTYPS_IDX:
      return thntyps;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(int nIdx, short value)
  {

    // Unlike ThnData, no writable check comes before the change.
    switch(nIdx)
    {
      case THN_THNTYPS_IDX:
      thntyps = value;
      modifiedFields.add(nIdx);
      return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public int getLongField(int nIdx)
  {
    int value = 0;
    switch(nIdx)
    {
      case THN_THNOBJKEYI_IDX:
      value = thnobjkeyi;
      break;
      case THN_THNKAVKEYI_IDX:
      value = thnkavkeyi;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  @Override
  public void setLongField(int nIdx, int value)
  {

    switch(nIdx)
    {
      case THN_THNOBJKEYI_IDX:
      thnobjkeyi = value;
      break;
      case THN_THNKAVKEYI_IDX:
      thnkavkeyi = value;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    // Runs only after a valid case, because the default branch throws.
    modifiedFields.add(nIdx);
  }

  @Override
  public int getNumericField(int nIdx)
  {
    int value = 0;
    switch(nIdx)
    {
      case THN_THNOBJKEYI_IDX:
      value = thnobjkeyi;
      break;
      case THN_THNTYPS_IDX:
      value = thntyps;
      break;
      case THN_THNKAVKEYI_IDX:
      value = thnkavkeyi;
      break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return value;
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setThnobjkeyi(final int value)
  {

    thnobjkeyi = value;
    modifiedFields.add(THN_THNOBJKEYI_IDX);
  }

  public int getThnobjkeyi()
  {

    return thnobjkeyi;
  }

  public void setThnobjkeyi(final int value, final ConditionEnum condition)
  {

    setThnobjkeyi(value);
    fieldConditions.put(THN_THNOBJKEYI_IDX, condition);
  }

  public void setThntyps(final short value)
  {

    thntyps = value;
    modifiedFields.add(THN_THNTYPS_IDX);
  }

  public short getThntyps()
  {

    return thntyps;
  }

  public void setThntyps(final short value, final ConditionEnum condition)
  {

    setThntyps(value);
    fieldConditions.put(THN_THNTYPS_IDX, condition);
  }

  public void setThnkavkeyi(final int value)
  {

    thnkavkeyi = value;
    modifiedFields.add(THN_THNKAVKEYI_IDX);
  }

  public int getThnkavkeyi()
  {

    return thnkavkeyi;
  }

  public void setThnkavkeyi(final int value, final ConditionEnum condition)
  {

    setThnkavkeyi(value);
    fieldConditions.put(THN_THNKAVKEYI_IDX, condition);
  }

  /**
   * Parses each string with Integer.parseInt or Short.parseShort, so malformed text or a thntyps
   * outside -32768..32767 throws NumberFormatException; for example "5", "1", "7" give a key with
   * all three fields marked modified.
   */
  public static ThnKeyObj toThnKeyObj(final String thnobjkeyi, final String thntyps, final String thnkavkeyi)
  {
    return new ThnKeyObj(Integer.parseInt(thnobjkeyi), Short.parseShort(thntyps), Integer.parseInt(thnkavkeyi));
  }

}
