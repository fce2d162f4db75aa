package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Holds a single float under table name "float". It has no key fields, so KEYLIST is empty and
 * createKeyObj returns null.
 */
public final class FloatData extends DataSet implements Cloneable, CMHashable {

	/*COMOSHASH[*/
	public final static int FLOAT_VALUE_IDX = 0; /* float */

	private final static FieldInfo[] FIELDINFO = { 
		new FieldInfo(2, 3, "value", 0) };
	/*]COMOSHASH*/

	private final static int[] KEYLIST = {};

	/* Generic Functions */

	/**
	 * Returns the length of a field.
	 * 
	 * @param nIdx
	 *            IN The index of the field.
	 * @return The length.
	 */
	public static int getFloatFieldLength(int nIdx) {
		return (FIELDINFO[nIdx].getLength());
	}

	/**
	 * Returns the name of a field of the table
	 * 
	 * @param nIdx
	 *            IN The index of the field.
	 * @return The name.
	 */
	public static String getFloatFieldName(int nIdx) {
		return (FIELDINFO[nIdx].getField());
	}

	/**
	 * Gets the type of a field.
	 * 
	 * @param nIdx
	 *            IN The index of the field.
	 * @return The type.
	 */
	public static int getFloatFieldType(int nIdx) {
		return (FIELDINFO[nIdx].getType());
	}

	/**
	 * Gets the flags for a given field.
	 * 
	 * @param nIdx
	 *            IN The index of the field.
	 * @return The flag.
	 */
	public static int getFloatFieldFlags(int nIdx) {
		return (FIELDINFO[nIdx].getFlags());
	}

	/**
	 * Gets the number of fields the table contains.
	 * 
	 * @return The number of fields.
	 */
	public static int numFloatFields() {
		return (FIELDINFO.length);
	}

	/**
	 * Return the 0-based index of the field with the given name.
	 * 
	 * @param name
	 *            IN The name of the field.
	 * @return The index.
	 */
	public static int findFloatField(String name) {
		// A null name, or one that matches no field, throws IllegalArgumentException. The first
		// matching index wins.
		if (name != null) {
			int nCount = numFloatFields();
			int nIdx;
			for (nIdx = 0; nIdx < nCount; nIdx++)
				if (name.equals(getFloatFieldName(nIdx)))
					return (nIdx);
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/* Instance */

	private float value;

	public FloatData() {
		super();
		// clear asserts writeability, so construction fails unless a new instance counts as
		// writeable.
		clear();
	}

	public FloatData(FloatData dataset) {
		super();
		assign(dataset);
	}

	/**
	 * Make a low level deep copy of this object. Note that this may not be what you mean !!
	 * 
	 * @see java.lang.Object#clone()
	 */
	public FloatData clone() {
		return new FloatData(this);
	}

	public int numFields() {
		return (FIELDINFO.length);
	}

	/**
	 * Copies the given dataset into this one. The given dataset must be a FloatData.
	 * 
	 * @param dataSetObj The dataset that the data will be copied out of into this dataset.
	 */
	public void assign(AbstractDataSet dataSetObj) {
		// The writeable check runs first, so a read-only instance fails before the argument is
		// examined.
		assertIsWriteable();
		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}
		if (!(dataSetObj instanceof FloatData)) {
			throw new IllegalArgumentException("Illegal parameter type"
					+ " (found/expected: " + dataSetObj.getClass().getName()
					+ '/' + FloatData.class.getSimpleName() + ").");
		}
		FloatData dataset = (FloatData) dataSetObj;
		// Only the value is copied; nothing here tracks modified fields or conditions.
		this.value = dataset.value;
	}

	public int getFieldType(int nIdx) {
		return (FIELDINFO[nIdx].getType());
	}

	/**
	 * returns the name of a field of the table
	 * 
	 * @param nIdx
	 *            0-based index of the field
	 * 
	 * @return the name as a String
	 */
	public String getFieldName(int nIdx) {
		return (FIELDINFO[nIdx].getField());
	}

	/**
	 * Gets the flags for a given filed.
	 * 
	 * @param nIdx
	 *            The index of the field.
	 * @return The flag.
	 */
	public int getFieldFlags(int nIdx) {
		return (FIELDINFO[nIdx].getFlags());

	}

	/**
	 * Gets length of a field.
	 * 
	 * @param nIdx
	 *            The index of the field.
	 * @return The length.
	 */
	public int getFieldLen(int nIdx) {
		return (FIELDINFO[nIdx].getLength());

	}

	/**
	 * Creates a new dataset of this type.
	 */
	public FloatData createDataSet() {
		return new FloatData();
	}

	public String getTabName() {
		return "float";
	}

	public void clear() {
		assertIsWriteable();
		value = 0f;
	}

	public double getFractionField(int nIdx) {
		switch (nIdx) {
		case FLOAT_VALUE_IDX:
			// The float widens to double exactly, so 0.1f reads back as 0.10000000149011612.
			return value;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public float getFloatField(int nIdx) {
		switch (nIdx) {
		case FLOAT_VALUE_IDX:
			return value;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setFloatField(int nIdx, float value) {
		assertIsWriteable();
		switch (nIdx) {
		case FLOAT_VALUE_IDX:
			this.value = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public DataSetKey createKeyObj() {
		// Null because the table has no key fields.
		return null;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Unlike the FdfKeyObj setters, this records no modified field; only writeability is checked.
	 */
	public void setValue(float value) {
		assertIsWriteable();
		this.value = value;
	}

	public float getValue() {
		return this.value;
	}

}
