/*
 * Holds a single BigDecimal named "value" as a data set of the "number" table, and exposes it both
 * through the index-based DataSet accessors and through the typed getValue/setValue pair. The
 * static lookups read field metadata from the one-entry FIELDINFO array. The table has no key
 * fields, so createKeyObj returns null and getKeyList returns an empty array. None of its setters
 * touch modifiedFields.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

import java.math.BigDecimal;

public final class NumberData extends DataSet implements Cloneable, CMHashable {

	/**
	 * This is the only valid index. Every index-based value accessor throws
	 * IllegalArgumentException for any other index, and the FIELDINFO lookups throw
	 * ArrayIndexOutOfBoundsException for it.
	 */
	public static final int NUMBER_VALUE_IDX = 0;

	private static final FieldInfo[] FIELDINFO = { new FieldInfo(2, 12, "value", 0) };

	private static final int[] KEYLIST = { };

	private BigDecimal value;

	public static int getNumberFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getNumberFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getNumberFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getNumberFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numNumberFields() {
		return FIELDINFO.length;
	}

	/**
	 * Scans the field names in order. A null name and an unknown name both fall through to the
	 * IllegalArgumentException, so the method never returns -1; "value" gives 0.
	 */
	public static int findNumberField(final String name) {
		if (name != null) {
			final int nCount = numNumberFields();
			for (int nIdx = 0; nIdx < nCount; nIdx++) {
				if (name.equals(getNumberFieldName(nIdx))) return nIdx;
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	public NumberData() {
		clear();
	}

	/**
	 * Copying runs through assign, so a null argument throws NullPointerException and an object
	 * that is not writeable is rejected.
	 */
	public NumberData(final NumberData dataset) {
		assign(dataset);
	}

	@Override
	public NumberData clone() {
		return new NumberData(this);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		this.assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		} else if (!(dataSetObj instanceof NumberData)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + NumberData.class.getSimpleName() + ").");
		}

		final NumberData dataset = (NumberData) dataSetObj;
		// BigDecimal is immutable, so sharing the reference keeps the two instances independent.
		this.value = dataset.value;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public NumberData createDataSet() {
		return new NumberData();
	}

	@Override
	public String getTabName() {
		return "number";
	}

	@Override
	public void clear() {
		this.assertIsWriteable();
		// Resets to zero. The default constructor relies on this, so value is never null after
		// construction.
		value = new BigDecimal(0.0);
	}

	@Override
	public BigDecimal getNumberField(final int nIdx) {
		switch (nIdx) {
		case NUMBER_VALUE_IDX:
			return value;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setNumberField(final int nIdx, final BigDecimal value) {
		this.assertIsWriteable();
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		switch (nIdx) {
		case NUMBER_VALUE_IDX:
			this.value = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public DataSetKey createKeyObj() {
		return null;
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Null is rejected before the writeable check, which is the reverse of the order in
	 * setNumberField.
	 */
	public void setValue(final BigDecimal value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		this.assertIsWriteable();
		this.value = value;
	}

	public BigDecimal getValue() {
		return value;
	}

}
