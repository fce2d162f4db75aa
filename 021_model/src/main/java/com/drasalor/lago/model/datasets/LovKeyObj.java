/*
 * Holds the single integer key of a lov row as a DataSetKey, tracking which fields were set in
 * modifiedFields and any per-field ConditionEnum in fieldConditions. Values enter through the int
 * constructor, setLovkeyi, setLongField or toLovKeyObj, and each of these marks index 0 as
 * modified. assign and the copy constructor copy both the value and that bookkeeping from another
 * LovKeyObj. createReferencedDataSet hands out a LovData for the row the key identifies.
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

public final class LovKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int LOV_LOVKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LOV_LOVKEYI_IDX, 1, 2, "lovkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO =
		new TableInfo("lov", FIELDINFO, 0);

	/**
	 * Returned as-is by getKeyList, so every caller shares this one array instance.
	 */
	private static final int[] KEYLIST = { LOV_LOVKEYI_IDX };
	
	private int lovkeyi;

	public LovKeyObj()
	{
		clear();
	}

	/**
	 * Unlike the no-arg constructor, this marks the key as modified: LovKeyObj(7) reports
	 * modifiedFields {0}, while new LovKeyObj() reports none.
	 */
	public LovKeyObj(final int lovkeyi)
	{
		clear();
		this.lovkeyi = lovkeyi;
		modifiedFields.add(LOV_LOVKEYI_IDX);
	}

	/**
	 * No clear() call is needed, because assign overwrites the value and replaces all three
	 * bookkeeping collections.
	 */
	public LovKeyObj(final LovKeyObj dataset)
	{
		assign(dataset);
	}

	@Override
	public LovKeyObj clone()
	{
		return new LovKeyObj(this);
	}

	@Override
	public LovData createReferencedDataSet()
	{
		return new LovData();
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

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
	public LovKeyObj createDataSet()
	{
		return new LovKeyObj();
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
		return new TableRefInfo[] {};
	}

	/**
	 * Null is rejected first, then any type other than LovKeyObj. The collections are replaced,
	 * not merged, so fields marked on this object but not on the source are dropped.
	 */
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof LovKeyObj dataset) {
			this.lovkeyi = dataset.lovkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else throw new IllegalArgumentException("Expected LovKeyObj");
	}
	
	/**
	 * Resets only the value and modifiedFields, so fieldConditions and notBindableFields keep
	 * their entries.
	 */
	@Override
	public void clear()
	{
		this.modifiedFields.clear();
		this.lovkeyi = 0;
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;

		if (value instanceof LovKeyObj other) {
			return this.lovkeyi == other.lovkeyi;
		}

		return false;
	}

	/**
	 * Folds high bits into the low ones so that tables indexing on low bits still spread keys. For
	 * example, 16 gives 16 ^ (16 >>> 4) = 17, since every other shift yields zero.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode()
	{
		return smear(this.lovkeyi);
	}

	/**
	 * Returns the raw key without smear, so for a key of 16 this gives 16 while hashCode gives 17.
	 */
	public int getCMHash()
	{
		return this.lovkeyi;
	}

	/**
	 * Index 0 is the only valid field, and any other index throws IllegalArgumentException. The
	 * FIELDINFO accessors above instead fail with ArrayIndexOutOfBoundsException.
	 */
	public int getLongField(final int nIdx)
	{
		return switch (nIdx) {
			case 0 -> this.lovkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	public void setLongField(final int nIdx, final int value)
	{
		switch (nIdx) {
			case 0:
				this.lovkeyi = value;
				this.modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		return switch (nIdx) {
			case 0 -> this.lovkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setLovkeyi(final int value)
	{
		this.lovkeyi = value;
		this.modifiedFields.add(LOV_LOVKEYI_IDX);
	}

	public int getLovkeyi()
	{
		return this.lovkeyi;
	}

	/**
	 * The condition is stored under index 0 after the value is set, replacing any earlier
	 * condition for that field.
	 */
	public void setLovkeyi(final int value, final ConditionEnum condition)
	{
		this.setLovkeyi(value);
		this.fieldConditions.put(LOV_LOVKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text. The input "12"
	 * gives a key of 12 with index 0 marked modified.
	 */
	public static LovKeyObj toLovKeyObj(final String lovkeyi)
	{
		return new LovKeyObj(Integer.parseInt(lovkeyi));
	}

}
