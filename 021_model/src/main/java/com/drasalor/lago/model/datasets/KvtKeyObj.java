/*
 * Wraps the single int kvtkeyi that identifies a row of the "kvt" table, readable by name or by
 * index 0 through the generic field methods. Each write path (the int constructor, setKvtkeyi and
 * setLongField) adds index 0 to modifiedFields, and the overload with a ConditionEnum also files
 * that condition under index 0. createReferencedDataSet hands back a new KvtData, and toKvtKeyObj
 * builds a key from text. Identity for equals and hashCode rests on kvtkeyi alone and ignores the
 * tracking collections.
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

public final class KvtKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int KVT_KVTKEYI_IDX = 0;
	/**
	 * Index 0 is the only slot, so the getField* metadata methods, which index this array
	 * directly, throw ArrayIndexOutOfBoundsException for anything else.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { new FieldInfo(0, 1, 2, "kvtkeyi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("kvt", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] { 0 };

	private int kvtkeyi;

	public KvtKeyObj() {
		clear();
	}

	public KvtKeyObj(final int kvtkeyi) {
		clear();
		this.kvtkeyi = kvtkeyi;
		modifiedFields.add(0);
	}

	/**
	 * assign does all the work, including replacing the tracking collections, so no clear is
	 * needed first.
	 */
	public KvtKeyObj(final KvtKeyObj dataset) {
		assign(dataset);
	}

@Override
	public KvtKeyObj clone() {
		return new KvtKeyObj(this);
	}

	public KvtData createReferencedDataSet() {
		return new KvtData();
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

	public KvtKeyObj createDataSet() {
		return new KvtKeyObj();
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
		return new TableRefInfo[0];
	}

	/**
	 * A null or non-KvtKeyObj argument is rejected before any state changes. Otherwise the value,
	 * plus copies of the source's modified, condition and not-bindable entries, replace this
	 * object's own.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KvtKeyObj) {
			final KvtKeyObj dataset = (KvtKeyObj) value;
			this.kvtkeyi = dataset.kvtkeyi;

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
			throw new IllegalArgumentException("Expected KvtKeyObj");
		}
	}

	/**
	 * fieldConditions and notBindableFields are left as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		kvtkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof KvtKeyObj) {
			final KvtKeyObj other = (KvtKeyObj) value;
			return (this.kvtkeyi == other.kvtkeyi);
		} else {
			return false;
		}
	}

	/**
	 * Example: 256 becomes 256 ^ (256 >>> 7) ^ (256 >>> 4) = 256 ^ 2 ^ 16 = 274. The first step
	 * adds nothing because no bits lie at position 12 or above.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(kvtkeyi);
	}

	/**
	 * Unlike hashCode, no smearing is applied.
	 */
	public int getCMHash() {
		return kvtkeyi;
	}

	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return kvtkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is recorded only after the switch accepts it, so a bad index leaves modifiedFields
	 * unchanged.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case 0:
			this.kvtkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case 0:
			return kvtkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKvtkeyi(final int value) {
		this.kvtkeyi = value;
		modifiedFields.add(0);
	}

	public int getKvtkeyi() {
		return kvtkeyi;
	}

	public void setKvtkeyi(final int value, final ConditionEnum condition) {
		setKvtkeyi(value);
		fieldConditions.put(0, condition);
	}


	/**
	 * A null, blank or non-numeric string makes Integer.parseInt throw NumberFormatException.
	 * Otherwise the key comes back with index 0 marked modified.
	 */
	public static KvtKeyObj toKvtKeyObj(String kvtkeyi) {
		return new KvtKeyObj(Integer.parseInt(kvtkeyi));
	}
}
