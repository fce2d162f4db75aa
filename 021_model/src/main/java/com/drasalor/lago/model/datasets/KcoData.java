/*
 * Holds one row of the kco table as three typed fields, and tracks which fields were changed and
 * which carry a comparison condition. Fields 0 and 1 form the key. Values enter through the
 * constructors, the named setters, the index-based setLongField/setShortField or assign. Each
 * write records its field index in the modifiedFields state inherited from DataSet. FIELDINFO and
 * TABLEINFO describe the layout that the index-based accessors and static lookups read, and
 * KcoDataRef supplies the references to other tables. The nested Builder works on a private copy
 * and hands out clones.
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

public final class KcoData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions in FIELDINFO; the switch statements, KEYLIST and the setters' modified marks use
	 * these same indexes, so reordering FIELDINFO must keep them in step.
	 */
	public static final int KCO_KCOKATKEYI_IDX = 0;
	public static final int KCO_KCOSUBKEYI_IDX = 1;
	public static final int KCO_KCONUMS_IDX = 2;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 2, "kcokatkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "kcosubkeyi", 0, 0),
		new FieldInfo(2, 2, 1, "kconums", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("kco", FIELDINFO, 0);

	/**
	 * Indexes of the key fields, shared by every instance through getKeyList; they match the two
	 * values copied into KcoKeyObj by createKeyObj.
	 */
	private static final int[] KEYLIST = new int[] { 0, 1 };

	private int kcokatkeyi;
	private int kcosubkeyi;
	private short kconums;

	public KcoData() {
		super();
		clear();
	}

	/**
	 * Builds a row from a key object; only the two key fields end up marked as modified, since the
	 * set is cleared and refilled from getKeyList. A null key fails on the first getter call.
	 */
	public KcoData(KcoKeyObj key) {
		super();
		clear();
		this.kcokatkeyi = key.getKcokatkeyi();
		this.kcosubkeyi = key.getKcosubkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key-object constructor but from plain values: fields 0 and 1 are marked
	 * modified, and kconums stays 0 and unmarked.
	 */
	public KcoData(int kcokatkeyi, int kcosubkeyi) {
		super();
		clear();
		this.kcokatkeyi = kcokatkeyi;
		this.kcosubkeyi = kcosubkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	/**
	 * Copy constructor; every value and all tracking state, including modified fields, conditions
	 * and unbindable fields, come from assign.
	 */
	public KcoData(KcoData dataset) {
		assign(dataset);
	}

	@Override
	public KcoData clone() {
		return new KcoData(this);
	}

	public static int numKcoFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static lookups index FIELDINFO directly, so an index outside 0..2 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getKcoFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKcoFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKcoFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKcoFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks the name up through DataSet.indexOf on this class and turns its -1 not-found result
	 * into an IllegalArgumentException instead of returning it.
	 */
	public static int findKcoField(String fieldName) {
		int idx = DataSet.indexOf(KcoData.class, fieldName);
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KcoData createDataSet() {
		return new KcoData();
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
		return KcoDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this object's values and all three tracking collections with those of another
	 * KcoData; each collection is emptied first, so nothing from the previous state survives. A
	 * null source is handed to SafeGuard.notNull, and any other dataset type is rejected with
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KcoData) {
			KcoData dataset = (KcoData) value;
			this.kcokatkeyi = dataset.kcokatkeyi;
			this.kcosubkeyi = dataset.kcosubkeyi;
			this.kconums = dataset.kconums;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected KcoData");
		}
	}

	/**
	 * Zeroes the three values and forgets which fields were modified; fieldConditions and
	 * notBindableFields are left as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		this.kcokatkeyi = 0;
		this.kcosubkeyi = 0;
		this.kconums = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KcoData) {
			KcoData another = (KcoData) value;
			return 	this.kcokatkeyi == another.kcokatkeyi
					&& this.kcosubkeyi == another.kcosubkeyi
					&& this.kconums == another.kconums
			;
		}
		return false;
	}

	/**
	 * Folds the higher bits down into the low bits, so hash tables that use only the low bits
	 * still see both key values.
	 */
	private final int smear(int hashCode) {
	  hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	  return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Combines the keys by shifting kcosubkeyi into the upper half, which drops its own upper 16
	 * bits. Example: keys 1 and 2 give 1 ^ 131072 = 131073; smear turns this into 131105, then
	 * into 131105 ^ 1024 ^ 8194 = 140323.
	 */
	@Override
	public int hashCode() {
		return smear(kcokatkeyi ^ (kcosubkeyi << 16));
	}

	/**
	 * Returns only the first key field, so every row with the same kcokatkeyi yields the same
	 * value whatever its kcosubkeyi.
	 */
	public int getCMHash() {
		return kcokatkeyi;
	}

	/**
	 * Only kconums is stored as a short; any other index, including the int key fields, throws.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch(nIdx) {
		case KCO_KCONUMS_IDX:
			return kconums;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
		case KCO_KCONUMS_IDX:
			kconums = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the two int key fields; kconums must be read through getShortField or
	 * getNumericField.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			return kcokatkeyi;
		case KCO_KCOSUBKEYI_IDX:
			return kcosubkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			kcokatkeyi = value;
			break;
		case KCO_KCOSUBKEYI_IDX:
			kcosubkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers all three fields and widens kconums from short to int.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case KCO_KCOKATKEYI_IDX:
			return kcokatkeyi;
		case KCO_KCOSUBKEYI_IDX:
			return kcosubkeyi;
		case KCO_KCONUMS_IDX:
			return kconums;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The new key object carries the current key values, and its constructor marks both as
	 * modified.
	 */
	@Override
	public KcoKeyObj createKeyObj() {
		return new KcoKeyObj(kcokatkeyi, kcosubkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKcokatkeyi(int value) {
		assertIsWriteable();
		kcokatkeyi = value;
		modifiedFields.add(0);
	}

	public int getKcokatkeyi() {
		return kcokatkeyi;
	}

	/**
	 * Sets the value through the plain setter, so the write check and the modified mark apply. It
	 * then stores the condition under the field's index, replacing any earlier one.
	 */
	public void setKcokatkeyi(int value, ConditionEnum c) {
		setKcokatkeyi(value);
		fieldConditions.put(KCO_KCOKATKEYI_IDX, c);
	}

	public void setKcosubkeyi(int value) {
		assertIsWriteable();
		kcosubkeyi = value;
		modifiedFields.add(1);
	}

	public int getKcosubkeyi() {
		return kcosubkeyi;
	}

	public void setKcosubkeyi(int value, ConditionEnum c) {
		setKcosubkeyi(value);
		fieldConditions.put(KCO_KCOSUBKEYI_IDX, c);
	}

	public void setKconums(short value) {
		assertIsWriteable();
		kconums = value;
		modifiedFields.add(2);
	}

	public short getKconums() {
		return kconums;
	}

	public void setKconums(short value, ConditionEnum c) {
		setKconums(value);
		fieldConditions.put(KCO_KCONUMS_IDX, c);
	}

	/**
	 * Holds its own KcoData and clones it both on entry and in build. Neither the passed-in row
	 * nor a built result changes with later builder calls, and build can be called repeatedly.
	 */
	public static final class Builder {

		private final KcoData data;

		public Builder() {
			this.data = new KcoData();
		}

		public Builder(KcoData data) {
			this.data = data.clone();
		}

		public KcoData build() {
			return data.clone();
		}

		/**
		 * Each builder setter forwards to the matching KcoData setter, so the write check and the
		 * modified marking apply to the builder's copy.
		 */
		public Builder setKcokatkeyi(int value) {
			data.setKcokatkeyi(value);
			return this;
		}

		public Builder setKcokatkeyi(int value, ConditionEnum c) {
			data.setKcokatkeyi(value, c);
			return this;
		}

		public Builder setKcosubkeyi(int value) {
			data.setKcosubkeyi(value);
			return this;
		}

		public Builder setKcosubkeyi(int value, ConditionEnum c) {
			data.setKcosubkeyi(value, c);
			return this;
		}

		public Builder setKconums(short value) {
			data.setKconums(value);
			return this;
		}

		public Builder setKconums(short value, ConditionEnum c) {
			data.setKconums(value, c);
			return this;
		}

	}

}
