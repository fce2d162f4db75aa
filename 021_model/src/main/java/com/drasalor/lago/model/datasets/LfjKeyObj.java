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
 *  A key object for the database table 'lfj'
 */
public final class LfjKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	// Constants for more readable code
	public static final int LFJ_LFJKEYI_IDX = 0;
	// A structure describing each field in the database table
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(LFJ_LFJKEYI_IDX, 1, 2, "lfjkeyi" , 0, 0)
	};
	// Information about this table
	public static final TableInfo TABLEINFO = new TableInfo("lfj", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] {
		LFJ_LFJKEYI_IDX
	};

	// The current data values of this dataset
	private int lfjkeyi; // key


	/**
	 * Default constructor
	 */
	public LfjKeyObj() {
		// A new key starts with lfjkeyi 0 and no field marked modified, so an unset key can be
		// told apart from one set to 0.
		this.clear();
	}

	/**
	 * Convenience constructor with key parameter(s)
	*/
	public LfjKeyObj(int lfjkeyi) {
		 // clear runs first so the modified marker added below is the only one present.
		 this.clear();
		this.lfjkeyi = lfjkeyi;
		this.modifiedFields.add(LFJ_LFJKEYI_IDX);
	}

	/** Copy constructor */
	public LfjKeyObj(LfjKeyObj dataset) {
		// assign replaces every value and flag collection, so no clear is needed first; a null
		// argument fails inside assign.
		assign(dataset);
	}

	@Override
	public LfjKeyObj clone() {
		// The copy goes through the copy constructor, so it carries the modified fields,
		// conditions and not-bindable fields as well as the key.
		return new LfjKeyObj(this);
	}

	@Override
	public LfjData createReferencedDataSet() {
		return new LfjData();
	}

	/**
	 * Returns the number of fields defined for this dataset
	 * 
	 * @return The number of fields
	 */
	public int numFields() {

		return FIELDINFO.length;
	}

	/**
	 * Returns the type info of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The type
	 */
	public int getFieldType(int nIdx) {

		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The name
	 */
	public String getFieldName(int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The flag
	 */
	public int getFieldFlags(int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of the field at the given index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The field length
	 */
	public int getFieldLen(int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new empty dataset object
	 * 
	 * @return The new dataset
	 */
	@Override
	public LfjKeyObj createDataSet() {

		return new LfjKeyObj();
	}

	/**
	 * Returns the corresponding table name
	 *
	 * @return The tablename
	 */
	public String getTabName() {

		return TABLEINFO.getTable();
	}

	/**
	 * Returns the field info array of this dataset object
	 *
	 * @return The field info array
	 */
	public FieldInfo[] getFieldInfoArr() {

		return FIELDINFO;
	}

	/**
	 * Returns informations for the corresponding database table
	 *
	 * @return The table info
	 */
	public TableInfo getTableInfo() {

		return TABLEINFO;
	}

	/**
	 * Returns reference tables specifications for joining data structures together
	 *
	 * @return the reference table info
	 */
	public TableRefInfo[] getTableRefInfo() {

		// This key table has no reference definitions; a new empty array is returned on each call.
		return new TableRefInfo[] {};
	}

	/**
	 * Assigns a new set of values to this dataset
	 * 
	 * @param value The values to assign
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		final LfjKeyObj dataset;
		// Only an LfjKeyObj is accepted; any other dataset type raises IllegalArgumentException
		// before anything is changed.
		if (value instanceof LfjKeyObj) {
			dataset = (LfjKeyObj)value;
		} else {
			throw new IllegalArgumentException("Expected LfjKeyObj");
		}
		this.lfjkeyi = dataset.lfjkeyi;
		// Each collection is replaced, not merged; a null collection on the source leaves this one
		// empty.
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			this.notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Clears all member fields of this dataset and resets all flags
	*/
	@Override
	public void clear() {

		// Only the modified markers are reset here; field conditions and not-bindable fields keep
		// their entries.
		modifiedFields.clear();
		this.lfjkeyi = 0;
	}

	/**
	 * Compares two keys
	 *
	 * @return true for equality, false otherwise
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		// Equality uses only the key value, which matches hashCode and getCMHash.
		if(value instanceof LfjKeyObj) {
			final LfjKeyObj other = (LfjKeyObj)value;
			return this.lfjkeyi == other.lfjkeyi;
		}
		else return false;
	}

    // Spreads the higher bits of the hash code into the lower bits
	private final int smear(int hashCode) {
		// Folds high bits down so keys that differ only above the low bits still spread; for
		// example 0x00100000 becomes 0x00112113.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    /**
     * Computes the hash value from all key fields
     */
    @Override
	public int hashCode() {
        // hashCode and getCMHash differ for the same key, so the two must not be mixed in one
        // table.
        return smear(this.lfjkeyi);
    }

    @Override
    public int getCMHash() {
    	return  this.lfjkeyi;
    }


	/**
	 * Returns a long value based upon the field index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 */
	public int getLongField(int nIdx)
	{
		// Index 0 is the only valid index; this "long" accessor returns a Java int.
		switch(nIdx) {
		case LFJ_LFJKEYI_IDX:
			return this.lfjkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value for a long field
	 * 
	 * @param nIdx The field index
	 * @param value The value to assign
	 */
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case LFJ_LFJKEYI_IDX:
			this.lfjkeyi = value;
			// The marker is added only after a valid index, because the default branch throws
			// first.
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns an integer value from a numeric field
	 *
	 * @param nIdx The field index
	 * @return The value
	 */
	@Override
	public int getNumericField(int nIdx)
	{
		switch(nIdx) {
		case LFJ_LFJKEYI_IDX:
			return this.lfjkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the indexes of the key fields
	 * 
	 * @return The key field indexes
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}


	/** Methods for field lfjkeyi **/

	/**
	 * Sets the value for column 'lfjkeyi'
	 * 
	 * @param value The value to assign
	 */
	public void setLfjkeyi(int value)
	{
		this.lfjkeyi = value;
		// Literal 0 must stay equal to LFJ_LFJKEYI_IDX.
		this.modifiedFields.add(0);
	}

	/**
	 * Returns the value of column 'lfjkeyi'
	 * 
	 * @return The value
	 */
	public int getLfjkeyi()
	{
		return this.lfjkeyi;
	}

	/**
	 * Sets the value and a custom condition for column 'lfjkeyi'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfjkeyi(int value, ConditionEnum condition)
	{
		// The plain setter runs first, so the field is marked modified as well as given a
		// condition.
		this.setLfjkeyi(value);
		this.fieldConditions.put(0, condition);
	}


	public static LfjKeyObj toLfjKeyObj(String keyString) {
    	// Integer.parseInt throws NumberFormatException on null, empty, non-numeric or
    	// out-of-int-range text; "42" gives key 42 and "-7" gives -7, and the key is marked
    	// modified.
    	return new LfjKeyObj(Integer.parseInt(keyString));
    }
}
