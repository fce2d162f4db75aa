/*
 * Holds one row of the "kvz" table as two int fields, kvzkatkeyi and kvzvgbkeyi, which together
 * form the key listed in KEYLIST. Values arrive through the constructors, the typed setters,
 * index-based setLongField or the nested Builder. Every setter first calls assertIsWriteable and
 * then records the field index in the inherited modifiedFields set, and the condition-taking
 * setters also put a ConditionEnum into fieldConditions. Static helpers mirror the instance
 * field-metadata methods so FIELDINFO can be queried without an instance. equals and hashCode
 * cover both fields, while getCMHash uses kvzkatkeyi alone.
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

public final class KvzData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int KVZ_KVZKATKEYI_IDX = 0;
	public static final int KVZ_KVZVGBKEYI_IDX = 1;
	/**
	 * Positions 0 and 1 here match KVZ_KVZKATKEYI_IDX and KVZ_KVZVGBKEYI_IDX, the indices used by
	 * setLongField, the typed setters and KvzDataRef.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 9, 2, "kvzkatkeyi", 0, 0),
			new FieldInfo(1, 9, 2, "kvzvgbkeyi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("kvz", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] { 0, 1 };

	private int kvzkatkeyi;
	private int kvzvgbkeyi;

	public KvzData() {
		clear();
	}

	/**
	 * Methods are called on key directly, so a null key throws NullPointerException. Afterwards
	 * exactly the key-list indices 0 and 1 are marked modified.
	 */
	public KvzData(final KvzKeyObj key) {
		clear();
		this.kvzkatkeyi = key.getKvzkatkeyi();
		this.kvzvgbkeyi = key.getKvzvgbkeyi();
		modifiedFields.clear();
		for (final int element : getKeyList()) {
			modifiedFields.add(element);
		}
	}

	public KvzData(final int kvzkatkeyi, final int kvzvgbkeyi) {
		clear();
		this.kvzkatkeyi = kvzkatkeyi;
		this.kvzvgbkeyi = kvzvgbkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	public KvzData(final KvzData dataset) {
		assign(dataset);
	}

@Override
	public KvzData clone() {
		return new KvzData(this);
	}

	/**
	 * These are static twins of numFields and the getField* methods. An nIdx outside 0 to 1 throws
	 * ArrayIndexOutOfBoundsException from the array read.
	 */
	static public int numKvzFields() {
		return FIELDINFO.length;
	}

	static public int getKvzFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	static public String getKvzFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	static public int getKvzFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	static public int getKvzFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf gives -1 for an unknown name, and that becomes an IllegalArgumentException naming
	 * it, so callers never receive -1.
	 */
	static public int findKvzField(final String fieldName) {
		final int indexOf = indexOf(KvzData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public KvzData createDataSet() {
		return new KvzData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return KvzDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KvzData) {
			final KvzData dataset = (KvzData) value;
			this.kvzkatkeyi = dataset.kvzkatkeyi;
			this.kvzvgbkeyi = dataset.kvzvgbkeyi;

			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected KvzData");
		}
	}

	/**
	 * Both fields are zeroed and modifiedFields is emptied, but fieldConditions and
	 * notBindableFields are kept.
	 */
	public void clear() {
		modifiedFields.clear();
		kvzkatkeyi = 0;
		kvzvgbkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof KvzData) {
			final KvzData other = (KvzData) value;
			return (this.kvzkatkeyi == other.kvzkatkeyi && this.kvzvgbkeyi == other.kvzvgbkeyi);
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Shift binds tighter than XOR, so this is kvzkatkeyi ^ (kvzvgbkeyi << 16). For kvzkatkeyi
		// 3 and kvzvgbkeyi 2 the input to smear is 3 ^ 131072 = 131075. Only the low 16 bits of
		// kvzvgbkeyi survive the shift. Equal objects still hash alike because equals compares the
		// same two fields.
		return smear(kvzkatkeyi ^ kvzvgbkeyi << 16);
	}

	/**
	 * Only kvzkatkeyi is used, so rows sharing that value give the same result whatever kvzvgbkeyi
	 * holds.
	 */
	public int getCMHash() {
		return kvzkatkeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return kvzkatkeyi;
		case 1:
			return kvzvgbkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * assertIsWriteable runs before the switch, and an unknown index throws before modifiedFields
	 * changes, so only a successful write is recorded.
	 */
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
		case 0:
			this.kvzkatkeyi = value;
			break;
		case 1:
			this.kvzvgbkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return kvzkatkeyi;
		case 1:
			return kvzvgbkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Both current int values are passed by value into a new key object, so later changes to this
	 * row do not reach it.
	 */
	public KvzKeyObj createKeyObj() {
		return new KvzKeyObj(kvzkatkeyi, kvzvgbkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKvzkatkeyi(final int value) {
		assertIsWriteable();
		this.kvzkatkeyi = value;
		modifiedFields.add(0);
	}

	public int getKvzkatkeyi() {
		return kvzkatkeyi;
	}

	public void setKvzkatkeyi(final int value, final ConditionEnum condition) {
		setKvzkatkeyi(value);
		fieldConditions.put(0, condition);
	}

	public void setKvzvgbkeyi(final int value) {
		assertIsWriteable();
		this.kvzvgbkeyi = value;
		modifiedFields.add(1);
	}

	public int getKvzvgbkeyi() {
		return kvzvgbkeyi;
	}

	public void setKvzvgbkeyi(final int value, final ConditionEnum condition) {
		setKvzvgbkeyi(value);
		fieldConditions.put(1, condition);
	}

	/**
	 * Works on a private KvzData so callers only ever receive copies. Each setter returns the
	 * builder for chaining and goes through the data object's own setters, including
	 * assertIsWriteable.
	 */
	public static final class Builder {
		private final KvzData data;

		public Builder() {
			data = new KvzData();
		}

		public Builder(final KvzData data) {
			// The argument is cloned so later builder calls leave the caller's object untouched; a
			// null argument throws NullPointerException.
			this.data = data.clone();
		}

		public KvzData build() {
			// A fresh clone is returned each time, so one builder can produce several independent
			// objects and keep being changed after build.
			return data.clone();
		}

		public Builder setKvzkatkeyi(final int value) {
			data.setKvzkatkeyi(value);
			return this;
		}

		public Builder setKvzkatkeyi(final int value, final ConditionEnum condition) {
			data.setKvzkatkeyi(value, condition);
			return this;
		}

		public Builder setKvzvgbkeyi(final int value) {
			data.setKvzvgbkeyi(value);
			return this;
		}

		public Builder setKvzvgbkeyi(final int value, final ConditionEnum condition) {
			data.setKvzvgbkeyi(value, condition);
			return this;
		}

	}
}
