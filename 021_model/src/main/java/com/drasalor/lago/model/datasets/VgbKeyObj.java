/*
 * Holds the single integer key of the vgb table and tracks which fields were set, along with
 * per-field conditions and fields marked not bindable, in collections inherited from DataSetKey.
 * Values are read and written through the named accessor or through index-based accessors that
 * switch on the positions in FIELDINFO. Equality and hashing depend only on the key value, and
 * createReferencedDataSet pairs the key with a fresh VgbData.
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

/**
 * Table: vgb
 */
public final class VgbKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// field idx 
	public static final int VGB_VGBKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		// vgb_vgbkeyi
		new FieldInfo(0, 1,  2, "vgbkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("vgb", FIELDINFO, 0);

	/** Field Indices key */
	private static final int[] KEYLIST = new int[] {0};

	private int vgbkeyi;


	public VgbKeyObj() {
		this.clear();
	}

	/**
	 * Clears first, then marks index 0 as modified so the given value counts as set, even when it
	 * is 0.
	 */
	public VgbKeyObj(
		int vgbkeyi) {
		this.clear();
		this.vgbkeyi = vgbkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Copies through assign, which replaces the value and all three tracking collections with the
	 * source's.
	 */
	public VgbKeyObj(VgbKeyObj src) {
		this.assign(src);
	}

	@Override
	public VgbKeyObj clone() {
		return new VgbKeyObj(this);
	}

	@Override
	public VgbData createReferencedDataSet() {
		return new VgbData();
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
	public VgbKeyObj createDataSet() {
		return new VgbKeyObj();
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
	 * A key object declares no references, and a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Only a VgbKeyObj is accepted, and any other type throws IllegalArgumentException after the
	 * null check. Where a source collection is null, the matching collection here ends up empty
	 * rather than keeping its old entries.
	 */
	public void assign(AbstractDataSet src) {
		SafeGuard.notNull(src, "DataSet to assign missing");
		if(src instanceof VgbKeyObj) {
			final VgbKeyObj b = (VgbKeyObj) src;

			this.vgbkeyi = b.vgbkeyi;
			modifiedFields.clear();
			if(b.getModifiedFields() != null)
				modifiedFields.addAll(b.getModifiedFields());

			fieldConditions.clear();
			if(b.getFieldConditions() != null)
				fieldConditions.putAll(b.getFieldConditions());

			notBindableFields.clear();
			if(b.getNotBindableFields() != null)
				notBindableFields.addAll(b.getNotBindableFields());
			return;
		}
		throw new IllegalArgumentException("Expected VgbKeyObj");
	}

	/**
	 * Resets only the value and the modified set; field conditions and not-bindable fields are
	 * kept.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		this.vgbkeyi = 0;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other instanceof VgbKeyObj) {
			final VgbKeyObj that = (VgbKeyObj) other;
			return this.vgbkeyi == that.vgbkeyi;
		}
		return false;
	}

	/**
	 * Folds high bits into low ones so keys that differ only in upper bits spread apart. For 4096
	 * the first step gives 4097, and the result is 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.vgbkeyi);
	}

	/**
	 * Returns the raw key without smearing, so a key of 4096 yields 4096 here while hashCode
	 * yields 4385.
	 */
	public int getCMHash() {
		return this.vgbkeyi;
	}

	public int getLongField(int nIdx) {
		switch(nIdx) {
			case 0: return this.vgbkeyi;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * An index other than 0 throws before the modified set is touched, so a failed call records
	 * nothing.
	 */
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case 0: this.vgbkeyi = value; break;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case 0: return this.vgbkeyi;
			default:	throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setVgbkeyi(int vgbkeyi) {
		this.vgbkeyi = vgbkeyi;
		modifiedFields.add(VGB_VGBKEYI_IDX);
	}

	public int getVgbkeyi() {
		return this.vgbkeyi;
	}

	public void setVgbkeyi(int vgbkeyi, ConditionEnum cond) {
		this.setVgbkeyi(vgbkeyi);
		fieldConditions.put(VGB_VGBKEYI_IDX, cond);
	}


	/**
	 * Parses the text with Integer.parseInt, so "42" gives a key of 42 marked modified, while
	 * non-numeric text throws NumberFormatException.
	 */
	public static VgbKeyObj toVgbKeyObj(String stringValue) {
		return new VgbKeyObj(Integer.parseInt(stringValue));
	}

}
