/*
 * Holds just the ltakeyi key of an LTA row, with its own one-entry FIELDINFO laid out like the key
 * entry of LtaData. Setters store the value, add its index to modifiedFields and, in the condition
 * overload, record a ConditionEnum; assign copies the value together with these collections and
 * backs the copy constructor and clone. createReferencedDataSet yields a blank LtaData for the
 * key's table, while toLtaKeyObj builds a key from its decimal text.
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
 * Table: LTA
 * Key object of the LTA table.
 * LTA_LTAKEYI_IDX - ltakeyi
 *
 */
public final class LtaKeyObj extends DataSetKey implements Cloneable, CMHashable
{
  private static final long serialVersionUID = 1L;

  /**
   * Has the same value as LtaData.LTA_LTAKEYI_IDX, so index-based code addresses the key column
   * alike in a key and in a full row.
   */
  public static final int LTA_LTAKEYI_IDX = 0;

	/** Fieldinformation: Index, Subindex, Datatype, Fieldname, Maximumlength, Flags */
	public static final FieldInfo[] FIELDINFO = {
      new FieldInfo(LTA_LTAKEYI_IDX, 1, 2, "ltakeyi", 0, 0),
	};

	/** Tableinformation:  Tablename, Fieldinfo[], Databaseversion */
	public static final TableInfo TABLEINFO = new TableInfo("lta",FIELDINFO,LagoDbVersionEnum.LAGO_5_8_0.value);

	private static final int[] KEYLIST = {
    LTA_LTAKEYI_IDX,
	};

  private int ltakeyi;

  public LtaKeyObj()
  {
    this.clear();
  }

  /**
   * Marks the key as modified, giving the same bookkeeping as LtaData's int constructor.
   */
  public LtaKeyObj(int ltakeyi)
  {
    this.clear();
    this.ltakeyi = ltakeyi;
    modifiedFields.add(LTA_LTAKEYI_IDX);
  }

  /**
   * Needs no clear() first, because assign sets the key and clears and refills each bookkeeping
   * collection.
   */
  public LtaKeyObj(LtaKeyObj dataset)
  {
    assign(dataset);
  }

  @Override
  public LtaKeyObj clone()
  {
    LtaKeyObj dataset = new LtaKeyObj(this);
    return dataset;
  }

  /**
   * Returns a blank LtaData with key 0; this key's value is not copied into it.
   */
  @Override
  public LtaData createReferencedDataSet()
  {
    return new LtaData();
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
  public LtaKeyObj createDataSet()
  {
    return new LtaKeyObj();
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
	 * Returns a new empty array on each call, since the key object declares no references, unlike
	 * LtaData which returns LtaDataRef.TABLEREFINFO.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
    return new TableRefInfo[] {};
	}


  /**
   * Accepts only another LtaKeyObj, so passing an LtaData row throws IllegalArgumentException.
   */
  public void assign(AbstractDataSet value)
  {
    SafeGuard.notNull(value, "DataSet to assign missing");

    if (!(value instanceof LtaKeyObj))
    {
      throw new IllegalArgumentException("Expected LtaKeyObj");
    }
    final LtaKeyObj dataset = (LtaKeyObj) value;

    this.ltakeyi = dataset.ltakeyi;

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
   * Resets the key to 0 and drops the modified marks; fieldConditions and notBindableFields stay
   * as they are.
   */
  @Override
  public void clear()
  {
    modifiedFields.clear();

    this.ltakeyi = 0;
  }

  /**
   * Compares only ltakeyi; since LtaData is not an LtaKeyObj, a key never equals a full row, even
   * one with the same key.
   */
  @Override
  public boolean equals(final Object value)
  {
    if (this == value) return true;

    if (value instanceof LtaKeyObj)
    {
      final LtaKeyObj dataObj = (LtaKeyObj) value;
      return ltakeyi == dataObj.ltakeyi;
    }

    return false;
  }

  /**
   * Same mixing as in LtaData, so a key and a row with equal ltakeyi hash alike; for key 5 every
   * shift yields 0 and the result is 5.
   */
  private final int smear(int hashCode) {
    // spreads the bits of the key to reduce hash collisions
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
  }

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

  public int getLongField(final int nIdx)
  {
    switch(nIdx)
    {
      case LTA_LTAKEYI_IDX: return this.ltakeyi;
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  /**
   * Only index 0 is accepted; any other index throws with the DATASET_TYPE_MISMATCH message.
   */
  public void setLongField(final int nIdx, final int value)
  {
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
  public int getNumericField(final int nIdx)
  {
    switch(nIdx)
    {
      case LTA_LTAKEYI_IDX: return this.ltakeyi;
    }

    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
  }

  public int[] getKeyList()
  {
    return KEYLIST;
  }

  public void setLtakeyi(final int value)
  {
    this.ltakeyi = value;
    this.modifiedFields.add(LTA_LTAKEYI_IDX);
  }

  public int getLtakeyi()
  {
    return ltakeyi;
  }

  /**
   * Goes through setLtakeyi, so the index is marked modified before condition is recorded for it.
   */
  public void setLtakeyi(final int value, ConditionEnum condition)
  {
    setLtakeyi(value);
    this.fieldConditions.put(LTA_LTAKEYI_IDX, condition);
  }


  /**
   * Parses s as a signed decimal int, so "42" gives a key of 42 marked modified; null, non-numeric
   * text or a value outside int range throws NumberFormatException.
   */
  public static LtaKeyObj toLtaKeyObj(String s)
  {
    return new LtaKeyObj(Integer.parseInt(s));
  }
}
