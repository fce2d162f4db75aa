/*
 * Holds the single int key value of the "rak" table and records which fields were set, and under
 * which conditions, in the modifiedFields and fieldConditions collections inherited from
 * DataSetKey. Field metadata comes from the static FIELDINFO and TABLEINFO tables, and
 * RAK_RAKKEYI_IDX is the only index that the indexed accessors accept. createReferencedDataSet
 * pairs this key with RakData, while equality and hashing depend on the key value alone.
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

public final class RakKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int RAK_RAKKEYI_IDX = 0;
	/**
	 * One entry per field in index order; the field-metadata methods index this array directly, so
	 * an index other than 0 throws ArrayIndexOutOfBoundsException rather than the
	 * IllegalArgumentException that the typed accessors throw.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(RAK_RAKKEYI_IDX, 1, 2, "rakkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("rak", FIELDINFO, 0);

	private static final int[] KEYLIST = {
		RAK_RAKKEYI_IDX
	};

	private int rakkeyi;

	public RakKeyObj() {
		super();
		clear();
	}

	/**
	 * Unlike the no-argument constructor, this one marks the key field as modified, so
	 * modifiedFields holds RAK_RAKKEYI_IDX straight after construction.
	 */
	public RakKeyObj(int rakkeyi) {
		super();
		clear();
		this.rakkeyi = rakkeyi;
		modifiedFields.add(RAK_RAKKEYI_IDX);
	}

	/**
	 * No clear() is needed here because assign overwrites the value and replaces all three
	 * tracking collections with the source's contents.
	 */
	public RakKeyObj(RakKeyObj dataset) {
		super();
		assign(dataset);
	}

	@Override
	public RakKeyObj clone() {
		return new RakKeyObj(this);
	}

	@Override
	public RakData createReferencedDataSet() {
		return new RakData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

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
	public RakKeyObj createDataSet() {
		return new RakKeyObj();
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

	/**
	 * Returns a new empty array on each call, since this key declares no links to other tables.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Copies the value and mirrors the source's modified fields, conditions and non-bindable
	 * fields; a source collection that is null leaves the target's collection emptied. An argument
	 * that is not a RakKeyObj throws IllegalArgumentException once it has passed the null check.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RakKeyObj dataset) {
			rakkeyi = dataset.rakkeyi;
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
			throw new IllegalArgumentException("Expected RakKeyObj");
		}
	}

	/**
	 * Resets only the value and modifiedFields; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		rakkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof RakKeyObj other) {
			return this.rakkeyi == other.rakkeyi;
		}
		return false;
	}

	/**
	 * Folds high bits into low bits so that keys differing only in their upper bits still spread
	 * across hash buckets; for example 4096 becomes 4097 after the first step, then 4097 ^ 32 ^
	 * 256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(rakkeyi);
	}

	/**
	 * Returns the raw key without smear, so the result can differ from hashCode, as with 4096
	 * against 4385.
	 */
	public int getCMHash() {
		return rakkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case RAK_RAKKEYI_IDX:
				return rakkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is marked modified only after the switch, so an unknown index throws without
	 * changing modifiedFields.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case RAK_RAKKEYI_IDX:
				rakkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case RAK_RAKKEYI_IDX:
				return rakkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setRakkeyi(int value) {
		rakkeyi = value;
		modifiedFields.add(RAK_RAKKEYI_IDX);
	}

	public int getRakkeyi() {
		return rakkeyi;
	}

	/**
	 * Sets the value exactly as the plain setter does, then records the condition under this
	 * field's index.
	 */
	public void setRakkeyi(int value, ConditionEnum condition) {
		setRakkeyi(value);
		fieldConditions.put(RAK_RAKKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and in
	 * that case no object is created.
	 */
	public static RakKeyObj toRakKeyObj(String rakkeyi) {
		return new RakKeyObj(Integer.parseInt(rakkeyi));
	}
}
