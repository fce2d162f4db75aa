/*
 * Holds only the key field mpgkeyi of the mpg table, with the same field layout, table name and
 * hash scheme as MpgData, so a key and its row produce the same hashCode and getCMHash. It tracks
 * modified fields and conditions like the full dataset, declares no table references, can be
 * parsed from a decimal string, and creates a blank MpgData as its referenced dataset.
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

public final class MpgKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	public static final int MPG_MPGKEYI_IDX = 0;
	/**
	 * A single entry identical to entry 0 of MpgData.FIELDINFO, so index 0 names the key in both
	 * classes.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 1, 2, "mpgkeyi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("mpg", FIELDINFO, LagoDbVersionEnum.LAGO_5_10_0.value);
	private static final int[] KEYLIST = new int[] { 0 };
	private int mpgkeyi;

	public MpgKeyObj() {
		clear();
	}

	public MpgKeyObj(int mpgkeyi) {
		clear();
		this.mpgkeyi = mpgkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Copies through assign; a null argument fails in its SafeGuard check.
	 */
	public MpgKeyObj(MpgKeyObj mpgRef) {
		assign(mpgRef);
	}

	public MpgKeyObj clone() {
		return new MpgKeyObj(this);
	}

	public MpgData createReferencedDataSet() {
		return new MpgData();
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

	public MpgKeyObj createDataSet() {
		return new MpgKeyObj();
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
	 * Returns a new empty array on each call, since the key has no references of its own.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {
		};
	}

	/**
	 * Same replace-rather-than-merge copy as MpgData.assign, limited to the key field; any
	 * argument that is not an MpgKeyObj throws.
	 */
	public void assign(AbstractDataSet keyRef) {
		SafeGuard.notNull(keyRef, "DataSet to assign missing");
		if (keyRef instanceof MpgKeyObj) {
			MpgKeyObj sd = (MpgKeyObj) keyRef;
			mpgkeyi = sd.mpgkeyi;
			modifiedFields.clear();
			if (sd.getModifiedFields() != null)
				modifiedFields.addAll(sd.getModifiedFields());
			fieldConditions.clear();
			if (sd.getFieldConditions() != null)
				fieldConditions.putAll(sd.getFieldConditions());
			notBindableFields.clear();
			if (sd.getNotBindableFields() != null)
				notBindableFields.addAll(sd.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected MpgKeyObj");
	}

	public void clear() {
		modifiedFields.clear();
		mpgkeyi = 0;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other instanceof MpgKeyObj) {
			MpgKeyObj sd = (MpgKeyObj) other;
			return mpgkeyi == sd.mpgkeyi;
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Matches MpgData.hashCode for the same key; key 4096 hashes to 4385 in both.
	 */
	public int hashCode() {
		return smear(mpgkeyi);
	}

	public int getCMHash() {
		return mpgkeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			return mpgkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is marked modified only after a matched case; any index other than 0 throws.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			mpgkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			return mpgkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setMpgkeyi(int mpgkeyi) {
		this.mpgkeyi = mpgkeyi;
		modifiedFields.add(0);
	}

	public int getMpgkeyi() {
		return mpgkeyi;
	}

	public void setMpgkeyi(int mpgkeyi, ConditionEnum cond) {
		setMpgkeyi(mpgkeyi);
		fieldConditions.put(0, cond);
	}

	/**
	 * Parses the whole string as a base-10 int via Integer.parseInt, so "42" gives key 42 with
	 * field 0 marked modified, while null, non-numeric or out-of-range text throws
	 * NumberFormatException.
	 */
	public static MpgKeyObj toMpgKeyObj(String key) {
		return new MpgKeyObj(Integer.parseInt(key));
	}
}
