package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * One search condition term: field and table name, an operator code, an operand held as a nested
 * dataset, and option flags. The operand is the only field that can be null.
 */
public final class SearchItemData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Operator codes stored in the short operator field. The values are neither contiguous nor in
	 * declaration order (IS is 11, OPENPAREN is 8), so compare against the constants, not by
	 * range.
	 */
	public static final short EQUAL = 1;
	public static final short LIKE = 2;
	public static final short GREATER = 3;
	public static final short LESS = 4;
	public static final short GREATEREQUAL = 5;
	public static final short LESSEQUAL = 6;
	public static final short NOTLIKE = 7;
	public static final short IS = 11;
	public static final short ISNOT = 12;
	public static final short OPENPAREN = 8;
	public static final short CLOSEPAREN = 9;
	public static final short NOTEQUAL = 10;
	public static final short EXISTSCLAUSEOPENPAREN = 18;
	public static final short EXISTSCLAUSECLOSEPAREN = 19;
	public static final short INCLAUSEOPENPAREN = 20;	
	public static final short INCLAUSECLOSEPAREN = 21;   
	public static final short AND = 50; 
	public static final short OR = 51;
	public static final short PLUS = 100;
	public static final short MINUS = 101;
	public static final short MULT = 102;
	public static final short DIV = 103;

	/**
	 * Option bits for the flags field. Each is a distinct power of two, so they combine with |,
	 * for example IGNORECASE | NOPERCENTSIGNWILDCARD gives 9, and are tested with &.
	 */
	public static final int IGNORECASE = 1;
	public static final int NOUNDERSCOREWILDCARD = 2;
	public static final int CONVERTSTRING2TYPE = 4;	
	public static final int NOPERCENTSIGNWILDCARD = 8;
	
	public static final String NULL = "NULL";
	/**
	 * Field indexes.
	 * 
	 */
	public static final int SEARCHITEM_FIELD_IDX = 0;
	/**
	 * Indexes are positions in FIELDINFO and labels in the switches below, starting at 0 for
	 * field. Keep both in step when adding or moving a field.
	 */
	public static final int SEARCHITEM_TABLE_IDX = 1;
	public static final int SEARCHITEM_OPERATOR_IDX = 2;
	public static final int SEARCHITEM_OPERAND_IDX = 3;
	public static final int SEARCHITEM_FLAGS_IDX = 4;

	/**
	 * Field flags, types, names and lengths.
	 * 
	 */
	private static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(0, 5, "field", 0),
		new FieldInfo(0, 5, "table", 0), 
		new FieldInfo(0, 1, "operator", 0),
		new FieldInfo(0, 15, "operand", 0), 
		new FieldInfo(0, 2, "flags", 0) };
	

	/**
	 * Direct array access: an index outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getSearchItemFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static String getSearchItemFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getSearchItemFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static int getSearchItemFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numSearchItemFields() {
		return FIELDINFO.length;
	}

	/**
	 * Exact, case-sensitive match on the lower-case declared names, such as "operand". A null or
	 * unknown name throws IllegalArgumentException.
	 */
	public static int findSearchItemField(String name) {
		if (name != null) {
			int nCount = numSearchItemFields();
			for (int nIdx = 0; nIdx < nCount; ++nIdx) {
				if (name.equals(getSearchItemFieldName(nIdx))) {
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
	public SearchItemData() {
		// After clear(), field and table are "" but operand is null. Callers of getOperand must
		// expect null on a fresh instance.
		this.clear();
	}

	public SearchItemData(SearchItemData dataset) {
		// Goes through assign, so the new instance refers to the same operand object as the source
		// rather than a separate copy.
		assign(dataset);
	}

	public SearchItemData clone() {
		// Shallow: the result and this instance share one operand object, so a change made to it
		// through one is visible through the other.
		return new SearchItemData(this);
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
	 * Assigns contents of another SearchItemData to this one.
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

		assertIsWriteable();

		if (dataSetObj == null) {
			throw new NullPointerException("DataSet to assign missing");
		}

		if (!(dataSetObj instanceof SearchItemData)) {
			throw new IllegalArgumentException("Illegal parameter type " + "(found/expected: "
					+ dataSetObj.getClass().getName() + '/' + "SearchItemData" + ").");
		}

		SearchItemData dataset = (SearchItemData) dataSetObj;

		this.field = dataset.field;
		this.table = dataset.table;
		this.operator = dataset.operator;
		// Copies the reference only; the operand dataset itself is not duplicated.
		this.operand = dataset.operand;
		this.flags = dataset.flags;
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
	 * Creates and returns a new object of the SearchItemData subtype of
	 * AbstractDataSet.
	 */
	public SearchItemData createDataSet() {
		return new SearchItemData();
	}

	public String getTabName() {
		return "searchItem";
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
		this.field = "";
		this.table = "";
		this.operator = 0;
		this.operand = null;
		this.flags = 0;
	}

	/**
	 * Covers operator, widened from short, and flags. The operand is a dataset and is reachable
	 * only through getDataSetField.
	 */
	public int getNumericField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM_OPERATOR_IDX:
			return this.operator;

		case SEARCHITEM_FLAGS_IDX:
			return this.flags;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public short getShortField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM_OPERATOR_IDX:
			return this.operator;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {

		assertIsWriteable();

		switch (nIdx) {

		case SEARCHITEM_OPERATOR_IDX:
			this.operator = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {

		switch (nIdx) {

		case SEARCHITEM_FLAGS_IDX:
			return this.flags;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {

		assertIsWriteable();

		switch (nIdx) {

		case SEARCHITEM_FLAGS_IDX:
			this.flags = value;
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only field and table are strings. Asking for the operand index here throws
	 * IllegalArgumentException.
	 */
	public String getStringField(int nIdx) {

		switch (nIdx) {
		case SEARCHITEM_FIELD_IDX:
			return this.field;
		case SEARCHITEM_TABLE_IDX:
			return this.table;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(int nIdx, String value) {

		assertIsWriteable();

		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}

		switch (nIdx) {
		case SEARCHITEM_FIELD_IDX:
			this.field = value;
			break;
		case SEARCHITEM_TABLE_IDX:
			this.table = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public AbstractDataSet getDataSetField(int nIdx) {

		switch (nIdx) {
		case SEARCHITEM_OPERAND_IDX:
			return this.operand;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Unlike setStringField, this stores null as given, which matches the state clear() leaves.
	 */
	public void setDataSetField(int nIdx, AbstractDataSet value) {
		
		assertIsWriteable();
		switch (nIdx) {
		case SEARCHITEM_OPERAND_IDX:
			this.operand = value;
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
		return KEYLIST;
	}

	/**
	 * Accessors
	 */
	public void setField(String value) throws NullPointerException {

		// The null check runs before assertIsWriteable, so a null on a read-only dataset throws
		// NullPointerException first.
		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}

		assertIsWriteable();
		this.field = value;
	}
	public String getField() {
		return this.field;
	}
	public void setTable(String value) throws NullPointerException {

		if (value == null) {
			throw new NullPointerException("Set method called with null value");
		}

		assertIsWriteable();
		this.table = value;
	}
	public String getTable() {
		return this.table;
	}
	public void setOperator(short value) {
		assertIsWriteable();
		this.operator = value;
	}
	public short getOperator() {
		return this.operator;
	}
	/**
	 * Accepts null and keeps the caller's object itself, so later changes the caller makes to it
	 * show through getOperand.
	 */
	public void setOperand(AbstractDataSet value) {
		assertIsWriteable();
		this.operand = value;
	}
	public AbstractDataSet getOperand() {
		return this.operand;
	}
	public void setFlags(int value) {
		assertIsWriteable();
		this.flags = value;
	}
	public int getFlags() {
		return this.flags;
	}

	private String field;
	private String table;
	private short operator;
	private AbstractDataSet operand;
	private int flags;

	/**
	 * Key field indexes in order of importance.
	 */
	private static final int[] KEYLIST = { };
}
