/*
 * Holds only the key value of an rsz row. It has the same metadata-driven field lookups as
 * RszData, but a single field at index 0. Like RszData, it tracks changes in modifiedFields and
 * conditions in fieldConditions, but its setters do not call assertIsWriteable. hashCode smears
 * the key exactly as RszData does, so a key object and a row with the same key hash alike.
 * createReferencedDataSet produces an empty RszData for it.
 */
package com.drasalor.lago.model.datasets;

public final class RszKeyObj extends com.drasalor.common.tools.dataset.DataSetKey
		implements
			Cloneable,
			com.drasalor.common.tools.types.CMHashable
{
	private final static long serialVersionUID = 1L;

	public final static int RSZ_RSZKEYI_IDX = 0;

	/**
	 * Holds the same single entry as RszData's key field, so index 0 means rszkeyi in both
	 * classes.
	 */
	public final static com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = new com.drasalor.common.tools.dataset.FieldInfo[] {
			new com.drasalor.common.tools.dataset.FieldInfo(0, 1, 2, "rszkeyi", 0, 0)};
	public final static com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo(
			"rsz", FIELDINFO, 0);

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

	public RszKeyObj createDataSet()
	{
		return new RszKeyObj();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public com.drasalor.common.tools.dataset.TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * Allocates a new empty array on each call; a key object carries no table references.
	 */
	public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo()
	{
		return new com.drasalor.common.tools.dataset.TableRefInfo[] {};
	}

	/**
	 * Copies the key and replaces all three tracking collections, as RszData.assign does. An
	 * argument of any other type throws IllegalArgumentException.
	 */
	public void assign(com.drasalor.common.tools.dataset.AbstractDataSet value)
	{
		com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RszKeyObj)
		{
			RszKeyObj dataset = (RszKeyObj) value;
			rszkeyi = dataset.rszkeyi;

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
			throw new IllegalArgumentException("Expected RszKeyObj");
		}

	}

	/**
	 * Zeros the key and empties modifiedFields. fieldConditions and notBindableFields are left as
	 * they are.
	 */
	public void clear()
	{
		modifiedFields.clear();
		rszkeyi = 0;
	}

	/**
	 * Equality depends on the key value alone, which keeps it consistent with the smeared hashCode
	 * below.
	 */
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return true;
		if (value instanceof RszKeyObj)
		{
			RszKeyObj other = (RszKeyObj) value;
			return rszkeyi == other.rszkeyi;
		}
		return false;
	}

	// Spreads the key bits so that hash buckets are used more evenly
	private final int smear(int hashCode)
	{
		// For example, 16 becomes 17, because only the final shift by 4 brings a bit down.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode()
	{
		return smear(rszkeyi);
	}

	/**
	 * Returns the raw key, not the smeared hash.
	 */
	public int getCMHash()
	{
		return rszkeyi;
	}

	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				return rszkeyi;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * Has no writeable check, unlike RszData's index setters. Only index 0 is accepted and marked
	 * modified.
	 */
	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				rszkeyi = value;
				break;
			default :
				throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				return rszkeyi;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	private final static int[] KEYLIST = new int[] {RSZ_RSZKEYI_IDX};

	/**
	 * Returns the shared static array itself, so callers must not change its contents.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	private int rszkeyi;

	public void setRszkeyi(int value)
	{
		rszkeyi = value;
		modifiedFields.add(RSZ_RSZKEYI_IDX);
	}

	public int getRszkeyi()
	{
		return rszkeyi;
	}

	public void setRszkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszkeyi(value);
		fieldConditions.put(RSZ_RSZKEYI_IDX, condition);
	}

	/**
	 * Parses a decimal string with Integer.parseInt, so "42" gives a key of 42 marked modified. A
	 * null or non-numeric string throws NumberFormatException.
	 */
	public static RszKeyObj toRszKeyObj(String rszkeyi)
	{
		return new RszKeyObj(Integer.parseInt(rszkeyi));
	}

	public RszKeyObj()
	{
		clear();
	}

	/**
	 * Marks index 0 as modified, so a key built from a number counts as set.
	 */
	public RszKeyObj(int rszkeyi)
	{
		clear();
		this.rszkeyi = rszkeyi;
		modifiedFields.add(RSZ_RSZKEYI_IDX);
	}

	/**
	 * Does not call clear. The value and all tracking state come from assign.
	 */
	public RszKeyObj(RszKeyObj dataset)
	{
		assign(dataset);
	}

	public RszKeyObj clone()
	{
		return new RszKeyObj(this);
	}

	/**
	 * Returns a cleared RszData; this key's value is not copied into it.
	 */
	@Override
	public RszData createReferencedDataSet()
	{
		return new RszData();
	}

}
