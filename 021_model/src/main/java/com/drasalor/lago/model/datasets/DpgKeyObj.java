/*
 * Holds one three-part key for table "dpg": two int fields and a short, each with a get/set pair
 * and index-based accessors. The static FIELDINFO and TABLEINFO describe the fields. Every setter
 * and the three-value constructor record the field's index in the inherited modifiedFields set,
 * and the condition-taking setters also store a ConditionEnum in fieldConditions. Equality and
 * hashing use only the three values, not that tracking state.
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

public final class DpgKeyObj  extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int DPG_DPGDOKKEYI_IDX = 0;
	public static final int DPG_DPGKAVKEYI_IDX = 1;
	public static final int DPG_DPGSNRS_IDX = 2;
	/**
	 * Each entry's first argument matches its position and its *_IDX constant, so the index-based
	 * accessors can read FIELDINFO[nIdx] directly.
	 */
	public static final FieldInfo[] FIELDINFO = {
			/* 0 */new FieldInfo(DPG_DPGDOKKEYI_IDX, 9, 2, "dpgdokkeyi", 0, 0),
			/* 1 */new FieldInfo(DPG_DPGKAVKEYI_IDX, 9, 2, "dpgkavkeyi", 0, 0),
			/* 2 */new FieldInfo(DPG_DPGSNRS_IDX, 1, 1, "dpgsnrs", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("dpg", FIELDINFO, 0);

	/**
	 * All three fields are listed, so the whole key is the three values together.
	 */
	private static final int[] KEYLIST = { 0, 1, 2 };
	private int dpgdokkeyi;
	private int dpgkavkeyi;
	private short dpgsnrs;

	public DpgKeyObj() {
		clear();
	}

	/**
	 * All three indexes are marked modified, even when a value is zero.
	 */
	public DpgKeyObj(int dpgdokkeyi, int dpgkavkeyi, short dpgsnrs) {
		clear();
		this.dpgdokkeyi = dpgdokkeyi;
		this.dpgkavkeyi = dpgkavkeyi;
		this.dpgsnrs = dpgsnrs;
		modifiedFields.add(DPG_DPGDOKKEYI_IDX);
		modifiedFields.add(DPG_DPGKAVKEYI_IDX);
		modifiedFields.add(DPG_DPGSNRS_IDX);
	}

	/**
	 * No clear() is needed here, because assign overwrites all three values and all three tracking
	 * collections.
	 */
	public DpgKeyObj(DpgKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public DpgKeyObj clone() {
		return new DpgKeyObj(this);
	}

	@Override
	public DpgData createReferencedDataSet() {
		return new DpgData();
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
	public DpgKeyObj createDataSet() {
		return new DpgKeyObj();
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
	 * A new empty array is returned on each call, so the key declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Rejects null through SafeGuard and any other subclass with IllegalArgumentException before
	 * anything is changed.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (!(value instanceof DpgKeyObj)) {
			throw new IllegalArgumentException("Expected DpgKeyObj");
		}
		DpgKeyObj dataset = (DpgKeyObj) value;

		dpgdokkeyi = dataset.dpgdokkeyi;
		dpgkavkeyi = dataset.dpgkavkeyi;
		dpgsnrs = dataset.dpgsnrs;

		// Each collection is cleared before copying, so this object ends up with exactly the
		// source's tracking state. A null source collection leaves it empty.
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
	}

	/**
	 * Resets the values and modifiedFields only. fieldConditions and notBindableFields are not
	 * touched here.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		dpgdokkeyi = 0;
		dpgkavkeyi = 0;
		dpgsnrs = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof DpgKeyObj) {
			DpgKeyObj other = (DpgKeyObj) value;

			return dpgdokkeyi == other.dpgdokkeyi && dpgkavkeyi == other.dpgkavkeyi && dpgsnrs == other.dpgsnrs;
		}
		return false;
	}

	/**
	 * Spreads high bits into low ones with XOR shifts. For example, 1025 has no bits at 20 or
	 * above or at 12 or above, so it stays 1025; then 1025 ^ 8 ^ 64 gives 1097.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Shifts bind tighter than ^, so the fields land at bit 0, bit 10 and bit 21. For (1, 1,
		// 0) that is 1 ^ 1024 = 1025, which smear turns into 1097.
		return smear(dpgdokkeyi ^ dpgkavkeyi << 10 ^ dpgsnrs << 21);
	}

	/**
	 * Uses dpgdokkeyi alone, so keys that are equal always share this hash.
	 */
	public int getCMHash() {
		return dpgdokkeyi;
	}

	/**
	 * Only index 2 is a short. Indexes 0 and 1 fall through to the throw and must be read with
	 * getLongField.
	 */
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case DPG_DPGSNRS_IDX:
			return dpgsnrs;
		case 0:
		case 1:
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {
		switch (nIdx) {
		case DPG_DPGSNRS_IDX:
			dpgsnrs = value;
			modifiedFields.add(nIdx);
			break;
		case 0:
		case 1:
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case DPG_DPGDOKKEYI_IDX:
			return dpgdokkeyi;
		case DPG_DPGKAVKEYI_IDX:
			return dpgkavkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * An invalid index throws before the add at the end, so only a field that was actually set is
	 * marked modified.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case DPG_DPGDOKKEYI_IDX:
			dpgdokkeyi = value;
			break;
		case DPG_DPGKAVKEYI_IDX:
			dpgkavkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Unlike the typed getters, this accepts all three indexes, and the short is widened to int.
	 */
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case DPG_DPGDOKKEYI_IDX:
			return dpgdokkeyi;
		case DPG_DPGKAVKEYI_IDX:
			return dpgkavkeyi;
		case DPG_DPGSNRS_IDX:
			return dpgsnrs;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setDpgdokkeyi(int value) {
		dpgdokkeyi = value;
		modifiedFields.add(DPG_DPGDOKKEYI_IDX);
	}

	public int getDpgdokkeyi() {
		return dpgdokkeyi;
	}

	/**
	 * The value is set and marked modified first, and only then is the condition stored under the
	 * same index.
	 */
	public void setDpgdokkeyi(int value, ConditionEnum condition) {
		this.setDpgdokkeyi(value);
		fieldConditions.put(DPG_DPGDOKKEYI_IDX, condition);
	}

	public void setDpgkavkeyi(int value) {
		dpgkavkeyi = value;
		modifiedFields.add(DPG_DPGKAVKEYI_IDX);
	}

	public int getDpgkavkeyi() {
		return dpgkavkeyi;
	}

	public void setDpgkavkeyi(int value, ConditionEnum condition) {
		this.setDpgkavkeyi(value);
		fieldConditions.put(DPG_DPGKAVKEYI_IDX, condition);
	}

	public void setDpgsnrs(short value) {
		dpgsnrs = value;
		modifiedFields.add(DPG_DPGSNRS_IDX);
	}

	public short getDpgsnrs() {
		return dpgsnrs;
	}

	public void setDpgsnrs(short value, ConditionEnum condition) {
		this.setDpgsnrs(value);
		fieldConditions.put(DPG_DPGSNRS_IDX, condition);
	}

	/**
	 * parseInt and parseShort throw NumberFormatException on non-numeric or out-of-range text. For
	 * example, "40000" for dpgsnrs fails because it exceeds the short maximum of 32767.
	 */
	public static DpgKeyObj toDpgKeyObj(String dpgdokkeyi, String dpgkavkeyi, String dpgsnrs) {
		return new DpgKeyObj(Integer.parseInt(dpgdokkeyi), Integer.parseInt(dpgkavkeyi), Short.parseShort(dpgsnrs));
	}
}
