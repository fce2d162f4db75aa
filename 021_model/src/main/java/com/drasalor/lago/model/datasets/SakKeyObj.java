/*
 * Holds only the sakkeyi key of the "sak" table, together with the index-based accessors and
 * metadata lookups a key object needs. Unlike SakData, no method here calls assertIsWriteable, so
 * the setters, assign and clear change the value directly. equals, hashCode and getCMHash all
 * derive from that one field. createReferencedDataSet hands back an empty SakData for the same
 * table.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class SakKeyObj extends DataSetKey implements Cloneable, CMHashable {

	public static final int SAK_SAKKEYI_IDX = 0;

	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(1, 2, "sakkeyi", 0), };

	private static final int[] KEYLIST = { 0 };

	public static int getSakFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	private int sakkeyi;

	public SakKeyObj() {
		super();
		clear();
	}

	/**
	 * Sets the key without calling clear; since clear only zeroes sakkeyi, the result matches the
	 * default constructor followed by setSakkeyi.
	 */
	public SakKeyObj(int sakkeyi) {
		super();
		this.sakkeyi = sakkeyi;
	}

	public SakKeyObj(final SakKeyObj dataset) {
		super();
		assign(dataset);
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses the same mixing as SakData.hashCode, so a key and the row it came from through
		// createKeyObj hash alike; for example sakkeyi 16 gives 17.
		return smear(sakkeyi << 0);
	}

	@Override
	public int getCMHash() {
		return sakkeyi;
	}

	@Override
	public final boolean equals(final Object refObj) {

		if (refObj == this)
			return true;

		if (refObj == null)
			return false;

		// An exact class test; because the class is final it accepts the same objects as
		// instanceof would, and null is already handled above.
		if (refObj.getClass() != SakKeyObj.class)
			return false;

		final SakKeyObj ref = (SakKeyObj) refObj;

		if (sakkeyi != ref.sakkeyi)
			return false;

		return true;
	}

	@Override
	public SakData createReferencedDataSet() {
		SakData dataObj = new SakData();
		return dataObj;
	}

	@Override
	public SakKeyObj clone() {
		SakKeyObj clonedElement = new SakKeyObj(this);
		return clonedElement;
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Only sakkeyi is copied; a null source throws NullPointerException, and any other type throws
	 * IllegalArgumentException naming the class found.
	 */
	public void assign(final AbstractDataSet dataSetObj) {
		if (dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		}
		if (!(dataSetObj instanceof SakKeyObj)) {
			throw new IllegalArgumentException(
					"Illegal parameter type (found/expected: "
							+ dataSetObj.getClass().getName() + '/'
							+ "SakKeyObj" + ").");
		}
		final SakKeyObj dataset = (SakKeyObj) dataSetObj;
		sakkeyi = dataset.sakkeyi;
	}

	/**
	 * Any index other than 0 throws ArrayIndexOutOfBoundsException from the array access.
	 */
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
	public SakKeyObj createDataSet() {
		return new SakKeyObj();
	}

	public String getTabName() {
		return "sak";
	}

	@Override
	public void clear() {
		sakkeyi = 0;
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case SAK_SAKKEYI_IDX:
			return sakkeyi;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
		case SAK_SAKKEYI_IDX:
			return sakkeyi;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
		case SAK_SAKKEYI_IDX:
			sakkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setSakkeyi(final int value) {

		sakkeyi = value;
	}

	public int getSakkeyi() {
		return sakkeyi;
	}

}
