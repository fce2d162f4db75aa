/*
 * Carries only the key column of a loz row as a DataSetKey, so it can be passed and compared apart
 * from the full row. The key enters through the int constructor, setLozkeyi, setLongField or
 * toLozKeyObj, each of which marks index 0 in modifiedFields. assign and the copy constructor
 * duplicate both the value and the bookkeeping. LozData.createKeyObj builds one of these from a
 * row, and createReferencedDataSet goes the other way by returning a new LozData.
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

public final class LozKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int LOZ_LOZKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LOZ_LOZKEYI_IDX, 1, 2, "lozkeyi", 0, 0)
	};

	/**
	 * Built with the same table name and field entry as LozData, so key and row describe the same
	 * lozkeyi column at index 0.
	 */
	public static final TableInfo TABLEINFO =
		new TableInfo("loz", FIELDINFO, LagoDbVersionEnum.LAGO_5_8_0.value);

	private static final int[] KEYLIST = { LOZ_LOZKEYI_IDX };
	
	private int lozkeyi;

	public LozKeyObj()
	{
		clear();
	}

	/**
	 * Marks index 0 modified, which the no-arg constructor does not do. LozKeyObj(0) and new
	 * LozKeyObj() therefore hold the same value but differ in modifiedFields.
	 */
	public LozKeyObj(final int lozkeyi)
	{
		clear();
		this.lozkeyi = lozkeyi;
		modifiedFields.add(LOZ_LOZKEYI_IDX);
	}

	/**
	 * assign alone suffices here, since it writes the value and resets every bookkeeping
	 * collection.
	 */
	public LozKeyObj(final LozKeyObj dataset)
	{
		assign(dataset);
	}

	@Override
	public LozKeyObj clone()
	{
		return new LozKeyObj(this);
	}

	@Override
	public LozData createReferencedDataSet()
	{
		return new LozData();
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
	public LozKeyObj createDataSet()
	{
		return new LozKeyObj();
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
	 * A key object references nothing, so a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return new TableRefInfo[] {};
	}

	/**
	 * Null is rejected first, then any object that is not a LozKeyObj. The source's bookkeeping
	 * replaces this object's own rather than adding to it.
	 */
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof LozKeyObj dataset) {
			this.lozkeyi = dataset.lozkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else throw new IllegalArgumentException("Expected LozKeyObj");
	}
	
	/**
	 * Leaves fieldConditions and notBindableFields as they are.
	 */
	@Override
	public void clear()
	{
		this.modifiedFields.clear();
		this.lozkeyi = 0;
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;

		if (value instanceof LozKeyObj other) {
			return this.lozkeyi == other.lozkeyi;
		}

		return false;
	}

	/**
	 * Uses the same mixing as LozData, so a key and a row with equal lozkeyi produce equal
	 * hashCode values. For example, 16 maps to 17.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode()
	{
		return smear(this.lozkeyi);
	}

	/**
	 * No mixing is applied here: a key of 16 returns 16.
	 */
	public int getCMHash()
	{
		return this.lozkeyi;
	}

	public int getLongField(final int nIdx)
	{
		return switch (nIdx) {
			case 0 -> this.lozkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Only index 0 is accepted, and any other index throws IllegalArgumentException. The field is
	 * marked modified only when the write succeeds.
	 */
	public void setLongField(final int nIdx, final int value)
	{
		switch (nIdx) {
			case 0:
				this.lozkeyi = value;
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
			case 0 -> this.lozkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setLozkeyi(final int value)
	{
		this.lozkeyi = value;
		this.modifiedFields.add(LOZ_LOZKEYI_IDX);
	}

	public int getLozkeyi()
	{
		return this.lozkeyi;
	}

	/**
	 * Stores the condition after the value is set, and a second call replaces the first condition.
	 */
	public void setLozkeyi(final int value, final ConditionEnum condition)
	{
		this.setLozkeyi(value);
		this.fieldConditions.put(LOZ_LOZKEYI_IDX, condition);
	}

	/**
	 * parseInt rejects null or non-numeric input with NumberFormatException. The input "12" gives
	 * a key of 12 with index 0 marked modified.
	 */
	public static LozKeyObj toLozKeyObj(final String lozkeyi)
	{
		return new LozKeyObj(Integer.parseInt(lozkeyi));
	}

}
