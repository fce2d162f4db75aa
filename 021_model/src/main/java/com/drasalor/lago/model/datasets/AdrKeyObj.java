/*
 * Holds the single integer key of the adr table, with static FIELDINFO and TABLEINFO metadata that
 * the index-based accessors read. The int constructor and every setter record the touched index in
 * the inherited modifiedFields set, and the conditioned setter also stores a ConditionEnum in
 * fieldConditions. assign copies the value and all three tracking collections, equals and hashCode
 * depend on adrkeyi alone, and createReferencedDataSet pairs the key with an empty AdrData.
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

// Key
public final class AdrKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Position of adrkeyi in FIELDINFO; the switches and the modifiedFields entries all use this
	 * same number.
	 */
	public final static int ADR_ADRKEYI_IDX = 0;

	public final static FieldInfo[] FIELDINFO = {
		new FieldInfo(ADR_ADRKEYI_IDX, 1, 2, "adrkeyi", 0, 0),
	};

	public final static TableInfo TABLEINFO = new TableInfo("adr", FIELDINFO, 0);

	/**
	 * The one key column is index 0, so the key list names the only field.
	 */
	private final static int[] KEYLIST = { 0 };

	private int adrkeyi;

	public AdrKeyObj() {
		super();

		clear();
	}

	/**
	 * Unlike the no-argument constructor, this one leaves adrkeyi marked as modified, even when
	 * the value passed is 0.
	 */
	public AdrKeyObj(int p_adrkeyi) {
		super();

		clear();

		adrkeyi = p_adrkeyi;
		modifiedFields.add(ADR_ADRKEYI_IDX);
	}

	public AdrKeyObj(final AdrKeyObj p_AdrKeyObj) {
		super();

		assign(p_AdrKeyObj);
	}

	@Override
	public AdrKeyObj clone() {
		return new AdrKeyObj(this);
	}

	@Override
	public AdrData createReferencedDataSet() {
		return new AdrData();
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
	public AdrKeyObj createDataSet() {
		return new AdrKeyObj();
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
		// A new empty array is built on each call, because this key type refers to no other
		// tables.
		TableRefInfo[] tableRefInfos = {};

		return tableRefInfos;
	}

	/**
	 * Copies the value and then replaces, rather than merges, this object's modified set,
	 * conditions and not-bindable set with the source's; any other dataset type raises
	 * IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof AdrKeyObj) {
			AdrKeyObj o = (AdrKeyObj) value;

			adrkeyi = o.adrkeyi;

			modifiedFields.clear();
			if (null != o.getModifiedFields()) {
				modifiedFields.addAll(o.getModifiedFields());
			}

			fieldConditions.clear();
			if (null != o.getFieldConditions()) {
				fieldConditions.putAll(o.getFieldConditions());
			}

			notBindableFields.clear();
			if (null != o.getNotBindableFields()) {
				notBindableFields.addAll(o.getNotBindableFields());
			}

		} else {
			throw new IllegalArgumentException("Expected AdrKeyObj");
		}
	}

	/**
	 * Resets only the value and the modified set; conditions and not-bindable entries stay as they
	 * were.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();

		adrkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof AdrKeyObj other) {
			return adrkeyi == other.adrkeyi;
		}

		return false;
	}

	/**
	 * Folds high bits into low ones; for 4096, 4096 ^ (4096 >>> 12) = 4097, then 4097 ^ 32 ^ 256 =
	 * 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(adrkeyi);
	}

	/**
	 * Unlike hashCode, this returns the raw key with no bit mixing.
	 */
	public int getCMHash() {
		return adrkeyi;
	}

	// ----------------------------------------------------------------
	// ALL Gets and Sets Methods
	// ----------------------------------------------------------------

	public int getLongField(int nIdx) {
		switch (nIdx) {
			case ADR_ADRKEYI_IDX:
				return adrkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Unlike the setters of AezData, no writeable check runs here; only index 0 is accepted and it
	 * is then marked modified.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case ADR_ADRKEYI_IDX:
				adrkeyi = value;
				modifiedFields.add(nIdx);
				return;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// ----------------------------------------------------------------
	// Gets
	// ----------------------------------------------------------------

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case ADR_ADRKEYI_IDX:
				return adrkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// ----------------------------------------------------------------
	// adrkeyi
	// ----------------------------------------------------------------
	public void setAdrkeyi(int value) {
		this.adrkeyi = value;
		modifiedFields.add(ADR_ADRKEYI_IDX);
	}

	public int getAdrkeyi() {
		return adrkeyi;
	}

	public void setAdrkeyi(int value, ConditionEnum condition) {
		setAdrkeyi(value);
		fieldConditions.put(ADR_ADRKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text; "42" gives a key
	 * of 42 that is marked modified.
	 */
	public static AdrKeyObj toAdrKeyObj(String adrkeyi) {
		return new AdrKeyObj(Integer.parseInt(adrkeyi));
	}
}
