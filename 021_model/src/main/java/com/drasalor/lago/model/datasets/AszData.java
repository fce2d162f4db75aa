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

/**
 * Row of table "asz" holding two int fields that together form the key. equals and hashCode use
 * only these two values.
 */
public final class AszData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int ASZ_ASZASRKEYI_IDX = 0;
	public static final int ASZ_ASZASTKEYI_IDX = 1;

	/**
	 * The entries must stay in the order of the _IDX constants, because every field accessor
	 * indexes this array directly by field index.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(ASZ_ASZASRKEYI_IDX, 9, 2, "aszasrkeyi", 0, 0),
		new FieldInfo(ASZ_ASZASTKEYI_IDX, 9, 2, "aszastkeyi", 0, 0) };

	public static final TableInfo TABLEINFO =
		new TableInfo("asz", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

	/**
	 * Both fields form the key, and createKeyObj copies exactly these two.
	 */
	private static final int[] KEYLIST = { ASZ_ASZASRKEYI_IDX, ASZ_ASZASTKEYI_IDX };

	private int aszasrkeyi;
	private int aszastkeyi;

	public AszData() {
		clear();
	}

	/**
	 * Only the key fields end up marked as modified, so the new row carries its key and nothing
	 * else. A null key throws a NullPointerException.
	 */
	public AszData(AszKeyObj key) {
		clear();
		aszasrkeyi = key.getAszasrkeyi();
		aszastkeyi = key.getAszastkeyi();
		modifiedFields.clear();
		for (int idx : getKeyList())
			modifiedFields.add(idx);
	}

	public AszData(int aszasrkeyi, int aszastkeyi) {
		clear();
		this.aszasrkeyi = aszasrkeyi;
		this.aszastkeyi = aszastkeyi;
		modifiedFields.add(ASZ_ASZASRKEYI_IDX);
		modifiedFields.add(ASZ_ASZASTKEYI_IDX);
	}

	/**
	 * No clear() is needed here, since assign overwrites both values and all three tracking
	 * collections.
	 */
	public AszData(AszData dataset) {
		assign(dataset);
	}

	@Override
	public AszData clone() {
		return new AszData(this);
	}

	//==============================================================================================
	// static field accessors
	//==============================================================================================

	public static int numAszFields() {
		return FIELDINFO.length;
	}

	public static int getAszFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getAszFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getAszFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getAszFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Unlike indexOf, this throws an IllegalArgumentException for an unknown name instead of
	 * returning -1.
	 */
	public static int findAszField(String fieldName) {
		int fieldIndex = indexOf(AszData.class, fieldName);
		if (fieldIndex != -1) return fieldIndex;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	//==============================================================================================
	// field accessors
	//==============================================================================================

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public AszData createDataSet() {
		return new AszData();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		return AszDataRef.TABLEREFINFO;
	}

	/**
	 * Makes this object being an exact copy of the dataset given
	 */
	@Override
	public void assign(AbstractDataSet value) {
		// Only another AszData is accepted. A null modified set, condition map or not-bindable set
		// in the source leaves the matching collection here empty.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof AszData) {
			AszData dataset = (AszData) value;
			aszasrkeyi = dataset.aszasrkeyi;
			aszastkeyi = dataset.aszastkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected AszData");
	}

	/**
	 * Resets all values of the object to its initial state
	 */
	@Override
	public void clear() {
		// Field conditions and not-bindable fields are kept. Only the values and the modified
		// marks are reset.
		modifiedFields.clear();
		aszasrkeyi = 0;
		aszastkeyi = 0;
	}

	/**
	 * Checks for equality of two objects by their field values
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof AszData) {
			AszData data = (AszData) value;
			// Modified marks and conditions are ignored, so two rows with equal values are equal
			// even if built differently.
			return (aszasrkeyi == data.aszasrkeyi && aszastkeyi == data.aszastkeyi);
		}
		return false;
	}

	/**
	 * Mixes high bits into low ones so tables that bucket by low bits still spread keys. For (1,1)
	 * the input 0x10011 becomes 0x11210.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Calculates hash of data set
	 */
	@Override
	public int hashCode() {
		// The second field is shifted into the upper half so swapped pairs differ: (1,2) gives
		// 0x20001 and (2,1) gives 0x10002. Values above 0xFFFF overlap bits and may collide.
		return smear((aszasrkeyi) ^ (aszastkeyi << 16));
	}

	/** {@inheritDoc} */
	@Override
	public int getCMHash() {
		// Depends on the first key field alone, so all rows sharing aszasrkeyi get the same value.
		return aszasrkeyi;
	}

	/**
	 * Retrieve value of a field
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			return aszasrkeyi;
		case ASZ_ASZASTKEYI_IDX:
			return aszastkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Modifies value of field identified by field index. Throws Exception if field index is unknown.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		// The writeability check comes first, so a read-only row throws before any value changes.
		assertIsWriteable();
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			aszasrkeyi = value;
			break;
		case ASZ_ASZASTKEYI_IDX:
			aszastkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This is reached only after a valid index, so an unknown index never gets marked as
		// modified.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case ASZ_ASZASRKEYI_IDX:
			return aszasrkeyi;
		case ASZ_ASZASTKEYI_IDX:
			return aszastkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public AszKeyObj createKeyObj() {
		return new AszKeyObj(aszasrkeyi, aszastkeyi);
	}

	/**
	 * Returns the shared static array. Writing to it would change the key list of every instance.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Modifies value of aszasrkeyi field
	 */
	public void setAszasrkeyi(int value) {
		assertIsWriteable();
		aszasrkeyi = value;
		modifiedFields.add(ASZ_ASZASRKEYI_IDX);
	}

	/**
	 * Returns value of aszasrkeyi field
	 */
	public int getAszasrkeyi() {
		return aszasrkeyi;
	}

	/**
	 * Modifies value of aszasrkeyi field including a condition for the WHERE clause
	 * when using the dataset as a key
	 */
	public void setAszasrkeyi(int value, ConditionEnum condition) {
		setAszasrkeyi(value);
		// The condition is stored after the value, so a failed write check leaves no condition
		// behind.
		fieldConditions.put(ASZ_ASZASRKEYI_IDX, condition);
	}

	/**
	 * Modifies value of aszastkeyi field
	 */
	public void setAszastkeyi(int value) {
		assertIsWriteable();
		aszastkeyi = value;
		modifiedFields.add(ASZ_ASZASTKEYI_IDX);
	}

	/**
	 * Returns value of aszastkeyi field
	 */
	public int getAszastkeyi() {
		return aszastkeyi;
	}

	/**
	 * Modifies value of aszastkeyi field including a condition for the WHERE clause
	 * when using the dataset as a key
	 */
	public void setAszastkeyi(int value, ConditionEnum condition) {
		setAszastkeyi(value);
		fieldConditions.put(ASZ_ASZASTKEYI_IDX, condition);
	}

	/**
	 * Copies on construction and again on build. The builder and each built row never share state,
	 * and build may be called repeatedly.
	 */
	public static final class Builder {
		private final AszData data;

		public Builder() {
			this.data = new AszData();
		}

		public Builder(AszData data) {
			this.data = data.clone();
		}

		public AszData build() {
			return data.clone();
		}

		/**
		 * Modifies value of aszasrkeyi field
		 */
		public Builder setAszasrkeyi(int value) {
			data.setAszasrkeyi(value);
			return this;
		}

		/**
		 * Modifies value of aszasrkeyi field including a condition for the WHERE clause
		 * when using the dataset as a key
		 */
		public Builder setAszasrkeyi(int value, ConditionEnum condition) {
			data.setAszasrkeyi(value, condition);
			return this;
		}

		/**
		 * Modifies value of aszastkeyi field
		 */
		public Builder setAszastkeyi(int value) {
			data.setAszastkeyi(value);
			return this;
		}

		/**
		 * Modifies value of aszastkeyi field including a condition for the WHERE clause
		 * when using the dataset as a key
		 */
		public Builder setAszastkeyi(int value, ConditionEnum condition) {
			data.setAszastkeyi(value, condition);
			return this;
		}


	}
}
