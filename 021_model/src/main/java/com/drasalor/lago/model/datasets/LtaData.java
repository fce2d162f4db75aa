/*
 * Holds one row of the LTA table, an int key ltakeyi and a string ltavalc whose FIELDINFO entry
 * gives a maximum length of 2000, and maps each column to a fixed index so generic code can read
 * and write it by index. Every setter, typed or index-based, stores the value and adds its index
 * to modifiedFields, and the condition overloads also record a ConditionEnum for that index in
 * fieldConditions. Values and these bookkeeping collections are copied together by assign, which
 * backs the copy constructor, clone and the Builder. Only ltakeyi forms the key, so createKeyObj
 * and the LtaKeyObj constructor convert between a row and its key.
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

/**
 * Table: LTA
 * This class is for data exchange between the application and the database.
 * LTA_LTAKEYI_IDX - ltakeyi
 * LTA_LTAVALC_IDX - ltavalc
 *
 */
public final class LtaData extends DataSet implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  /**
   * Column indices double as positions in FIELDINFO, so every by-index accessor can use them to
   * index that array directly.
   */
  public static final int LTA_LTAKEYI_IDX = 0;
  public static final int LTA_LTAVALC_IDX = 1;

	/** Fieldinformation: Index, Subindex, Datatype, Fieldname, Maximumlength, Flags */
	public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(LTA_LTAKEYI_IDX, 1, 2, "ltakeyi", 0, 0),
      new FieldInfo(LTA_LTAVALC_IDX, 2, 14, "ltavalc", 2000, 0),
	};

	/** Tableinformation:  Tablename, Fieldinfo[], Databaseversion */
	public static final TableInfo TABLEINFO = new TableInfo("lta",FIELDINFO,LagoDbVersionEnum.LAGO_5_8_0.value);

	/**
	 * Indices of the key columns, here only ltakeyi; the LtaKeyObj constructor marks each of them
	 * as modified.
	 */
	private static final int[] KEYLIST = {
    LTA_LTAKEYI_IDX,
	};

  private int ltakeyi;
  private String ltavalc;

  /**
   * Starts with key 0, an empty ltavalc and no modified marks.
   */
  public LtaData()
  {
    this.clear();
  }

  /**
   * Takes only the key from obj, so ltavalc stays empty and only the indices from getKeyList are
   * marked modified; a null obj fails with NullPointerException at getLtakeyi.
   */
  public LtaData(LtaKeyObj obj)
  {
    this.clear();
    this.ltakeyi = obj.getLtakeyi();
    modifiedFields.clear();
    for(int idx : this.getKeyList())
    {
      modifiedFields.add(idx);
    }
  }
  /**
   * Gives the same state as the LtaKeyObj constructor: the key set, ltavalc empty and only
   * LTA_LTAKEYI_IDX marked modified.
   */
  public LtaData(int ltakeyi)
  {
    this.clear();
    this.ltakeyi = ltakeyi;
    modifiedFields.add(LTA_LTAKEYI_IDX);
  }

  /**
   * Needs no clear() first, because assign overwrites both values and clears each bookkeeping
   * collection before refilling it from dataset.
   */
  public LtaData(LtaData dataset)
  {
    assign(dataset);
  }

  /**
   * Goes through the copy constructor, so the modified marks, conditions and not-bindable fields
   * are added to the new instance's own collections.
   */
  @Override
  public LtaData clone()
  {
    LtaData dataset = new LtaData(this);
    return dataset;
  }

	public static int numLtaFields()
	{
		return FIELDINFO.length;
	}
	/**
	 * The static accessors index FIELDINFO directly, so any index outside 0 to 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getLtaFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}
	public static String getLtaFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	public static int getLtaFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getLtaFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 that indexOf returns for an unknown name into IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findLtaField(final String fieldName)
	{
    final int index = indexOf(LtaData.class, fieldName);
    if (index != -1) return index;
    throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * The instance accessors repeat the statics so generic DataSet code can ask the object itself
	 * for its layout.
	 */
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
  public LtaData createDataSet()
  {
    return new LtaData();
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
	 * References are declared once in LtaDataRef and the same array is returned for every
	 * instance.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
    return LtaDataRef.TABLEREFINFO;
	}


  /**
   * Rejects any argument that is not an LtaData, an LtaKeyObj included, with
   * IllegalArgumentException; otherwise copies both values and replaces this row's modified marks,
   * conditions and not-bindable fields with those of value.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (!(value instanceof LtaData))
    {
      throw new IllegalArgumentException("Expected LtaData");
    }
    final LtaData dataset = (LtaData) value;

    this.ltakeyi = dataset.ltakeyi;
    this.ltavalc = dataset.ltavalc;

    modifiedFields.clear();
    // When the source returns null for a collection, the matching collection here is left empty
    // after the clear above.
    if (dataset.getModifiedFields() != null)
    {
      this.modifiedFields.addAll(dataset.getModifiedFields());
    }
    this.fieldConditions.clear();
    if (dataset.getFieldConditions() != null)
    {
      this.fieldConditions.putAll(dataset.getFieldConditions());
    }
    this.notBindableFields.clear();
    if (dataset.getNotBindableFields() != null)
    {
      this.notBindableFields.addAll(dataset.getNotBindableFields());
    }
  }

  /**
   * Resets the values to key 0 and an empty string and drops the modified marks; fieldConditions
   * and notBindableFields are left unchanged.
   */
  public void clear()
  {
    modifiedFields.clear();

    this.ltakeyi = 0;
    this.ltavalc = "";
  }

  /**
   * Compares the column values only, so modified marks and conditions play no part and two rows
   * with the same key and value are equal however they were built.
   */
  @Override
  public boolean equals(final Object value)
  {
    if (this == value) return true;

    if (value instanceof LtaData)
    {
      final LtaData dataObj = (LtaData) value;
      return ltakeyi == dataObj.ltakeyi
          && Objects.equals(ltavalc, dataObj.ltavalc);
    }

    return false;
  }

  /**
   * Worked example: for key 5 every shift yields 0 and the result is 5; for key 4096 the first
   * step gives 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
   */
  private final int smear(int hashCode) {
    // spreads the bits of the key to reduce hash collisions
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

  /**
   * Uses the key alone; equal rows always share ltakeyi, so this stays consistent with equals.
   */
  @Override
  public int hashCode()
  {
    return smear(ltakeyi);
  }

  /**
   * Returns the raw key, without the smear applied in hashCode.
   */
  public int getCMHash()
  {
    return ltakeyi;
  }

  /**
   * Only ltakeyi is an int column; LTA_LTAVALC_IDX or any other index throws with the
   * DATASET_TYPE_MISMATCH message.
   */
  @Override
  public int getLongField(final int nIdx)
  {
    switch(nIdx)
    {
      case LTA_LTAKEYI_IDX: return this.ltakeyi;
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setLongField(final int nIdx, final int value)
  {
    // The writeable check runs before the index is looked at, so it applies even to an index that
    // would be rejected.
    assertIsWriteable();

    switch(nIdx)
    {
      case LTA_LTAKEYI_IDX:
      {
        this.ltakeyi = value;
        this.modifiedFields.add(nIdx);
        return;
      }
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public String getStringField(final int nIdx)
  {
    switch(nIdx)
    {
      case LTA_LTAVALC_IDX: return this.ltavalc;
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  @Override
  public void setStringField(final int nIdx, final String value)
  {
    assertIsWriteable();

    // A null value is refused before the switch, whatever the index.
    SafeGuard.notNull(value, "Set method called with null value");

    switch(nIdx)
    {
      case LTA_LTAVALC_IDX:
      {
        this.ltavalc = value;
        this.modifiedFields.add(nIdx);
        return;
      }
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Same mapping as getLongField: only the key column is numeric.
   */
  public int getNumericField(final int nIdx)
  {
    switch(nIdx)
    {
      case LTA_LTAKEYI_IDX: return this.ltakeyi;
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Builds a key from the current ltakeyi only; ltavalc and the bookkeeping collections are not
   * carried over.
   */
  @Override
  public LtaKeyObj createKeyObj()
  {
    return new LtaKeyObj(ltakeyi);
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setLtakeyi(final int value)
  {
    assertIsWriteable();

    this.ltakeyi = value;
    this.modifiedFields.add(LTA_LTAKEYI_IDX);
  }

  public int getLtakeyi()
  {
    return ltakeyi;
  }

  /**
   * Goes through setLtakeyi, so the writeable check and modified mark apply, and then records
   * condition under the key's index.
   */
  public void setLtakeyi(final int value, ConditionEnum condition)
  {
    setLtakeyi(value);
    this.fieldConditions.put(LTA_LTAKEYI_IDX, condition);
  }

  public void setLtavalc(final String value)
  {
    SafeGuard.notNull(value, "Set method called with null value");
    assertIsWriteable();

    this.ltavalc = value;
    this.modifiedFields.add(LTA_LTAVALC_IDX);
  }

  public String getLtavalc()
  {
    return ltavalc;
  }

  /**
   * Runs setLtavalc first, so a null value fails before any condition is stored.
   */
  public void setLtavalc(final String value, ConditionEnum condition)
  {
    setLtavalc(value);
    this.fieldConditions.put(LTA_LTAVALC_IDX, condition);
  }


    /**
     * Works on a private copy: both constructors and build clone, so the dataset passed in is not
     * changed by the builder's setters and each build returns a separate LtaData that later setter
     * calls do not alter.
     */
    public static final class Builder
    {
        private final LtaData data;

        public Builder()
        {
            this.data = new LtaData();
        }

        public Builder(final LtaData data)
        {
            this.data = data.clone();
        }

        public LtaData build()
        {
            return data.clone();
        }

        public Builder setLtakeyi(final int value)
        {
            data.setLtakeyi(value);
            return this;
        }

        public Builder setLtakeyi(final int value, ConditionEnum condition)
        {
            data.setLtakeyi(value, condition);
            return this;
        }

        public Builder setLtavalc(final String value)
        {
            data.setLtavalc(value);
            return this;
        }

        public Builder setLtavalc(final String value, ConditionEnum condition)
        {
            data.setLtavalc(value, condition);
            return this;
        }

    }
}
