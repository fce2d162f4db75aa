/*
 * Holds a three-int key for the "lfi" table on top of DataSetKey. Field values change through the
 * constructors, the typed setters or setLongField, and each change records its field index in the
 * inherited modifiedFields set. The condition-taking setters also store a ConditionEnum in
 * fieldConditions. Field metadata is read from FIELDINFO by the *_IDX constants, and TABLEINFO
 * wraps that array. equals and hashCode look at the three values alone, not at modification or
 * condition state.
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

public final class LfiKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int LFI_LFIFIDI_IDX = 0;
	public static final int LFI_LFILFTKEYI_IDX = 1;
	public static final int LFI_LFILFSKEYI_IDX = 2;
	public static final TableInfo TABLEINFO;
	/**
	 * Each entry sits at the position of its IDX constant, because getFieldType, getFieldName,
	 * getFieldFlags and getFieldLen index this array directly; an index outside 0..2 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LfiKeyObj.LFI_LFIFIDI_IDX, 1, 2, "lfifidi", 0, 0)
		,     new FieldInfo(LfiKeyObj.LFI_LFILFTKEYI_IDX, 9, 2, "lfilftkeyi", 0, 0)
		,     new FieldInfo(LfiKeyObj.LFI_LFILFSKEYI_IDX, 9, 2, "lfilfskeyi", 0, 0)
	};


	static {
		// Static initialisers run in textual order, so FIELDINFO is already filled when TABLEINFO
		// is built from it here.
		TABLEINFO = new TableInfo("lfi", FIELDINFO, 0);
	}

	/**
	 * getKeyList returns this same array to every caller and instance rather than a copy.
	 */
	private static final int[] KEYLIST = { LfiKeyObj.LFI_LFIFIDI_IDX
			, LfiKeyObj.LFI_LFILFTKEYI_IDX
			, LfiKeyObj.LFI_LFILFSKEYI_IDX
	};

	// Dataset Fields
	private int lfifidi;
	private int lfilftkeyi;
	private int lfilfskeyi;

	public LfiKeyObj() {
		// Leaves all three values at 0 and modifiedFields empty, so a fresh key reports no
		// modified fields.
		this.clear();
	}

	public LfiKeyObj(final int lfifidi, final int lfilftkeyi, final int lfilfskeyi) {
		this.clear();
		this.lfifidi = lfifidi;
		this.lfilftkeyi = lfilftkeyi;
		this.lfilfskeyi = lfilfskeyi;
		// All three indices are marked, unlike the no-argument constructor, so a key built this
		// way reports every field as set.
		this.modifiedFields.add(LFI_LFIFIDI_IDX);
		this.modifiedFields.add(LFI_LFILFTKEYI_IDX);
		this.modifiedFields.add(LFI_LFILFSKEYI_IDX);
	}

	public LfiKeyObj(final LfiKeyObj dataset) {
		// Copies the values together with the modified, condition and not-bindable state of the
		// given key.
		this.assign(dataset);
	}

	@Override
	public LfiKeyObj clone() {
		return new LfiKeyObj(this);
	}

	@Override
	public LfiData createReferencedDataSet() {
		return new LfiData();
	}

	public int numFields() {
		return LfiKeyObj.FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return LfiKeyObj.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return LfiKeyObj.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return LfiKeyObj.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return LfiKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override
	public LfiKeyObj createDataSet() {
		return new LfiKeyObj();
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

	public void assign(final AbstractDataSet val) {
		SafeGuard.notNull(val, "DataSet to assign missing");

		// Any other dataset type is rejected with IllegalArgumentException, not partially copied.
		if (val instanceof LfiKeyObj) {
			final LfiKeyObj other = (LfiKeyObj) val;

			this.lfifidi = other.lfifidi;
			this.lfilftkeyi = other.lfilftkeyi;
			this.lfilfskeyi = other.lfilfskeyi;

			// Each collection is cleared before copying, so the result mirrors other rather than
			// merging with earlier state; a null collection on other leaves this side empty.
			this.modifiedFields.clear();
			if (other.getModifiedFields() != null)
				this.modifiedFields.addAll(other.getModifiedFields());
			this.fieldConditions.clear();
			if (other.getFieldConditions() != null)
				this.fieldConditions.putAll(other.getFieldConditions());
			this.notBindableFields.clear();
			if (other.getNotBindableFields() != null)
				this.notBindableFields.addAll(other.getNotBindableFields());

		} else {
			throw new IllegalArgumentException("Expected LfiKeyObj");
		}
	}

	/**
	 * Resets the Data
	 */
	@Override
	public void clear() {
		// Clear Modified Field Array
		this.modifiedFields.clear();
		this.lfifidi = 0;
		this.lfilftkeyi = 0;
		this.lfilfskeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		// Two keys with equal values are equal even if their modified fields or conditions differ.
		if (value instanceof LfiKeyObj) {
			final LfiKeyObj other = (LfiKeyObj) value;
			return (this.lfifidi == other.lfifidi) && (this.lfilftkeyi == other.lfilftkeyi)
					&& (this.lfilfskeyi == other.lfilfskeyi);
		}
		return false;
	}

	// Spreads the higher bits of the combined key into the lower ones
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// The shifts place the fields at bits 0, 10 and 21 before smearing. For example, key
		// (1,1,1) combines to 2098177 and smears to 2246255. Large values overlap after shifting,
		// so distinct keys can share a hash and equals then separates them.
		return smear((this.lfifidi) ^ (this.lfilftkeyi << 10) ^ (this.lfilfskeyi << 21));
	}

	public int getCMHash() {
		// Depends on lfifidi alone, so keys that differ only in the other two fields share this
		// value.
		return this.lfifidi;
	}

	/**
	 * Uses the same switch as getNumericField and returns the same int.
	 */
	public int getLongField(final int nIdx) {
		int nValue = 0;
		switch (nIdx) {
		case LFI_LFIFIDI_IDX:
			nValue = this.lfifidi;
			break;
		case LFI_LFILFTKEYI_IDX:
			nValue = this.lfilftkeyi;
			break;
		case LFI_LFILFSKEYI_IDX:
			nValue = this.lfilfskeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return nValue;
	}

	public void setLongField(final int nIdx, final int nVal) {
		switch (nIdx) {
		case LFI_LFIFIDI_IDX:
			this.lfifidi = nVal;
			break;
		case LFI_LFILFTKEYI_IDX:
			this.lfilftkeyi = nVal;
			break;
		case LFI_LFILFSKEYI_IDX:
			this.lfilfskeyi = nVal;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid case, so an unknown index throws before anything is marked
		// modified.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		int nValue = 0;

		switch (nIdx) {
		case LFI_LFIFIDI_IDX:
			nValue = this.lfifidi;
			break;
		case LFI_LFILFTKEYI_IDX:
			nValue = this.lfilftkeyi;
			break;
		case LFI_LFILFSKEYI_IDX:
			nValue = this.lfilfskeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return nValue;
	}

	public int[] getKeyList() {
		return LfiKeyObj.KEYLIST;
	}

	/**
	 * Sets a new value for Field lfifidi
	 */
	public void setLfifidi(final int lfifidi) {
		this.lfifidi = lfifidi;
		this.modifiedFields.add(LFI_LFIFIDI_IDX);
	}

	/**
	 * Gets the value for Field lfifidi
	 */
	public int getLfifidi() {
		return this.lfifidi;
	}

	/**
	 * Sets a new value for Field lfifidi
	 */
	public void setLfifidi(final int lfifidi, final ConditionEnum conditionEnum) {
		this.setLfifidi(lfifidi);

		// put replaces any earlier condition for this field, and the plain setter leaves the
		// stored condition in place.
		this.fieldConditions.put(LFI_LFIFIDI_IDX, conditionEnum);
	}

	/**
	 * Sets a new value for Field lfilftkeyi
	 */
	public void setLfilftkeyi(final int lfilftkeyi) {
		this.lfilftkeyi = lfilftkeyi;
		this.modifiedFields.add(LFI_LFILFTKEYI_IDX);
	}

	/**
	 * Gets the value for Field lfilftkeyi
	 */
	public int getLfilftkeyi() {
		return this.lfilftkeyi;
	}

	/**
	 * Sets a new value for Field lfilftkeyi
	 */
	public void setLfilftkeyi(final int lfilftkeyi, final ConditionEnum conditionEnum) {
		this.setLfilftkeyi(lfilftkeyi);

		// The condition is stored after the value is set and marked modified.
		this.fieldConditions.put(LFI_LFILFTKEYI_IDX, conditionEnum);
	}

	/**
	 * Sets a new value for Field lfilfskeyi
	 */
	public void setLfilfskeyi(final int lfilfskeyi) {
		this.lfilfskeyi = lfilfskeyi;
		this.modifiedFields.add(LFI_LFILFSKEYI_IDX);
	}

	/**
	 * Gets the value for Field lfilfskeyi
	 */
	public int getLfilfskeyi() {
		return this.lfilfskeyi;
	}

	/**
	 * Sets a new value for Field lfilfskeyi
	 */
	public void setLfilfskeyi(final int lfilfskeyi, final ConditionEnum conditionEnum) {
		this.setLfilfskeyi(lfilfskeyi);

		// Same pattern as the other condition setters, keyed by the lfilfskeyi index.
		this.fieldConditions.put(LFI_LFILFSKEYI_IDX, conditionEnum);
	}

	public static LfiKeyObj toLfiKeyObj(final String lfifidi, final String lfilftkeyi, final String lfilfskeyi) {
		// All three strings are parsed before the key is built, so a non-numeric or null argument
		// throws NumberFormatException and no key is created.
		return new LfiKeyObj(Integer.parseInt(lfifidi), Integer.parseInt(lfilftkeyi), Integer.parseInt(lfilfskeyi));
	}


}
