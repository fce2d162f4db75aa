/*
 * Represents one row of table loz with five integer columns, the first of which is the key listed
 * in KEYLIST. Each named setter checks assertIsWriteable, stores the value and records the column
 * index in modifiedFields, and the condition overloads also put a ConditionEnum into
 * fieldConditions. Columns can also be read and written generically through getLongField and
 * setLongField, using the LOZ_*_IDX constants that match FIELDINFO positions. createKeyObj and the
 * LozKeyObj constructor convert between row and key, and the nested Builder collects settings on a
 * private copy before handing out clones.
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

public final class LozData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int LOZ_LOZKEYI_IDX = 0;
	public static final int LOZ_LOZLTAKEYI_IDX = 1;
	public static final int LOZ_LOZARTKEYI_IDX = 2;
	public static final int LOZ_LOZKAVKEYI_IDX = 3;
	public static final int LOZ_LOZLPZKEYI_IDX = 4;

	/**
	 * Each entry's array position must equal its index constant, because both the static and the
	 * instance accessors index FIELDINFO directly by those constants.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LOZ_LOZKEYI_IDX, 1, 2, "lozkeyi", 0, 0),
		new FieldInfo(LOZ_LOZLTAKEYI_IDX, 8, 2, "lozltakeyi", 0, 0),
		new FieldInfo(LOZ_LOZARTKEYI_IDX, 8, 2, "lozartkeyi", 0, 0),
		new FieldInfo(LOZ_LOZKAVKEYI_IDX, 8, 2, "lozkavkeyi", 0, 0),
		new FieldInfo(LOZ_LOZLPZKEYI_IDX, 8, 2, "lozlpzkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO =
		new TableInfo("loz", FIELDINFO, LagoDbVersionEnum.LAGO_5_8_0.value);

	private static final int[] KEYLIST = { LOZ_LOZKEYI_IDX };
	
	private int lozkeyi;
	private int lozltakeyi;
	private int lozartkeyi;
	private int lozkavkeyi;
	private int lozlpzkeyi;

	public LozData()
	{
		clear();
	}

	/**
	 * Only key columns end up in modifiedFields. A key of 42 yields lozkeyi 42, zero in the other
	 * four columns, and modifiedFields {0}.
	 */
	public LozData(final LozKeyObj key)
	{
		clear();
		this.lozkeyi = key.getLozkeyi();
		this.modifiedFields.clear();
		for (final int field : getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	public LozData(final int lozkeyi)
	{
		clear();
		this.lozkeyi = lozkeyi;
		modifiedFields.add(LOZ_LOZKEYI_IDX);
	}

	public LozData(final LozData dataset)
	{
		assign(dataset);
	}

	@Override
	public LozData clone()
	{
		return new LozData(this);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	public static int numLozFields()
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

	public static int getLozFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getLozFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getLozFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getLozFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf signals a missing name with -1, which is turned into an IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findLozField(final String fieldName)
	{
		final int fieldIdx = indexOf(LozData.class, fieldName);
		if (fieldIdx != -1) {
			return fieldIdx;
		}

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public LozData createDataSet()
	{
		return new LozData();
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
	 * Returns the shared LozDataRef array, which links four of the non-key columns to the tables
	 * they reference.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return LozDataRef.TABLEREFINFO;
	}

	/**
	 * After the null check, any type other than LozData throws IllegalArgumentException. All five
	 * columns are copied, and the bookkeeping collections are replaced rather than merged.
	 */
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof LozData dataset) {
			this.lozkeyi = dataset.lozkeyi;
			this.lozltakeyi = dataset.lozltakeyi;
			this.lozartkeyi = dataset.lozartkeyi;
			this.lozkavkeyi = dataset.lozkavkeyi;
			this.lozlpzkeyi = dataset.lozlpzkeyi;
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else throw new IllegalArgumentException("Expected LozData");
	}
	
	/**
	 * fieldConditions and notBindableFields are not touched here, so conditions survive a clear.
	 */
	public void clear()
	{
		this.modifiedFields.clear();
		this.lozkeyi = 0;
		this.lozltakeyi = 0;
		this.lozartkeyi = 0;
		this.lozkavkeyi = 0;
		this.lozlpzkeyi = 0;
	}

	/**
	 * Compares all five columns, while hashCode uses only lozkeyi. Equal rows therefore always
	 * hash alike, and rows sharing a key but differing elsewhere are unequal yet collide.
	 */
	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;

		if (value instanceof LozData other) {
			return this.lozkeyi == other.lozkeyi
				&& this.lozltakeyi == other.lozltakeyi
				&& this.lozartkeyi == other.lozartkeyi
				&& this.lozkavkeyi == other.lozkavkeyi
				&& this.lozlpzkeyi == other.lozlpzkeyi;
		}

		return false;
	}

	/**
	 * Spreads high bits downward. With a key of 16, only the 4-bit shift contributes, giving 16 ^
	 * 1 = 17.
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

	public int getCMHash()
	{
		return this.lozkeyi;
	}

	@Override
	public int getLongField(final int nIdx)
	{
		return switch (nIdx) {
			case 0 -> this.lozkeyi;
			case 1 -> this.lozltakeyi;
			case 2 -> this.lozartkeyi;
			case 3 -> this.lozkavkeyi;
			case 4 -> this.lozlpzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * The writeability check runs before the switch, and an unknown index throws before
	 * modifiedFields.add. A failed call therefore records nothing.
	 */
	@Override
	public void setLongField(final int nIdx, final int value)
	{
		assertIsWriteable();
		switch (nIdx) {
			case 0:
				this.lozkeyi = value;
				break;
			case 1:
				this.lozltakeyi = value;
				break;
			case 2:
				this.lozartkeyi = value;
				break;
			case 3:
				this.lozkavkeyi = value;
				break;
			case 4:
				this.lozlpzkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Yields the same value as getLongField for every index, with the same exception for unknown
	 * ones.
	 */
	public int getNumericField(final int nIdx)
	{
		return switch (nIdx) {
			case 0 -> this.lozkeyi;
			case 1 -> this.lozltakeyi;
			case 2 -> this.lozartkeyi;
			case 3 -> this.lozkavkeyi;
			case 4 -> this.lozlpzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * The key object receives only lozkeyi and gets index 0 marked modified through its int
	 * constructor.
	 */
	@Override
	public LozKeyObj createKeyObj()
	{
		return new LozKeyObj(this.lozkeyi);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * assertIsWriteable runs first, so a rejected write leaves both the value and modifiedFields
	 * unchanged.
	 */
	public void setLozkeyi(final int value)
	{
		assertIsWriteable();
		this.lozkeyi = value;
		this.modifiedFields.add(LOZ_LOZKEYI_IDX);
	}

	public int getLozkeyi()
	{
		return this.lozkeyi;
	}

	/**
	 * Sets the value first, then stores the condition. Each later call replaces the earlier
	 * condition for this column, and the other columns follow the same pattern.
	 */
	public void setLozkeyi(final int value, final ConditionEnum condition)
	{
		this.setLozkeyi(value);
		this.fieldConditions.put(LOZ_LOZKEYI_IDX, condition);
	}

	public void setLozltakeyi(final int value)
	{
		assertIsWriteable();
		this.lozltakeyi = value;
		this.modifiedFields.add(LOZ_LOZLTAKEYI_IDX);
	}

	public int getLozltakeyi()
	{
		return this.lozltakeyi;
	}

	public void setLozltakeyi(final int value, final ConditionEnum condition)
	{
		this.setLozltakeyi(value);
		this.fieldConditions.put(LOZ_LOZLTAKEYI_IDX, condition);
	}

	public void setLozartkeyi(final int value)
	{
		assertIsWriteable();
		this.lozartkeyi = value;
		this.modifiedFields.add(LOZ_LOZARTKEYI_IDX);
	}

	public int getLozartkeyi()
	{
		return this.lozartkeyi;
	}

	public void setLozartkeyi(final int value, final ConditionEnum condition)
	{
		this.setLozartkeyi(value);
		this.fieldConditions.put(LOZ_LOZARTKEYI_IDX, condition);
	}

	public void setLozkavkeyi(final int value)
	{
		assertIsWriteable();
		this.lozkavkeyi = value;
		this.modifiedFields.add(LOZ_LOZKAVKEYI_IDX);
	}

	public int getLozkavkeyi()
	{
		return this.lozkavkeyi;
	}

	public void setLozkavkeyi(final int value, final ConditionEnum condition)
	{
		this.setLozkavkeyi(value);
		this.fieldConditions.put(LOZ_LOZKAVKEYI_IDX, condition);
	}

	public void setLozlpzkeyi(final int value)
	{
		assertIsWriteable();
		this.lozlpzkeyi = value;
		this.modifiedFields.add(LOZ_LOZLPZKEYI_IDX);
	}

	public int getLozlpzkeyi()
	{
		return this.lozlpzkeyi;
	}

	public void setLozlpzkeyi(final int value, final ConditionEnum condition)
	{
		this.setLozlpzkeyi(value);
		this.fieldConditions.put(LOZ_LOZLPZKEYI_IDX, condition);
	}

	/**
	 * Works on its own LozData, so calls on the builder never reach an object the caller holds.
	 */
	public static final class Builder
	{
		private final LozData data;

		public Builder()
		{
			data = new LozData();
		}

		/**
		 * Cloning means later builder calls leave the passed-in row unchanged.
		 */
		public Builder(final LozData data)
		{
			this.data = data.clone();
		}

		/**
		 * Each build returns a fresh clone, so the builder can keep being changed without altering
		 * rows it has already produced.
		 */
		public LozData build()
		{
			return data.clone();
		}
		
		/**
		 * Delegates to the row setter, so the writeability check and modifiedFields tracking apply
		 * here as well.
		 */
		public Builder setLozkeyi(final int value)
		{
			data.setLozkeyi(value);
			return this;
		}

		public Builder setLozkeyi(final int value, final ConditionEnum condition)
		{
			data.setLozkeyi(value, condition);
			return this;
		}

		public Builder setLozltakeyi(final int value)
		{
			data.setLozltakeyi(value);
			return this;
		}

		public Builder setLozltakeyi(final int value, final ConditionEnum condition)
		{
			data.setLozltakeyi(value, condition);
			return this;
		}

		public Builder setLozartkeyi(final int value)
		{
			data.setLozartkeyi(value);
			return this;
		}

		public Builder setLozartkeyi(final int value, final ConditionEnum condition)
		{
			data.setLozartkeyi(value, condition);
			return this;
		}

		public Builder setLozkavkeyi(final int value)
		{
			data.setLozkavkeyi(value);
			return this;
		}

		public Builder setLozkavkeyi(final int value, final ConditionEnum condition)
		{
			data.setLozkavkeyi(value, condition);
			return this;
		}

		public Builder setLozlpzkeyi(final int value)
		{
			data.setLozlpzkeyi(value);
			return this;
		}

		/**
		 * Goes through the row's condition overload, so both the modified mark and the condition
		 * land in the built copy.
		 */
		public Builder setLozlpzkeyi(final int value, final ConditionEnum condition)
		{
			data.setLozlpzkeyi(value, condition);
			return this;
		}
	}

}
