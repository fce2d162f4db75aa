/*
 * Holds one row of table thn as typed fields: three int and short key fields and one byte-array
 * field, plus static FieldInfo and TableInfo metadata that the generic getters read by field
 * index. Every setter, whether named or index-based, stores the value and adds the field index to
 * the inherited modifiedFields set, and the variants taking a ConditionEnum also put it into
 * fieldConditions. Copying goes through assign, which the copy constructor, clone and the nested
 * Builder all rely on, so a copy carries both the values and the modified, condition and
 * not-bindable bookkeeping. Key values move to and from ThnKeyObj, and ThnDataRef supplies the
 * table references.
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

import java.util.Arrays;

/**
 * Dataset class for table THN
 */
@SuppressWarnings("unused")
public final class ThnData extends DataSet implements Cloneable, CMHashable {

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
   * Index of field THNTHNB
   */
  public static final int THN_THNTHNB_IDX = 3;

  /**
   * Field metadata in index order, where each entry's position matches its THN_*_IDX constant; the
   * generic getFieldType, getFieldName, getFieldFlags and getFieldLen index straight into it, so
   * an index outside 0..3 throws ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO =
  {
    new FieldInfo(0, 1, 2, "thnobjkeyi", 0, 0),
    new FieldInfo(1, 1, 1, "thntyps", 0, 0),
    new FieldInfo(2, 9, 2, "thnkavkeyi", 0, 0),
    new FieldInfo(3, 2, 9, "thnthnb", 0, 0),
  };

  /**
   * Table metadata named thn built over FIELDINFO; getTabName and getTableInfo both read it.
   */
  public static final TableInfo TABLEINFO = new TableInfo("thn", FIELDINFO, 0);

  /**
   * Indices of the three key fields, returned by getKeyList and used by the key-object constructor
   * to mark them modified.
   */
  private static final int[] KEYLIST = {0, 1, 2};

  private int thnobjkeyi;

  private short thntyps;

  private int thnkavkeyi;

  /**
   * Set to the shared empty blob by clear; the setters and assign store a copy rather than the
   * caller's array.
   */
  private byte[] thnthnb;

  /**
   * Initializes fields with 0 / empty blob
   */
  public ThnData()
  {
    clear();
  }

  /**
   * After clear, copies the three key values from the key object, then makes exactly the indices
   * from getKeyList the modified set, so the blob stays unmarked.
   */
  public ThnData(final ThnKeyObj key)
  {

    clear();

    thnobjkeyi = key.getThnobjkeyi();

    thntyps = key.getThntyps();

    thnkavkeyi = key.getThnkavkeyi();

    modifiedFields.clear();

    for (int field : getKeyList()) 
    {
      modifiedFields.add(field);
    }
  }

  /**
   * Sets the key fields and marks them as modified
   */
  public ThnData(final int thnobjkeyi, final short thntyps, final int thnkavkeyi)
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
   * Fields start at Java defaults and assign overwrites every one of them, so no clear call is
   * needed first; a null argument is rejected inside assign.
   */
  public ThnData(final ThnData dataset)
  {
    assign(dataset);
  }

  @Override
  public ThnData clone()
  {
    return new ThnData(this);
  }

  /**
   * Static counterparts of the instance metadata getters, usable without an instance; they read
   * the same FIELDINFO array.
   */
  public static int numThnFields()
  {

    return FIELDINFO.length;
  }

