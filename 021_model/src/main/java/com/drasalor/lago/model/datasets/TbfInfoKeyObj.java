/*
 * Holds the single int key tbfkeyi for the "tbfInfo" table and exposes it both through typed
 * accessors and through index lookups backed by the static FIELDINFO and KEYLIST tables. Index 0
 * is the only valid field index: the switch-based accessors throw IllegalArgumentException for any
 * other, while the FIELDINFO getters fail with ArrayIndexOutOfBoundsException. None of its setters
 * touch modifiedFields.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class TbfInfoKeyObj extends DataSetKey implements Cloneable, CMHashable {
	public static final int TBFINFO_TBFKEYI_IDX = 0;

	/**
	 * Each entry's position must equal the matching _IDX constant, because every field getter
	 * indexes this array directly by nIdx.
	 */
	private final static FieldInfo[] FIELDINFO = {
	/*00*/new FieldInfo(1, 2, "tbfkeyi", 0)
	};

	private static final int[] KEYLIST = {
		TBFINFO_TBFKEYI_IDX
	};

	public static int getTbfInfoFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	private int tbfkeyi;

	public TbfInfoKeyObj() {
		clear();
	}

	public TbfInfoKeyObj(int tbfkeyi) {

		this.tbfkeyi = tbfkeyi;
	}

	/**
	 * Copies through assign, so a null argument throws NullPointerException.
	 */
	public TbfInfoKeyObj(final TbfInfoKeyObj dataset) {
		assign(dataset);
	}

	/**
	 * Exclusive or the two high bits into the low bits, and then spreads all
	 * the entropy to the rest of the bits.
	 *
	 * @param hashCode
	 *            the hash code
	 *
	 * @return final hash code
	 */
	private final int smear(int hashCode) {
		// For 4096, 4096 >>> 12 is 1, so the first step gives 4097; then 4097 >>> 7 is 32 and 4097
		// >>> 4 is 256, and 4097 ^ 32 ^ 256 yields 4385.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// A shift by zero leaves the value unchanged, so this is smear(tbfkeyi); getCMHash returns
		// the raw value instead.
		return smear(this.tbfkeyi << 0);
	}

	public int getCMHash() {
		return this.tbfkeyi;
	}

	@Override
	public final boolean equals(Object refObj) {
		if (refObj == this)
			return true;
		if (refObj == null)
			return false;
		if (refObj.getClass() != TbfInfoKeyObj.class)
			return false;
		TbfInfoKeyObj ref = (TbfInfoKeyObj) refObj;
		return (this.tbfkeyi == ref.tbfkeyi);
	}

	@Override
	public TbfInfoData createReferencedDataSet() {
		return new TbfInfoData();
	}

	@Override
	public TbfInfoKeyObj clone() {
		return new TbfInfoKeyObj(this);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Only tbfkeyi is copied; the error message names the class actually passed.
	 */
	public void assign(AbstractDataSet dataSetObj) {
		if (dataSetObj == null)
			throw new NullPointerException("DataKey object to assign missing");

		if (!(dataSetObj instanceof TbfInfoKeyObj)) {
			throw new IllegalArgumentException(
					"Illegal parameter type (found/expected: "
							+ dataSetObj.getClass().getName() + '/'
							+ TbfInfoKeyObj.class.getSimpleName() + ").");
		}

		TbfInfoKeyObj dataset = (TbfInfoKeyObj) dataSetObj;
		this.tbfkeyi = dataset.tbfkeyi;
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

	@Override
	public TbfInfoKeyObj createDataSet() {
		return new TbfInfoKeyObj();
	}

	public String getTabName() {
		return "tbfInfo";
	}

	@Override
	public void clear() {

		this.tbfkeyi = 0;
	}

	@Override
	public int getNumericField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBFINFO_TBFKEYI_IDX:
			ret = this.tbfkeyi;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	public int getLongField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBFINFO_TBFKEYI_IDX:
			ret = this.tbfkeyi;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Unlike TbfKeyObj.setLongField, no modified-field index is recorded here.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case TBFINFO_TBFKEYI_IDX:
			this.tbfkeyi = value;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the shared static array itself, so callers must not write into it.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	// Property-Methoden

	public void setTbfkeyi(final int value) {

		this.tbfkeyi = value;
	}

	public int getTbfkeyi() {
		return tbfkeyi;
	}
}
