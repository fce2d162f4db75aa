package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Record for one search item with a numeric and a string operand side by side. Every field can be
 * read and written both through named accessors and through index-based accessors keyed by the
 * SEARCHITEM2_*_IDX constants. It has no key fields.
 */
public final class SearchItem2Data extends DataSet implements Cloneable, CMHashable {

	/**
	 * Field indexes.
	 * 
	 */
	public static final int SEARCHITEM2_FIELD_IDX = 0;
	/**
	 * These indexes are positions in FIELDINFO and labels in every switch below. Renumbering one
	 * means reordering FIELDINFO and the switches to match.
	 */
	public static final int SEARCHITEM2_TABLE_IDX = 1;
	public static final int SEARCHITEM2_OPERATOR_IDX = 2;
	public static final int SEARCHITEM2_NUMOPERAND_IDX = 3;
	public static final int SEARCHITEM2_STROPERAND_IDX = 4;
	public static final int SEARCHITEM2_FLAGS_IDX = 5;

	/**
	 * Field flags, types, names and lengths.
	 * 
	 */
	private static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(0, 14, "Field", 80),
		new FieldInfo(0, 14, "Table", 80), 
		new FieldInfo(0, 1, "Operator", 0),
		new FieldInfo(0, 2, "NumOperand", 0), 
		new FieldInfo(0, 14, "StrOperand", 250),
		new FieldInfo(0, 2, "Flags", 0) };
	

	/**
	 * Static and instance metadata lookups index FIELDINFO directly. An index outside 0..5 throws
	 * ArrayIndexOutOfBoundsException, not the IllegalArgumentException the field switches throw.
	 */
	public static int getSearchItem2FieldLength(int nIdx) {
		// Declared lengths are 80 for Field and Table, 250 for StrOperand and 0 for the numeric
		// fields. The setters here do not check them.
		return FIELDINFO[nIdx].getLength();
	}

	public static String getSearchItem2FieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getSearchItem2FieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getSearchItem2FieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numSearchItem2Fields() {
		return FIELDINFO.length;
	}

	/**
	 * Exact, case-sensitive match on the declared names, such as "StrOperand". A null or unknown
	 * name throws IllegalArgumentException; no sentinel index is returned.
	 */
	public static int findSearchItem2Field(String name) {
		if (name != null) {
			int nCount = numSearchItem2Fields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(getSearchItem2FieldName(nIdx))) {
					return nIdx;
				}
			}
		}

		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * Constructor.
	 * 
	 */
	public SearchItem2Data() {
		// clear() sets every string to "" and every number to 0, so a fresh instance holds no
		// nulls. It checks writeability like any other write.
		this.clear();
	}

	public SearchItem2Data(SearchItem2Data dataset) {
		// All checks are left to assign, so a null source throws NullPointerException. Every field
		// is a String or a primitive, so the copy shares no mutable state with the source.
		assign(dataset);
	}

	public SearchItem2Data clone() {
		// Builds through the copy constructor instead of Object.clone, so no
		// CloneNotSupportedException can arise.
		return new SearchItem2Data(this);
	}

	/**
	 * Returns the number of fields of the DataSet object.
	 * 
	 * @return total number of fields
	 * 
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Assigns contents of another SearchItem2Data to this one.
	 * 
	 * @param dataSetObj
	 *            dataset object whose contents we want to assign to this object
	 * 
	 * @throws NullPointerException
	 *             if dataSetObj is null
	 * @throws IllegalArgumentException
	 *             if dataSetObj is not an instance of this dataset object
	 * @throws IllegalStateException
	 *             if dataset is on "read-only" status
	 * 
	 */
	public void assign(AbstractDataSet dataSetObj) {

		// Runs before the null and type checks, so a read-only target throws IllegalStateException
		// whatever the argument is.
		assertIsWriteable();

		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}

		if (!(dataSetObj instanceof SearchItem2Data)) {
			throw new IllegalArgumentException("Illegal parameter type " + "(found/expected: "
					+ dataSetObj.getClass().getName() + '/' + "SearchItem2Data" + ").");
		}

		SearchItem2Data dataset = (SearchItem2Data) dataSetObj;

		this.Field = dataset.Field;
		this.Table = dataset.Table;
		this.Operator = dataset.Operator;
		this.NumOperand = dataset.NumOperand;
		this.StrOperand = dataset.StrOperand;
		this.Flags = dataset.Flags;
	}

	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of given field.
	 * 
	 * @param nIdx - index of the field
	 * 
	 * @return the name of the field
	 * 
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of given field.
	 * 
	 * @param nIdx - index of the field
	 * 
	 * @return the flags.
	 * 
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the maximum length of the field.
	 * 
	 * @param nIdx
	 *            - index of the field
	 * 
	 * @return length of the field.
	 * 
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates and returns a new object of the SearchItem2Data subtype of
	 * AbstractDataSet.
	 */
	public SearchItem2Data createDataSet() {
		return new SearchItem2Data();
	}

	public String getTabName() {
		return "searchItem2";
	}

	/**
	 * Reinitializes data member fields.
	 * 
	 * @throws IllegalStateException
	 *             if dataset is on "read-only" status
	 * 
	 */
	public void clear() {
		assertIsWriteable();
		this.Field = "";
		this.Table = "";
		this.Operator = 0;
		this.NumOperand = 0;
		this.StrOperand = "";
		this.Flags = 0;
	}

	/**
	 * Serves all three numeric fields, with the short Operator widened to int. The string indexes
	 * throw IllegalArgumentException.
	 */
	public int getNumericField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM2_OPERATOR_IDX:
			return this.Operator;

		case SEARCHITEM2_NUMOPERAND_IDX:
			return this.NumOperand;

		case SEARCHITEM2_FLAGS_IDX:
			return this.Flags;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only Operator is short. NumOperand and Flags are int and are reached through getLongField
	 * and setLongField.
	 */
	public short getShortField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM2_OPERATOR_IDX:
			return this.Operator;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {

		assertIsWriteable();

		switch (nIdx) {

		case SEARCHITEM2_OPERATOR_IDX:
			this.Operator = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM2_NUMOPERAND_IDX:
			return this.NumOperand;

		case SEARCHITEM2_FLAGS_IDX:
			return this.Flags;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {

		assertIsWriteable();

		switch (nIdx) {

		case SEARCHITEM2_NUMOPERAND_IDX:
			this.NumOperand = value;
			break;

		case SEARCHITEM2_FLAGS_IDX:
			this.Flags = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public String getStringField(int nIdx) {

		switch (nIdx) {
		case SEARCHITEM2_FIELD_IDX:
			return this.Field;
		case SEARCHITEM2_TABLE_IDX:
			return this.Table;
		case SEARCHITEM2_STROPERAND_IDX:
			return this.StrOperand;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(int nIdx, String value) {

		assertIsWriteable();

		// Rejecting null keeps string fields non-null, as clear() leaves them. Writeability is
		// checked before this, so a read-only dataset throws IllegalStateException even for null.
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}

		switch (nIdx) {
		case SEARCHITEM2_FIELD_IDX:
			this.Field = value;
			break;
		case SEARCHITEM2_TABLE_IDX:
			this.Table = value;
			break;
		case SEARCHITEM2_STROPERAND_IDX:
			this.StrOperand = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * This DataSet has no key object.
	 * 
	 * @return always null.
	 * 
	 */
	public DataSetKey createKeyObj() {
		return null;
	}

	/**
	 * Returns an integer array holding the field indexes of the key
	 * fields (in their order of importance).
	 * 
	 * @return an array holding the field indexes of the key
	 *         fields (in their order of importance).
	 */
	public int[] getKeyList() {
		// Returns the shared static array, which is empty because this dataset has no key fields.
		return KEYLIST;
	}

	/**
	 * Accessors
	 */
	public void setField(String value) throws NullPointerException {

		// Here the null check precedes assertIsWriteable, so a null on a read-only dataset throws
		// NullPointerException. setStringField reports IllegalStateException first instead.
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
		
		assertIsWriteable();
		this.Field = value;
	}
	public String getField() {
		return this.Field;
	}
	public void setTable(String value) throws NullPointerException {

		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
	
		assertIsWriteable();
		this.Table = value;
	}
	public String getTable() {
		return this.Table;
	}
	public void setOperator(short value) {
		assertIsWriteable();
		this.Operator = value;
	}
	public short getOperator() {
		return this.Operator;
	}
	public void setNumOperand(int value) {
		assertIsWriteable();
		this.NumOperand = value;
	}
	public int getNumOperand() {
		return this.NumOperand;
	}
	public void setStrOperand(String value) throws NullPointerException {

		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}
	
		assertIsWriteable();
		this.StrOperand = value;
	}
	public String getStrOperand() {
		return this.StrOperand;
	}
	public void setFlags(int value) {
		assertIsWriteable();
		this.Flags = value;
	}
	public int getFlags() {
		return this.Flags;
	}
		
	private String Field;
	private String Table;
	private short Operator;
	private int NumOperand;
	private String StrOperand;
	private int Flags;

	/**
	 * Key field indexes in order of importance.
	 */
	private static final int[] KEYLIST = { };
}