  public static int getThnFieldType(int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getThnFieldName(int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public static int getThnFieldFlags(int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getThnFieldLength(int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Looks the name up through the inherited indexOf on this class and turns its -1 result into
   * IllegalArgumentException, so callers never receive -1.
   */
  public static int findThnField(String fieldName)
  {

    int indexOf = indexOf(ThnData.class, fieldName);
    if(indexOf != -1)
    {
      return indexOf;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

  /**
   * Returns a fresh empty instance, not a copy of this one; clone gives a copy.
   */
  @Override
  public ThnData createDataSet()
  {
    return new ThnData();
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

  @Override
  public TableRefInfo[] getTableRefInfo()
  {
    return ThnDataRef.TABLEREFINFO;
  }

  @Override
  public void assign(final AbstractDataSet value)
  {

    // A null argument is rejected by SafeGuard before the type check, and any class other than
    // ThnData then throws IllegalArgumentException.
    SafeGuard.notNull(value, "DataSet to assign missing");
    if (value instanceof ThnData) {
      final ThnData dataset = (ThnData)value;

      thnobjkeyi = dataset.thnobjkeyi;

      thntyps = dataset.thntyps;

      thnkavkeyi = dataset.thnkavkeyi;

      // The blob is copied so the two datasets do not share one array.
      thnthnb = Arrays.copyOf(dataset.thnthnb, dataset.thnthnb.length);
      // Each bookkeeping collection is cleared first and then filled from the source, so state
      // from this object's earlier use does not survive the copy; the null checks let a source
      // without such a collection leave it empty here.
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

      throw new IllegalArgumentException("Expected ThnData");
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

    thnthnb = AbstractDataSet.emptyBlob;

  }

  /**
   * Compares all four fields, the blob by content through Arrays.equals; modified fields and
   * conditions do not affect equality.
   */
  @Override
  public boolean equals(Object value)
  {

    if (this == value)
    {
      return true;
    }

    if (value instanceof ThnData) {
      final ThnData other = (ThnData) value;
      return (thnobjkeyi == other.thnobjkeyi)

             && ((int)thntyps == (int)other.thntyps)

             && (thnkavkeyi == other.thnkavkeyi)

             && (Arrays.equals(thnthnb, other.thnthnb));
    }
    return false;
  }

  /**
   * Folds high bits into low ones with unsigned shifts so that a hash built mostly from shifted
   * fields still varies in its low bits.
   */
  private int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {

    // Mixes only the key fields, which equals also compares, so equal datasets get equal hashes.
    // Example: 1, 2, 3 give 1 ^ 2048 ^ 6291456 = 6293505 before smear. The shift by 21 keeps only
    // the low 11 bits of thnkavkeyi, and a negative thntyps sign-extends over the bits above it.
    return smear(thnobjkeyi ^ (((int)thntyps)<<10)

           ^ (thnkavkeyi<<21));
  }

  @Override
  public int getCMHash()
  {

    // Uses only thnobjkeyi, the same value ThnKeyObj.getCMHash returns, so a dataset and its key
    // give equal results.
    return thnobjkeyi;
  }

  @Override
  public short getShortField(int nIdx)
  {

    // Only thntyps is a short field; any other index throws with the DATASET_TYPE_MISMATCH text.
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

    // The writable check runs before the index is examined.
    assertIsWriteable();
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

  /**
   * Serves the two int key fields; thntyps and the blob are read through other accessors.
   */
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

    assertIsWriteable();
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
    // Reached only after a valid case, because the default branch throws, so a bad index leaves
    // modifiedFields unchanged.
    modifiedFields.add(nIdx);
  }

  @Override
  public byte[] getBlobField(int nIdx)
  {

    switch(nIdx)
    {
      case THN_THNTHNB_IDX:
      return thnthnb;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setBlobField(int nIdx, byte[] value)
  {

    assertIsWriteable();
    // Because this check precedes the switch, a null value is rejected even when the index is also
    // wrong.
    SafeGuard.notNull(value, "Set method called with null value");
    switch(nIdx)
    {
      case THN_THNTHNB_IDX:
      // Copies the caller's array so later changes to it do not reach this dataset.
      thnthnb = Arrays.copyOf(value, value.length);
      modifiedFields.add(nIdx);
      return;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Widens thntyps to int, so a thntyps of -5 comes back as -5 and all three key fields can be
   * read through this one method.
   */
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

  @Override
  public ThnKeyObj createKeyObj()
  {
    // Captures the current key values; later setter calls on this dataset do not change the
    // returned key.
    return new ThnKeyObj(thnobjkeyi, thntyps, thnkavkeyi);
  }

  @Override
  public int[] getKeyList()
  {
    return KEYLIST;
  }

  /**
   * Marks the field modified even when the new value equals the old one.
   */
  public void setThnobjkeyi(final int value)
  {
    assertIsWriteable();

    thnobjkeyi = value;
    modifiedFields.add(THN_THNOBJKEYI_IDX);
  }

  public int getThnobjkeyi()
  {

    return thnobjkeyi;
  }

  public void setThnobjkeyi(final int value, final ConditionEnum condition)
  {

    // The plain setter runs first, so the value and its modified mark are in place before the
    // condition is recorded; the other conditioned setters follow the same order.
    setThnobjkeyi(value);
    fieldConditions.put(THN_THNOBJKEYI_IDX, condition);
  }

  public void setThntyps(final short value)
  {
    assertIsWriteable();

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
    assertIsWriteable();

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

  public void setThnthnb(final byte[] value)
  {

    // The null check comes before the writable check here, the reverse of setBlobField.
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    thnthnb = Arrays.copyOf(value, value.length);
    modifiedFields.add(THN_THNTHNB_IDX);
  }

  public byte[] getThnthnb()
  {

    return thnthnb;
  }

  public void setThnthnb(final byte[] value, final ConditionEnum condition)
  {

    setThnthnb(value);
    fieldConditions.put(THN_THNTHNB_IDX, condition);
  }

  /**
   * Chained setters act on a private dataset; the constructor taking a dataset and build both
   * clone, so neither the passed-in dataset nor any built result shares state with the builder,
   * and it can go on being used after build.
   */
  public static final class Builder {

    private final ThnData data;

    public Builder()
    {
      this.data = new ThnData();
    }

    public Builder(final ThnData data)
    {
      this.data = data.clone();
    }

    public ThnData build()
    {
      return data.clone();
    }

    public Builder setThnobjkeyi(final int value, final ConditionEnum condition)
    {
      data.setThnobjkeyi(value, condition);
      return this;
    }

    public Builder setThnobjkeyi(final int value)
    {
      data.setThnobjkeyi(value);
      return this;
    }

    public Builder setThntyps(final short value, final ConditionEnum condition)
    {
      data.setThntyps(value, condition);
      return this;
    }

    public Builder setThntyps(final short value)
    {
      data.setThntyps(value);
      return this;
    }

    public Builder setThnkavkeyi(final int value, final ConditionEnum condition)
    {
      data.setThnkavkeyi(value, condition);
      return this;
    }

    public Builder setThnkavkeyi(final int value)
    {
      data.setThnkavkeyi(value);
      return this;
    }

    public Builder setThnthnb(final byte[] value, final ConditionEnum condition)
    {
      data.setThnthnb(value, condition);
      return this;
    }

    public Builder setThnthnb(final byte[] value)
    {
      data.setThnthnb(value);
      return this;
    }

  }
}
