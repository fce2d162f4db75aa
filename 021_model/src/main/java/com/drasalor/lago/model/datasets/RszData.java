/*
 * Holds one row of the rsz table as seven typed values, described by the static FIELDINFO and
 * TABLEINFO metadata that the field count, type, name, flag and length lookups read. Values are
 * written through the named setters or through the index-based set methods. Both paths call
 * assertIsWriteable and add the field index to modifiedFields. The conditioned setters also store
 * a ConditionEnum in fieldConditions. Only the key field rszkeyi drives hashCode, getCMHash, the
 * key list and createKeyObj, while equals compares all seven values. Copies go through assign,
 * which the copy constructor, clone and the nested Builder rely on.
 */
package com.drasalor.lago.model.datasets;

import java.util.Objects;

public final class RszData extends com.drasalor.common.tools.dataset.DataSet
		implements
			Cloneable,
			com.drasalor.common.tools.types.CMHashable
{
	private final static long serialVersionUID = 1L;

	/**
	 * Positions of the fields in FIELDINFO. The index-based getters and setters switch on these,
	 * and modifiedFields and fieldConditions are keyed by them.
	 */
	public final static int RSZ_RSZKEYI_IDX = 0;
	public final static int RSZ_RSZKTYKEYI_IDX = 1;
	public final static int RSZ_RSZBEZC_IDX = 2;
	public final static int RSZ_RSZWRFS_IDX = 3;
	public final static int RSZ_RSZWIDI_IDX = 4;
	public final static int RSZ_RSZHRFS_IDX = 5;
	public final static int RSZ_RSZHEII_IDX = 6;

	/**
	 * One entry per field in index order, so entry i describes the field whose _IDX constant is i.
	 * The lookups below index this array directly, so an index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = new com.drasalor.common.tools.dataset.FieldInfo[] {
			new com.drasalor.common.tools.dataset.FieldInfo(0, 1, 2, "rszkeyi", 0, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(1, 8, 2, "rszktykeyi", 0, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(2, 0, 14, "rszbezc", 40, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(3, 0, 1, "rszwrfs", 0, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(4, 0, 2, "rszwidi", 0, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(5, 0, 1, "rszhrfs", 0, 0),
			new com.drasalor.common.tools.dataset.FieldInfo(6, 0, 2, "rszheii", 0, 0)};
	public final static com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo(
			"rsz", FIELDINFO, 0);

	public static int numRszFields()
	{
		return FIELDINFO.length;
	}

	public static int getRszFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getRszFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getRszFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getRszFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks the name up through the base class indexOf. A result of -1 is turned into an
	 * IllegalArgumentException instead of being returned.
	 */
	public static int findRszField(String fieldName)
	{
		int indexOf = indexOf(RszData.class, fieldName);
		if (indexOf != -1)
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

	public RszData createDataSet()
	{
		return new RszData();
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
	 * Returns RszDataRef's static array, so every call hands back the same instance.
	 */
	public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo()
	{
		return RszDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this object's values and its modifiedFields, fieldConditions and notBindableFields
	 * with those of value. Each collection is cleared before copying, so nothing from the earlier
	 * state survives. A null collection on the source leaves the target's one empty. Any argument
	 * that is not an RszData is rejected with IllegalArgumentException.
	 */
	public void assign(com.drasalor.common.tools.dataset.AbstractDataSet value)
	{
		com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RszData)
		{
			RszData dataset = (RszData) value;
			rszkeyi = dataset.rszkeyi;
			rszktykeyi = dataset.rszktykeyi;
			rszbezc = dataset.rszbezc;
			rszwrfs = dataset.rszwrfs;
			rszwidi = dataset.rszwidi;
			rszhrfs = dataset.rszhrfs;
			rszheii = dataset.rszheii;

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
			throw new IllegalArgumentException("Expected RszData");
		}

	}

	/**
	 * Zeros every numeric value, gives the string an empty value and empties modifiedFields. It
	 * leaves fieldConditions and notBindableFields untouched and does not call assertIsWriteable.
	 */
	public void clear()
	{
		modifiedFields.clear();
		rszkeyi = 0;
		rszktykeyi = 0;
		rszbezc = "";
		rszwrfs = 0;
		rszwidi = 0;
		rszhrfs = 0;
		rszheii = 0;
	}

	/**
	 * Compares all seven values, the string through Objects.equals. Change tracking and conditions
	 * are ignored, so two rows with the same data but different modified fields are equal. Because
	 * hashCode reads only rszkeyi, equal objects always hash alike.
	 */
	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return true;
		if (value instanceof RszData)
		{
			RszData other = (RszData) value;
			return rszkeyi == other.rszkeyi && rszktykeyi == other.rszktykeyi && Objects.equals(rszbezc, other.rszbezc)
					&& rszwrfs == other.rszwrfs && rszwidi == other.rszwidi && rszhrfs == other.rszhrfs
					&& rszheii == other.rszheii;
		}
		return false;
	}

	// Spreads the key bits so that hash buckets are used more evenly
	private final int smear(int hashCode)
	{
		// For 16 the first step leaves 16, and the second XORs in 16 >>> 4, giving 17. For
		// 0x100000 the result is 0x112113, so a high bit also changes the low bits that a bucket
		// index uses.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only the key after smearing, so rszkeyi 16 gives 17.
	 */
	public int hashCode()
	{
		return smear(rszkeyi);
	}

	/**
	 * Unlike hashCode, this returns the key unsmeared, so rszkeyi 16 gives 16.
	 */
	public int getCMHash()
	{
		return rszkeyi;
	}

	/**
	 * Serves only the two short fields, indices 3 and 5. Any other index, including a valid int or
	 * string field, throws IllegalArgumentException with the type-mismatch text.
	 */
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZWRFS_IDX :
				return rszwrfs;
			case RSZ_RSZHRFS_IDX :
				return rszhrfs;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * The writeable check runs first. The index is added to modifiedFields only after the switch
	 * succeeds, so a rejected index marks nothing as modified.
	 */
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
			case RSZ_RSZWRFS_IDX :
				rszwrfs = value;
				break;
			case RSZ_RSZHRFS_IDX :
				rszhrfs = value;
				break;
			default :
				throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Despite its name, this returns int and covers the four int fields at indices 0, 1, 4 and 6.
	 */
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				return rszkeyi;
			case RSZ_RSZKTYKEYI_IDX :
				return rszktykeyi;
			case RSZ_RSZWIDI_IDX :
				return rszwidi;
			case RSZ_RSZHEII_IDX :
				return rszheii;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				rszkeyi = value;
				break;
			case RSZ_RSZKTYKEYI_IDX :
				rszktykeyi = value;
				break;
			case RSZ_RSZWIDI_IDX :
				rszwidi = value;
				break;
			case RSZ_RSZHEII_IDX :
				rszheii = value;
				break;
			default :
				throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZBEZC_IDX :
				return rszbezc;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * Checks in this order: writability, then non-null, then the index. Only index 2 is accepted.
	 */
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
			case RSZ_RSZBEZC_IDX :
				rszbezc = value;
				break;
			default :
				throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
						.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads any numeric field and widens the two short fields to int. Only the string field at
	 * index 2 is rejected.
	 */
	public int getNumericField(int nIdx)
	{
		switch (nIdx)
		{
			case RSZ_RSZKEYI_IDX :
				return rszkeyi;
			case RSZ_RSZKTYKEYI_IDX :
				return rszktykeyi;
			case RSZ_RSZWRFS_IDX :
				return rszwrfs;
			case RSZ_RSZWIDI_IDX :
				return rszwidi;
			case RSZ_RSZHRFS_IDX :
				return rszhrfs;
			case RSZ_RSZHEII_IDX :
				return rszheii;
		}
		throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH
				.toString());
	}

	/**
	 * The key consists of the single field at index 0.
	 */
	private final static int[] KEYLIST = new int[] {RSZ_RSZKEYI_IDX};

	/**
	 * The key object is built from the key value, so index 0 is already in its modifiedFields.
	 */
	public RszKeyObj createKeyObj()
	{
		return new RszKeyObj(rszkeyi);
	}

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
		assertIsWriteable();
		rszkeyi = value;
		modifiedFields.add(RSZ_RSZKEYI_IDX);
	}

	public int getRszkeyi()
	{
		return rszkeyi;
	}

	/**
	 * Runs the plain setter first, so the writeable check and the modified mark apply, then stores
	 * the condition under the same index. If the setter throws, no condition is stored.
	 */
	public void setRszkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszkeyi(value);
		fieldConditions.put(RSZ_RSZKEYI_IDX, condition);
	}

	private int rszktykeyi;

	public void setRszktykeyi(int value)
	{
		assertIsWriteable();
		rszktykeyi = value;
		modifiedFields.add(RSZ_RSZKTYKEYI_IDX);
	}

	public int getRszktykeyi()
	{
		return rszktykeyi;
	}

	public void setRszktykeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszktykeyi(value);
		fieldConditions.put(RSZ_RSZKTYKEYI_IDX, condition);
	}

	private String rszbezc;

	/**
	 * Unlike setStringField, the null check runs before the writeable check.
	 */
	public void setRszbezc(String value)
	{
		com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		rszbezc = value;
		modifiedFields.add(RSZ_RSZBEZC_IDX);
	}

	public String getRszbezc()
	{
		return rszbezc;
	}

	public void setRszbezc(String value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszbezc(value);
		fieldConditions.put(RSZ_RSZBEZC_IDX, condition);
	}

	private short rszwrfs;

	public void setRszwrfs(short value)
	{
		assertIsWriteable();
		rszwrfs = value;
		modifiedFields.add(RSZ_RSZWRFS_IDX);
	}

	public short getRszwrfs()
	{
		return rszwrfs;
	}

	public void setRszwrfs(short value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszwrfs(value);
		fieldConditions.put(RSZ_RSZWRFS_IDX, condition);
	}

	private int rszwidi;

	public void setRszwidi(int value)
	{
		assertIsWriteable();
		rszwidi = value;
		modifiedFields.add(RSZ_RSZWIDI_IDX);
	}

	public int getRszwidi()
	{
		return rszwidi;
	}

	public void setRszwidi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszwidi(value);
		fieldConditions.put(RSZ_RSZWIDI_IDX, condition);
	}

	private short rszhrfs;

	public void setRszhrfs(short value)
	{
		assertIsWriteable();
		rszhrfs = value;
		modifiedFields.add(RSZ_RSZHRFS_IDX);
	}

	public short getRszhrfs()
	{
		return rszhrfs;
	}

	public void setRszhrfs(short value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszhrfs(value);
		fieldConditions.put(RSZ_RSZHRFS_IDX, condition);
	}

	private int rszheii;

	public void setRszheii(int value)
	{
		assertIsWriteable();
		rszheii = value;
		modifiedFields.add(RSZ_RSZHEII_IDX);
	}

	public int getRszheii()
	{
		return rszheii;
	}

	public void setRszheii(int value, com.drasalor.common.tools.types.ConditionEnum condition)
	{
		setRszheii(value);
		fieldConditions.put(RSZ_RSZHEII_IDX, condition);
	}

	/**
	 * clear() gives the string field a non-null empty value and leaves modifiedFields empty.
	 */
	public RszData()
	{
		clear();
	}

	/**
	 * Only the key is taken from key. modifiedFields is then rebuilt from getKeyList, so exactly
	 * index 0 counts as modified, whatever key itself had marked. A null key fails with
	 * NullPointerException at key.getRszkeyi().
	 */
	public RszData(RszKeyObj key)
	{
		clear();
		rszkeyi = key.getRszkeyi();
		modifiedFields.clear();
		for (int field : getKeyList())
		{
			modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same result as the key-object constructor: the key is set and only index 0 is
	 * marked modified.
	 */
	public RszData(int rszkeyi)
	{
		clear();
		this.rszkeyi = rszkeyi;
		modifiedFields.add(RSZ_RSZKEYI_IDX);
	}

	/**
	 * Does not call clear. Every value, the modified fields, the conditions and the not-bindable
	 * fields all come from the source through assign.
	 */
	public RszData(RszData dataset)
	{
		assign(dataset);
	}

	/**
	 * Goes through the copy constructor instead of Object.clone, so values and tracking state are
	 * copied by assign.
	 */
	public RszData clone()
	{
		return new RszData(this);
	}

	/**
	 * Works on a private copy of the data. Both the constructor that takes data and build clone,
	 * so the object passed in is never changed by the builder. A later setter call on the builder
	 * does not change the values of an object already built.
	 */
	public static final class Builder
	{
		private final RszData data;

		public Builder()
		{
			this.data = new RszData();
		}

		public Builder(RszData data)
		{
			this.data = data.clone();
		}

		public RszData build()
		{
			return data.clone();
		}

		/**
		 * Each setter delegates to the working copy's own setter, so its checks and change
		 * tracking apply, and returns this for chaining.
		 */
		public Builder setRszkeyi(int value)
		{
			data.setRszkeyi(value);
			return this;
		}

		public Builder setRszkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszkeyi(value, condition);
			return this;
		}

		public Builder setRszktykeyi(int value)
		{
			data.setRszktykeyi(value);
			return this;
		}

		public Builder setRszktykeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszktykeyi(value, condition);
			return this;
		}

		public Builder setRszbezc(String value)
		{
			data.setRszbezc(value);
			return this;
		}

		public Builder setRszbezc(String value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszbezc(value, condition);
			return this;
		}

		public Builder setRszwrfs(short value)
		{
			data.setRszwrfs(value);
			return this;
		}

		public Builder setRszwrfs(short value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszwrfs(value, condition);
			return this;
		}

		public Builder setRszwidi(int value)
		{
			data.setRszwidi(value);
			return this;
		}

		public Builder setRszwidi(int value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszwidi(value, condition);
			return this;
		}

		public Builder setRszhrfs(short value)
		{
			data.setRszhrfs(value);
			return this;
		}

		public Builder setRszhrfs(short value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszhrfs(value, condition);
			return this;
		}

		public Builder setRszheii(int value)
		{
			data.setRszheii(value);
			return this;
		}

		public Builder setRszheii(int value, com.drasalor.common.tools.types.ConditionEnum condition)
		{
			data.setRszheii(value, condition);
			return this;
		}

	}

};
