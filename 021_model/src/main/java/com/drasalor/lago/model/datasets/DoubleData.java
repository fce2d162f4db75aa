package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Wraps one double under the table name "double". It has no key fields, so KEYLIST is empty and
 * createKeyObj returns null. Unlike the key objects, no modified fields are tracked.
 */
public final class DoubleData extends DataSet implements Cloneable, CMHashable {
	public static final int  DOUBLE_VALUE_IDX = 0;

	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(2, 4, "value", 0),
	};

	/** Indexes of key fields */
	private static final int[] KEYLIST = new int[] {
	};

	private double value;

	/**
	 * Returns the length of a field of the class DoubleData.
	 *
	 * @param  index  The index of the field to query.
	 * @return  The field length
	 */
	public static int getDoubleFieldLength(int index) {
		// The static accessors accept only index 0. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return DoubleData.FIELDINFO[index].getLength();
	}

	/**
	 * Returns the field name of a field of the class DoubleData.
	 *
	 * @param  index  The index of the field to query.
	 * @return  The field name
	 */
	public static String getDoubleFieldName(int index) {
		return DoubleData.FIELDINFO[index].getField();
	}

	/**
	 * Returns the field type of a field of the class DoubleData.
	 *
	 * @param  index  The index of the field to query.
	 * @return  The field type
	 */
	public static int getDoubleFieldType(int index) {
		return DoubleData.FIELDINFO[index].getType();
	}

	/**
	 * Returns the field flags of a field of the class DoubleData.
	 *
	 * @param  index  The index of the field to query.
	 * @return  The field flags
	 */
	public static int getDoubleFieldFlags(int index) {
		return DoubleData.FIELDINFO[index].getFlags();
	}

	/**
	 * Returns the count of fields of the class DoubleData.
	 *
	 * @return  The count of fields
	 */
	public static int numDoubleFields() {
		return DoubleData.FIELDINFO.length;
	}

	/**
	 * Returns the index of a field identified by the specified field name.
	 *
	 * @param  name  The name of the field to find.
	 * @return  The field index
	 */
	public static int findDoubleField(String name) {
		// Names match exactly and case-sensitively. A null or unknown name throws instead of
		// returning a marker index.
		if (name != null) {
			final int nCount = numDoubleFields();
			for (int i = 0; i < nCount; ++ i) {
				if (name.equals(getDoubleFieldName(i))) {
					return i;
				}
			}
		}
		throw new IllegalArgumentException("Illegal field name: " + name);
	}


	/**
	 * Creates a new empty DoubleData.
	 */
	public DoubleData() {
		this.clear();
	}

	/**
	 * Creates a new DoubleData. The fields are set
	 * from a given DoubleData.
	 *
	 * @param  dataset  The DataSet to be assigned
	 */
	public DoubleData(DoubleData dataset) {
		this.assign(dataset);
	}

	/**
	 * Creates an new object as copy of the current DoubleData.
	 * Note: The original and the clone share no references,
	 * both can be modified without any effect on the other.
	 */
	@Override
	public DoubleData clone() {
		return new DoubleData(this);
	}

	/**
	 * Returns the count of valid fields within this DoubleData.
	 *
	 * @return  The count of fields
	 */
	public int numFields() {
		return DoubleData.FIELDINFO.length;
	}

	/**
	 * Assign the field values of the specified DataSet to this DataSet
	 *
	 * @param  dataSetObj  Instance of DataSet containing the values to assign
	 */
	public void assign(AbstractDataSet dataSetObj) {
		// Writability is checked before the argument, so a read-only instance refuses even a null
		// or wrong-typed argument.
		this.assertIsWriteable();
		if (dataSetObj == null) 
			throw new NullPointerException("DataSet to assign missing");
		if (! (dataSetObj instanceof DoubleData)) 
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "DoubleData" + ").");
		final DoubleData dataset = (DoubleData) dataSetObj;
		// Only the value is copied; there is no other state to carry over.
		this.value = dataset.value;
	}

	/**
	 * Returns the type of a valid field within this DataSet
	 *
	 * @param  nIdx  The index of the field to query.
	 * @return  The field type
	 */
	@Override
	public int getFieldType(int nIdx) {
		return DoubleData.FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the logical name of a valid field within this DataSet
	 *
	 * @param  nIdx  The index of the field to query.
	 * @return  The field name
	 */
	public String getFieldName(int nIdx) {
		return DoubleData.FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of a valid field within this DataSet.
	 *
	 * @param  nIdx  The index of the field to query
	 * @return  The field flags
	 */
	public int getFieldFlags(int nIdx) {
		return DoubleData.FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of a valid field within this DataSet
	 *
	 * @param  nIdx  The index of the field to query.
	 * @return  The field length
	 */
	public int getFieldLen(int nIdx) {
		return DoubleData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns a new empty DoubleData.
	 *
	 * @return  The newly created DoubleData
	 */
	@Override
	public DoubleData createDataSet() {
		return new DoubleData();
	}

	/**
	 * Obtains the real table name associated with this DoubleData
	 *
	 * @return  The real table name
	 */
	public String getTabName() {
		return "double";
	}

	/**
	 * Assigns the default value to all fields.
	 */
	public void clear() {
		// Also requires writability, and the default constructor runs through here.
		this.assertIsWriteable();
		this.value = 0;
	}

	/**
	 * Obtains the value of a field if the field is of type FRACTION.
	 * The field need not to be valid.
	 *
	 * @param  nIdx  The index of the field to query.
	 * @return  The field value
	 */
	public double getFractionField(int nIdx) {
		// getFractionField and getDoubleField read the same single field.
		switch (nIdx) {
		case DOUBLE_VALUE_IDX: return this.value;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Obtains the value of a field if the field is of type DOUBLE.
	 * The field need not to be valid.
	 *
	 * @param  nIdx  The index of the field to query.
	 * @return  The field value
	 */
	public double getDoubleField(int nIdx) {
		switch (nIdx) {
		case DOUBLE_VALUE_IDX: return this.value;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Assigns a new value to a any field of type DOUBLE. The old value is overwritten.
	 * 
	 * @param  nIdx  The index of the field to change.
	 * @param  value  The field value to set.
	 */
	public void setDoubleField(int nIdx, double value) {
		// Writability is checked before the index, so a read-only instance fails even for a bad
		// index.
		this.assertIsWriteable();
		switch (nIdx) {
		case DOUBLE_VALUE_IDX: this.value = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * DoubleData has no key, so no key object is created.
	 *
	 * @return  Always null.
	 */
	@Override
	public DataSetKey createKeyObj() {
		// Callers must handle null here, because a keyless dataset has no key object.
		return null;
	}

	/**
	 * Obtains the field indexes of key fields within this DataSet.
	 *
	 * @return  The index array of key fields
	 */
	public int[] getKeyList() {
		// The same empty array is returned on every call.
		return KEYLIST;
	}

	/**
	 * Assigns a new value to the field 'Value' (type double)
	 * Field Value
	 *
	 * @param  value  The field value.
	 */
	public void setValue(double value) {
		this.assertIsWriteable();
		this.value = value;
	}

	/**
	 * Obtains the value of the field 'Value' (type double)
	 * Field Value
	 *
	 * @return  The field value.
	 */
	public double getValue() {
		return this.value;
	}
}
// end of DoubleData.java
