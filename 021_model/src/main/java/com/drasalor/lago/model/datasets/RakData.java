/*
 * Data record for the rak table with nine columns: six int fields, two short fields and one
 * String, reachable through named getters and setters or through index constants that match
 * FIELDINFO positions. Every setter, named or index-based, calls assertIsWriteable before storing,
 * then adds the field index to modifiedFields, and the conditional overloads also store a
 * ConditionEnum in fieldConditions. Only rakkeyi forms the key: KEYLIST, createKeyObj, hashCode
 * and getCMHash use it alone, while equals compares all nine fields. The nested Builder works on a
 * private copy and hands out clones.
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

import java.util.Objects;

public final class RakData extends DataSet implements Cloneable, CMHashable
{

  private static final long serialVersionUID = 1L;

  /**
   * Each index constant equals the field's position in FIELDINFO and its first FieldInfo argument;
   * the typed get/set switches and modifiedFields all use these numbers.
   */
  public static final int RAK_RAKKEYI_IDX = 0;

  public static final int RAK_RAKKTYKEYI_IDX = 1;

  public static final int RAK_RAKBEZC_IDX = 2;

  public static final int RAK_RAKVNRS_IDX = 3;

  public static final int RAK_RAKTYPS_IDX = 4;

  public static final int RAK_RAKBREI_IDX = 5;

  public static final int RAK_RAKHOEI_IDX = 6;

  public static final int RAK_RAKFLGI_IDX = 7;

  public static final int RAK_RAKRAKKEYI_IDX = 8;

  /**
   * Order must stay aligned with the *_IDX constants, since getFieldName(n) and the other metadata
   * getters index this array directly; an index outside 0..8 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(0, 1, 2, "rakkeyi", 0, 0),
      new FieldInfo(1, 8, 2, "rakktykeyi", 0, 0),
      new FieldInfo(2, 0, 14, "rakbezc", 80, 0),
      new FieldInfo(3, 0, 1, "rakvnrs", 0, 0),
      new FieldInfo(4, 0, 1, "raktyps", 0, 0),
      new FieldInfo(5, 0, 2, "rakbrei", 0, 0),
      new FieldInfo(6, 0, 2, "rakhoei", 0, 0),
      new FieldInfo(7, 2, 2, "rakflgi", 0, 0),
      new FieldInfo(8, 2, 2, "rakrakkeyi", 0, 0),};

  public static final TableInfo TABLEINFO = new TableInfo("rak", FIELDINFO, 0);

  /**
   * Only rakkeyi is a key column; the key-object constructor and createKeyObj depend on this
   * single entry.
   */
  private static final int[] KEYLIST = { RAK_RAKKEYI_IDX };

  private int rakkeyi;

  private int rakktykeyi;

  private String rakbezc;

  private short rakvnrs;

  private short raktyps;

  private int rakbrei;

  private int rakhoei;

  private int rakflgi;

  private int rakrakkeyi;

  public RakData()
  {
    clear();
  }

  /**
   * Copies only the key value from the key object and marks exactly the key-list indexes, here
   * just 0, as modified; all other fields keep their clear() defaults and stay unmarked. A null
   * key throws NullPointerException at getRakkeyi.
   */
  public RakData(final RakKeyObj key)
  {
    clear();

    rakkeyi = key.getRakkeyi();

    modifiedFields.clear();
    for (final int field : getKeyList())
    {
      modifiedFields.add(field);
    }
  }

  /**
   * Sets the key directly and marks only index 0, giving the same state the key-object constructor
   * produces for the same value.
   */
  public RakData(final int rakkeyi)
  {
    clear();
    this.rakkeyi = rakkeyi;
    this.modifiedFields.add(RAK_RAKKEYI_IDX);
  }

  /**
   * Relies on assign for the full state, including the bookkeeping collections, so no clear() call
   * is needed first.
   */
  public RakData(final RakData dataset)
  {
    assign(dataset);
  }

  @Override
  public RakData clone()
  {
    return new RakData(this);
  }

  /**
   * Static forms of the metadata getters, usable without an instance because FIELDINFO is static.
   */
  public static int numRakFields()
  {
    return FIELDINFO.length;
  }

  public static int getRakFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public static String getRakFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public static int getRakFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public static int getRakFieldLength(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  /**
   * Looks up the name through the inherited indexOf on this class and turns its -1 not-found
   * result into an IllegalArgumentException that names the field.
   */
  public static int findRakField(final String fieldName)
  {
    final int indexOf = indexOf(RakData.class, fieldName);
    if (indexOf != -1)
    {
      return indexOf;
    }
    throw new IllegalArgumentException("Illegal field name: " + fieldName);
  }

  public int numFields()
  {
    return FIELDINFO.length;
  }

  @Override
  public int getFieldType(final int nIdx)
  {
    return FIELDINFO[nIdx].getType();
  }

  public String getFieldName(final int nIdx)
  {
    return FIELDINFO[nIdx].getField();
  }

  public int getFieldFlags(final int nIdx)
  {
    return FIELDINFO[nIdx].getFlags();
  }

  public int getFieldLen(final int nIdx)
  {
    return FIELDINFO[nIdx].getLength();
  }

  @Override
  public RakData createDataSet()
  {
    return new RakData();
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
   * Returns the shared array from RakDataRef, so every instance reports the same relations.
   */
  public TableRefInfo[] getTableRefInfo()
  {
    return RakDataRef.TABLEREFINFO;
  }

  /**
   * Copies all nine values and replaces the three bookkeeping collections with the source's
   * entries; rakbezc is shared by reference, which needs no deep copy because String is immutable.
   * Anything other than a RakData is refused with IllegalArgumentException.
   */
  public void assign(final AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (value instanceof RakData)
    {
      final RakData dataset = (RakData) value;

      rakkeyi = dataset.rakkeyi;
      rakktykeyi = dataset.rakktykeyi;
      rakbezc = dataset.rakbezc;
      rakvnrs = dataset.rakvnrs;
      raktyps = dataset.raktyps;
      rakbrei = dataset.rakbrei;
      rakhoei = dataset.rakhoei;
      rakflgi = dataset.rakflgi;
      rakrakkeyi = dataset.rakrakkeyi;

      modifiedFields.clear();
      if (dataset.getModifiedFields() != null)
      {
        modifiedFields.addAll(dataset.getModifiedFields());
      }
      fieldConditions.clear();
      if (dataset.getFieldConditions() != null)
      {
        fieldConditions.putAll(dataset.getFieldConditions());
      }
      notBindableFields.clear();
      if (dataset.getNotBindableFields() != null)
      {
        notBindableFields.addAll(dataset.getNotBindableFields());
      }
    }
    else
    {
      throw new IllegalArgumentException("Expected RakData");
    }
  }

  /**
   * Resets every numeric value to zero, sets rakbezc to the empty string rather than null, and
   * empties modifiedFields.
   */
  public void clear()
  {
    modifiedFields.clear();

    rakkeyi = 0;
    rakktykeyi = 0;
    rakbezc = "";
    rakvnrs = 0;
    raktyps = 0;
    rakbrei = 0;
    rakhoei = 0;
    rakflgi = 0;
    rakrakkeyi = 0;
  }

  /**
   * Compares all nine fields, using Objects.equals for the String. hashCode uses only rakkeyi,
   * which stays consistent because equal records always share that key, though records with the
   * same key but other differences share a hash.
   */
  @Override
  public boolean equals(final Object value)
  {
    if (this == value)
    {
      return true;
    }

    if (value instanceof RakData)
    {
      final RakData other = (RakData) value;

      return (rakkeyi == other.rakkeyi) && (rakktykeyi == other.rakktykeyi) && Objects.equals(rakbezc, other.rakbezc)
          && (rakvnrs == other.rakvnrs) && (raktyps == other.raktyps) && (rakbrei == other.rakbrei)
          && (rakhoei == other.rakhoei) && (rakflgi == other.rakflgi) && (rakrakkeyi == other.rakrakkeyi);
    }

    return false;
  }

  /**
   * Folds high bits into low ones; for example rakkeyi 4096 gives 4097 after the first line, then
   * 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode)
  {
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  @Override
  public int hashCode()
  {
    return smear(rakkeyi);
  }

  public int getCMHash()
  {
    return rakkeyi;
  }

  /**
   * Handles only the two short columns, indexes 3 and 4; every other index throws
   * DATASET_TYPE_MISMATCH, including valid indexes of another type.
   */
  @Override
  public short getShortField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAK_RAKVNRS_IDX:
        return rakvnrs;
      case RAK_RAKTYPS_IDX:
        return raktyps;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  @Override
  public void setShortField(final int nIdx, final short value)
  {

    // The writeable check runs before the switch, and modifiedFields is updated only after a
    // successful assignment, so a wrong index leaves both value and flags unchanged.
    assertIsWriteable();

    switch (nIdx)
    {
      case RAK_RAKVNRS_IDX:
        rakvnrs = value;
        break;
      case RAK_RAKTYPS_IDX:
        raktyps = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  /**
   * Covers the six int columns: 0, 1 and 5 to 8.
   */
  @Override
  public int getLongField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAK_RAKKEYI_IDX:
        return rakkeyi;
      case RAK_RAKKTYKEYI_IDX:
        return rakktykeyi;
      case RAK_RAKBREI_IDX:
        return rakbrei;
      case RAK_RAKHOEI_IDX:
        return rakhoei;
      case RAK_RAKFLGI_IDX:
        return rakflgi;
      case RAK_RAKRAKKEYI_IDX:
        return rakrakkeyi;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * The writeable check comes before the switch; an index that names a short or String column, or
   * no column, throws without marking anything modified.
   */
  @Override
  public void setLongField(final int nIdx, final int value)
  {

    assertIsWriteable();

    switch (nIdx)
    {
      case RAK_RAKKEYI_IDX:
        rakkeyi = value;
        break;
      case RAK_RAKKTYKEYI_IDX:
        rakktykeyi = value;
        break;
      case RAK_RAKBREI_IDX:
        rakbrei = value;
        break;
      case RAK_RAKHOEI_IDX:
        rakhoei = value;
        break;
      case RAK_RAKFLGI_IDX:
        rakflgi = value;
        break;
      case RAK_RAKRAKKEYI_IDX:
        rakrakkeyi = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  /**
   * Only index 2 holds text; any other index throws DATASET_TYPE_MISMATCH.
   */
  @Override
  public String getStringField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAK_RAKBEZC_IDX:
        return rakbezc;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Null is rejected after the writeable check and before the switch, so rakbezc never becomes
   * null through this path.
   */
  @Override
  public void setStringField(final int nIdx, final String value)
  {

    assertIsWriteable();
    SafeGuard.notNull(value, "Set method called with null value");

    switch (nIdx)
    {
      case RAK_RAKBEZC_IDX:
        rakbezc = value;
        break;
      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    modifiedFields.add(nIdx);
  }

  /**
   * Returns every numeric column as int, widening the two shorts; only index 2, the String column,
   * and out-of-range indexes throw.
   */
  public int getNumericField(final int nIdx)
  {

    switch (nIdx)
    {
      case RAK_RAKKEYI_IDX:
        return rakkeyi;
      case RAK_RAKKTYKEYI_IDX:
        return rakktykeyi;
      case RAK_RAKVNRS_IDX:
        return rakvnrs;
      case RAK_RAKTYPS_IDX:
        return raktyps;
      case RAK_RAKBREI_IDX:
        return rakbrei;
      case RAK_RAKHOEI_IDX:
        return rakhoei;
      case RAK_RAKFLGI_IDX:
        return rakflgi;
      case RAK_RAKRAKKEYI_IDX:
        return rakrakkeyi;

      default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
  }

  /**
   * Builds the key from rakkeyi alone; none of the other fields or the bookkeeping collections are
   * carried over.
   */
  @Override
  public RakKeyObj createKeyObj()
  {
    return new RakKeyObj(rakkeyi);
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setRakkeyi(final int value)
  {
    assertIsWriteable();

    rakkeyi = value;
    this.modifiedFields.add(RAK_RAKKEYI_IDX);
  }

  public int getRakkeyi()
  {
    return rakkeyi;
  }

  /**
   * Calls the plain setter first, so the write check and modified flag apply, then stores the
   * condition under the same index. A later plain setRakkeyi call leaves that condition in place,
   * and the same pattern holds for the other conditional setters.
   */
  public void setRakkeyi(final int value, final ConditionEnum condition)
  {
    setRakkeyi(value);
    this.fieldConditions.put(RAK_RAKKEYI_IDX, condition);
  }

  public void setRakktykeyi(final int value)
  {
    assertIsWriteable();

    rakktykeyi = value;
    this.modifiedFields.add(RAK_RAKKTYKEYI_IDX);
  }

  public int getRakktykeyi()
  {
    return rakktykeyi;
  }

  public void setRakktykeyi(final int value, final ConditionEnum condition)
  {
    setRakktykeyi(value);
    this.fieldConditions.put(RAK_RAKKTYKEYI_IDX, condition);
  }

  /**
   * Null text is rejected by SafeGuard, keeping rakbezc non-null as clear() leaves it.
   */
  public void setRakbezc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    rakbezc = value;
    this.modifiedFields.add(RAK_RAKBEZC_IDX);
  }

  public String getRakbezc()
  {
    return rakbezc;
  }

  public void setRakbezc(final String value, final ConditionEnum condition)
  {
    setRakbezc(value);
    this.fieldConditions.put(RAK_RAKBEZC_IDX, condition);
  }

  /**
   * Takes a short, so callers holding an int must cast; the index-based setShortField writes the
   * same field.
   */
  public void setRakvnrs(final short value)
  {
    assertIsWriteable();

    rakvnrs = value;
    this.modifiedFields.add(RAK_RAKVNRS_IDX);
  }

  public short getRakvnrs()
  {
    return rakvnrs;
  }

  public void setRakvnrs(final short value, final ConditionEnum condition)
  {
    setRakvnrs(value);
    this.fieldConditions.put(RAK_RAKVNRS_IDX, condition);
  }

  public void setRaktyps(final short value)
  {
    assertIsWriteable();

    raktyps = value;
    this.modifiedFields.add(RAK_RAKTYPS_IDX);
  }

  public short getRaktyps()
  {
    return raktyps;
  }

  public void setRaktyps(final short value, final ConditionEnum condition)
  {
    setRaktyps(value);
    this.fieldConditions.put(RAK_RAKTYPS_IDX, condition);
  }

  public void setRakbrei(final int value)
  {
    assertIsWriteable();

    rakbrei = value;
    this.modifiedFields.add(RAK_RAKBREI_IDX);
  }

  public int getRakbrei()
  {
    return rakbrei;
  }

  public void setRakbrei(final int value, final ConditionEnum condition)
  {
    setRakbrei(value);
    this.fieldConditions.put(RAK_RAKBREI_IDX, condition);
  }

  public void setRakhoei(final int value)
  {
    assertIsWriteable();

    rakhoei = value;
    this.modifiedFields.add(RAK_RAKHOEI_IDX);
  }

  public int getRakhoei()
  {
    return rakhoei;
  }

  public void setRakhoei(final int value, final ConditionEnum condition)
  {
    setRakhoei(value);
    this.fieldConditions.put(RAK_RAKHOEI_IDX, condition);
  }

  public void setRakflgi(final int value)
  {
    assertIsWriteable();

    rakflgi = value;
    this.modifiedFields.add(RAK_RAKFLGI_IDX);
  }

  public int getRakflgi()
  {
    return rakflgi;
  }

  public void setRakflgi(final int value, final ConditionEnum condition)
  {
    setRakflgi(value);
    this.fieldConditions.put(RAK_RAKFLGI_IDX, condition);
  }

  public void setRakrakkeyi(final int value)
  {
    assertIsWriteable();

    rakrakkeyi = value;
    this.modifiedFields.add(RAK_RAKRAKKEYI_IDX);
  }

  public int getRakrakkeyi()
  {
    return rakrakkeyi;
  }

  public void setRakrakkeyi(final int value, final ConditionEnum condition)
  {
    setRakrakkeyi(value);
    this.fieldConditions.put(RAK_RAKRAKKEYI_IDX, condition);
  }

  /**
   * Collects changes on its own RakData; because each call goes through the record's setters, the
   * same null and writeable checks run at each set.
   */
  public final static class Builder
  {
    private final RakData data;

    public Builder()
    {
      data = new RakData();
    }

    /**
     * Clones the given record so builder calls never change the caller's object; a null argument
     * throws NullPointerException.
     */
    public Builder(final RakData data)
    {
      this.data = data.clone();
    }

    /**
     * Returns a clone, so the builder can keep being changed or reused without affecting records
     * already built; the clone carries the modified flags and conditions along.
     */
    public RakData build()
    {
      return data.clone();
    }

    public Builder setRakkeyi(final int value)
    {
      data.setRakkeyi(value);
      return this;
    }

    public Builder setRakkeyi(final int value, final ConditionEnum condition)
    {
      data.setRakkeyi(value, condition);
      return this;
    }

    public Builder setRakktykeyi(final int value)
    {
      data.setRakktykeyi(value);
      return this;
    }

    public Builder setRakktykeyi(final int value, final ConditionEnum condition)
    {
      data.setRakktykeyi(value, condition);
      return this;
    }

    public Builder setRakbezc(final String value)
    {
      data.setRakbezc(value);
      return this;
    }

    public Builder setRakbezc(final String value, final ConditionEnum condition)
    {
      data.setRakbezc(value, condition);
      return this;
    }

    public Builder setRakvnrs(final short value)
    {
      data.setRakvnrs(value);
      return this;
    }

    public Builder setRakvnrs(final short value, final ConditionEnum condition)
    {
      data.setRakvnrs(value, condition);
      return this;
    }

    public Builder setRaktyps(final short value)
    {
      data.setRaktyps(value);
      return this;
    }

    public Builder setRaktyps(final short value, final ConditionEnum condition)
    {
      data.setRaktyps(value, condition);
      return this;
    }

    public Builder setRakbrei(final int value)
    {
      data.setRakbrei(value);
      return this;
    }

    public Builder setRakbrei(final int value, final ConditionEnum condition)
    {
      data.setRakbrei(value, condition);
      return this;
    }

    public Builder setRakhoei(final int value)
    {
      data.setRakhoei(value);
      return this;
    }

    public Builder setRakhoei(final int value, final ConditionEnum condition)
    {
      data.setRakhoei(value, condition);
      return this;
    }

    public Builder setRakflgi(final int value)
    {
      data.setRakflgi(value);
      return this;
    }

    public Builder setRakflgi(final int value, final ConditionEnum condition)
    {
      data.setRakflgi(value, condition);
      return this;
    }

    public Builder setRakrakkeyi(final int value)
    {
      data.setRakrakkeyi(value);
      return this;
    }

    public Builder setRakrakkeyi(final int value, final ConditionEnum condition)
    {
      data.setRakrakkeyi(value, condition);
      return this;
    }
  }
}
