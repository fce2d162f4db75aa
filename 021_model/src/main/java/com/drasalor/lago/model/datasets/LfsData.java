package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 *  A DataSet for maintaining the fields of the database table 'lfs'
 */
public final class LfsData extends DataSet implements Cloneable, CMHashable  {

	private static final long serialVersionUID = 1L;

	// Constants for convenience access to the fields of this dataset
	public static final int LFS_LFSKEYI_IDX = 0;
	/**
	 * Each index must equal the position of its FieldInfo entry, and also the literal indexes that
	 * the per-column setters below pass to modifiedFields and fieldConditions.
	 */
	public static final int LFS_LFSDSPKEYI_IDX = 1;
	public static final int LFS_LFSNAMC_IDX = 2;
	public static final int LFS_LFSRPCS_IDX = 3;
	public static final int LFS_LFSTOLS_IDX = 4;
	public static final int LFS_LFSASTS_IDX = 5;
	public static final int LFS_LFSATRS_IDX = 6;
	public static final int LFS_LFSCLTI_IDX = 7;
	public static final int LFS_LFSLLTI_IDX = 8;
	public static final int LFS_LFSTMOI_IDX = 9;
	public static final int LFS_LFSJPCS_IDX = 10;
	// A structure describing each field in the database table
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(LFS_LFSKEYI_IDX, 1, 2, "lfskeyi" , 0, 0),
		new FieldInfo(LFS_LFSDSPKEYI_IDX, 10, 2, "lfsdspkeyi" , 0, 0),
		new FieldInfo(LFS_LFSNAMC_IDX, 0, 14, "lfsnamc" , 40, 0),
		new FieldInfo(LFS_LFSRPCS_IDX, 2, 1, "lfsrpcs" , 0, 0),
		new FieldInfo(LFS_LFSTOLS_IDX, 2, 1, "lfstols" , 0, 0),
		new FieldInfo(LFS_LFSASTS_IDX, 2, 1, "lfsasts" , 0, 0),
		new FieldInfo(LFS_LFSATRS_IDX, 2, 1, "lfsatrs" , 0, 0),
		new FieldInfo(LFS_LFSCLTI_IDX, 2, 2, "lfsclti" , 0, 0),
		new FieldInfo(LFS_LFSLLTI_IDX, 2, 2, "lfsllti" , 0, 0),
		new FieldInfo(LFS_LFSTMOI_IDX, 2, 2, "lfstmoi" , 0, 0),
		new FieldInfo(LFS_LFSJPCS_IDX, 2, 1, "lfsjpcs" , 0, 0),
	};
	// Information about this table
	public static final TableInfo TABLEINFO = new TableInfo("lfs", FIELDINFO, 0);
	/**
	 * lfskeyi is the only key column; hashCode, getCMHash, createKeyObj and the key constructor
	 * all depend on this.
	 */
	private static final int[] KEYLIST = new int[] {LFS_LFSKEYI_IDX};

	// the current data values of this dataset
	private int lfskeyi; // key
	private int lfsdspkeyi;
	/**
	 * clear sets this to "" and both setters reject null, so the name is never null unless a null
	 * is copied in by assign.
	 */
	private String lfsnamc;
	private short lfsrpcs;
	private short lfstols;
	private short lfsasts;
	private short lfsatrs;
	private int lfsclti;
	private int lfsllti;
	private int lfstmoi;
	private short lfsjpcs;

	/**
	 * Default constructor
	 */
	public LfsData() {

		// A new dataset starts with numeric columns at 0, an empty name and no modified fields.
		clear();
	}

	/** Convenience constructor with key parameter(s) */
	public LfsData(LfsKeyObj key) {
		// A null key raises NullPointerException at getLfskeyi.
		this.clear();
		this.lfskeyi = key.getLfskeyi();
		modifiedFields.clear();
		// Every key column is marked modified, so only the key counts as set.
		for(int k : this.getKeyList()) modifiedFields.add(k);
	}

	/** Convenience constructor with key parameter(s)*/
	public LfsData(int lfskeyi) {

		this.clear();
		this.lfskeyi = lfskeyi;
		// Only the key is marked modified; all other columns keep their cleared values and are not
		// marked.
		this.modifiedFields.add(LFS_LFSKEYI_IDX);
	}


	/**
	 *  Copy constructor
	 * @param dataset the source dataset
	 */
	public LfsData(LfsData dataset) {

		// assign replaces every value and flag collection, so no clear is needed first.
		assign(dataset);
	}

	@Override
	public LfsData clone() {
		// The copy comes from the copy constructor and carries values, modified fields, conditions
		// and not-bindable fields.
		return new LfsData(this);
	}

	/**
	 * Returns the number of fields defined for this dataset
	 * 
	 * @return The number of fields
	 */
	public static int numLfsFields()
	{
		// The static variants read the same FIELDINFO as the instance methods below and need no
		// LfsData instance.
		return FIELDINFO.length;
	}

	/**
	 * Returns the type info of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The type
	 */
	public static int getLfsFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The name
	 */
	public static String getLfsFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the field at the given index

	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The flag
	 */
	public static int getLfsFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of the field at the given index

	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The field length
	 */
	public static int getLfsFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns the index of a field by name
	 * 
	 * @param fieldName The field to search for
	 * @return The index
	 */
	public static int findLfsField(String fieldName) {
		// A name that indexOf cannot find, reported as -1, raises IllegalArgumentException naming
		// the field.
		int nIdx = indexOf(LfsData.class, fieldName);
		if(nIdx != -1) return nIdx;
		else throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Returns the number of fields defined for this dataset
	 * 
	 * @return The number of fields
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Returns the type info of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The type
	 */
	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of the field at the given index
	 * 
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The name
	 */
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the field at the given index

	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The flag
	 */
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of the field at the given index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 * @return The field length
	 */
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new empty dataset object
	 * 
	 * @return The new dataset
	 */
	@Override
	public LfsData createDataSet() {

		return new LfsData();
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

		// The shared static array is returned without copying, so every caller sees the same
		// array.
		return LfsDataRef.TABLEREFINFO;
	}

	/**
	 * Assigns a new set of values to this dataset
	 * 
	 * @param value The values to assign
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		final LfsData dataset;
		// Only an LfsData is accepted; any other type raises IllegalArgumentException before any
		// field is changed.
		if (value instanceof LfsData) {
			dataset = (LfsData)value;
		} else {
			throw new IllegalArgumentException("Expected LfsData");
		}
		this.lfskeyi = dataset.lfskeyi;
		this.lfsdspkeyi = dataset.lfsdspkeyi;
		this.lfsnamc = dataset.lfsnamc;
		this.lfsrpcs = dataset.lfsrpcs;
		this.lfstols = dataset.lfstols;
		this.lfsasts = dataset.lfsasts;
		this.lfsatrs = dataset.lfsatrs;
		this.lfsclti = dataset.lfsclti;
		this.lfsllti = dataset.lfsllti;
		this.lfstmoi = dataset.lfstmoi;
		this.lfsjpcs = dataset.lfsjpcs;
		// Each collection is replaced, not merged; a null collection on the source leaves this one
		// empty.
		modifiedFields.clear();
		if(dataset.getModifiedFields() != null)
			this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if(dataset.getFieldConditions() != null)
			this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if(dataset.getNotBindableFields() != null)
			this.notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Clears all member fields of this dataset and resets all flags
	*/
	public void clear()
	{
		// Only the modified markers are reset; field conditions and not-bindable fields keep their
		// entries.
		modifiedFields.clear();

		this.lfskeyi = 0;
		this.lfsdspkeyi = 0;
		this.lfsnamc = "";
		this.lfsrpcs = 0;
		this.lfstols = 0;
		this.lfsasts = 0;
		this.lfsatrs = 0;
		this.lfsclti = 0;
		this.lfsllti = 0;
		this.lfstmoi = 0;
		this.lfsjpcs = 0;

	}

	/**
	 * Compares all field values of two datasets
	 *
	 * @return true for equality, false otherwise
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if(value instanceof LfsData) {
			final LfsData other = (LfsData)value;
			// Every column is compared, but hashCode uses only the key; datasets with the same key
			// and different names are unequal yet hash alike.
			return this.lfskeyi == other.lfskeyi &&
				this.lfsdspkeyi == other.lfsdspkeyi &&
				Objects.equals(this.lfsnamc, other.lfsnamc) &&
				this.lfsrpcs == other.lfsrpcs &&
				this.lfstols == other.lfstols &&
				this.lfsasts == other.lfsasts &&
				this.lfsatrs == other.lfsatrs &&
				this.lfsclti == other.lfsclti &&
				this.lfsllti == other.lfsllti &&
				this.lfstmoi == other.lfstmoi &&
				this.lfsjpcs == other.lfsjpcs;
		}
		else return false;
	}

    // Spreads the higher bits of the hash code into the lower bits
	private final int smear(int hashCode) {
		// Folds high bits down; for example 0x00100000 becomes 0x00112113.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    /**
     * Computes the hash value from all key fields
     */
    @Override
	public int hashCode() {
        // Equal datasets always have equal keys, so hashing on the key alone is consistent with
        // equals.
        return smear(this.lfskeyi);
    }

    @Override
    public int getCMHash() {
    	// This returns the raw key, unlike the smeared hashCode, so the two must not be mixed.
    	return  this.lfskeyi;
    }

	/**
	 * Returns a short value based upon the field index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 */
	@Override
	public short getShortField(int nIdx) {

		// Only the five short columns are valid here; an int or string column index throws.
		switch(nIdx) {
		case LFS_LFSRPCS_IDX:
			return this.lfsrpcs;
		case LFS_LFSTOLS_IDX:
			return this.lfstols;
		case LFS_LFSASTS_IDX:
			return this.lfsasts;
		case LFS_LFSATRS_IDX:
			return this.lfsatrs;
		case LFS_LFSJPCS_IDX:
			return this.lfsjpcs;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value for a short field
	 * 
	 * @param nIdx The field index
	 * @param value The value to assign
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		// The write check runs before any field changes, so a failed check leaves the dataset
		// unchanged.
		assertIsWriteable();
		switch(nIdx) {
		case LFS_LFSRPCS_IDX:
			this.lfsrpcs = value;
			break;
		case LFS_LFSTOLS_IDX:
			this.lfstols = value;
			break;
		case LFS_LFSASTS_IDX:
			this.lfsasts = value;
			break;
		case LFS_LFSATRS_IDX:
			this.lfsatrs = value;
			break;
		case LFS_LFSJPCS_IDX:
			this.lfsjpcs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// The marker is added only after a valid index, because the default branch throws first.
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns a long value based upon the field index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 */
	@Override
	public int getLongField(int nIdx) {

		// The "long" columns are Java ints: the key, lfsdspkeyi, lfsclti, lfsllti and lfstmoi.
		switch(nIdx) {
		case LFS_LFSKEYI_IDX:
			return this.lfskeyi;
		case LFS_LFSDSPKEYI_IDX:
			return this.lfsdspkeyi;
		case LFS_LFSCLTI_IDX:
			return this.lfsclti;
		case LFS_LFSLLTI_IDX:
			return this.lfsllti;
		case LFS_LFSTMOI_IDX:
			return this.lfstmoi;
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
	@Override
	public void setLongField(int nIdx, int value) {
		// The write check runs before any field changes.
		assertIsWriteable();
		switch(nIdx) {
		case LFS_LFSKEYI_IDX:
			this.lfskeyi = value;
			break;
		case LFS_LFSDSPKEYI_IDX:
			this.lfsdspkeyi = value;
			break;
		case LFS_LFSCLTI_IDX:
			this.lfsclti = value;
			break;
		case LFS_LFSLLTI_IDX:
			this.lfsllti = value;
			break;
		case LFS_LFSTMOI_IDX:
			this.lfstmoi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns a string value based upon the field index
	 *
	 * @param nIdx The index within the fieldinfo array (e.g. XXX_FIELDNAME_IDX)
	 */
	@Override
	public String getStringField(int nIdx) {

		switch(nIdx) {
		case LFS_LFSNAMC_IDX:
			return this.lfsnamc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value for a string field
	 * 
	 * @param nIdx The field index
	 * @param value The value to assign
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// A null is rejected before the index is checked, so a null with a bad index fails on the
		// null.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case LFS_LFSNAMC_IDX:
			this.lfsnamc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns an integer value from a numeric field
	 *
	 * @param nIdx The field index
	 * @return The value
	 */
	public int getNumericField(int nIdx)
	{
		// Short columns are widened to int here; only the lfsnamc index throws.
		switch(nIdx) {
		case LFS_LFSKEYI_IDX:
			return this.lfskeyi;
		case LFS_LFSDSPKEYI_IDX:
			return this.lfsdspkeyi;
		case LFS_LFSRPCS_IDX:
			return this.lfsrpcs;
		case LFS_LFSTOLS_IDX:
			return this.lfstols;
		case LFS_LFSASTS_IDX:
			return this.lfsasts;
		case LFS_LFSATRS_IDX:
			return this.lfsatrs;
		case LFS_LFSCLTI_IDX:
			return this.lfsclti;
		case LFS_LFSLLTI_IDX:
			return this.lfsllti;
		case LFS_LFSTMOI_IDX:
			return this.lfstmoi;
		case LFS_LFSJPCS_IDX:
			return this.lfsjpcs;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Creates a key object for this dataset
	 *
	 * @return The dataset key
	 */
	@Override
	public LfsKeyObj createKeyObj() {

		// The key object takes a snapshot of lfskeyi; later changes to this dataset do not change
		// it.
		return new LfsKeyObj(this.lfskeyi);
	}

	/**
	 * Returns the indexes of the key fields
	 * 
	 * @return The key field indexes
	 */
	public int[] getKeyList() {

		return KEYLIST;
	}


	/** Methods for field lfskeyi **/

	/**
	 * Sets the value for column 'lfskeyi'
	 * 
	 * @param value The value to assign
	 */
	public void setLfskeyi(int value)
	{
		assertIsWriteable();
		this.lfskeyi = value;
		// Literal 0 must stay equal to LFS_LFSKEYI_IDX.
		this.modifiedFields.add(0);
	}

	/**
	 * Returns the value of column 'lfskeyi'
	 * 
	 * @return The value
	 */
	public int getLfskeyi()
	{
		return this.lfskeyi;
	}

	/**
	 * Sets the value and a custom condition for column 'lfskeyi'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfskeyi(int value, ConditionEnum condition)
	{
		// The plain setter runs first, so the column is marked modified and the write check
		// applies before the condition is stored.
		this.setLfskeyi(value);
		this.fieldConditions.put(0, condition);
	}


	/** Methods for field lfsdspkeyi **/

	/**
	 * Sets the value for column 'lfsdspkeyi'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsdspkeyi(int value)
	{
		assertIsWriteable();
		this.lfsdspkeyi = value;
		// Literal 1 must stay equal to LFS_LFSDSPKEYI_IDX.
		this.modifiedFields.add(1);
	}

	/**
	 * Returns the value of column 'lfsdspkeyi'
	 * 
	 * @return The value
	 */
	public int getLfsdspkeyi()
	{
		return this.lfsdspkeyi;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsdspkeyi'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsdspkeyi(int value, ConditionEnum condition)
	{
		this.setLfsdspkeyi(value);
		this.fieldConditions.put(1, condition);
	}


	/** Methods for field lfsnamc **/

	/**
	 * Sets the value for column 'lfsnamc'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsnamc(String value)
	{
		// Here the null check runs before the write check, the reverse of setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lfsnamc = value;
		// Literal 2 must stay equal to LFS_LFSNAMC_IDX.
		this.modifiedFields.add(2);
	}

	/**
	 * Returns the value of column 'lfsnamc'
	 * 
	 * @return The value
	 */
	public String getLfsnamc()
	{
		return this.lfsnamc;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsnamc'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsnamc(String value, ConditionEnum condition)
	{
		this.setLfsnamc(value);
		this.fieldConditions.put(2, condition);
	}


	/** Methods for field lfsrpcs **/

	/**
	 * Sets the value for column 'lfsrpcs'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsrpcs(short value)
	{
		assertIsWriteable();
		this.lfsrpcs = value;
		// Literal 3 must stay equal to LFS_LFSRPCS_IDX; each setter below uses its own column
		// index in the same way.
		this.modifiedFields.add(3);
	}

	/**
	 * Returns the value of column 'lfsrpcs'
	 * 
	 * @return The value
	 */
	public short getLfsrpcs()
	{
		return this.lfsrpcs;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsrpcs'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsrpcs(short value, ConditionEnum condition)
	{
		this.setLfsrpcs(value);
		this.fieldConditions.put(3, condition);
	}


	/** Methods for field lfstols **/

	/**
	 * Sets the value for column 'lfstols'
	 * 
	 * @param value The value to assign
	 */
	public void setLfstols(short value)
	{
		assertIsWriteable();
		this.lfstols = value;
		this.modifiedFields.add(4);
	}

	/**
	 * Returns the value of column 'lfstols'
	 * 
	 * @return The value
	 */
	public short getLfstols()
	{
		return this.lfstols;
	}

	/**
	 * Sets the value and a custom condition for column 'lfstols'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfstols(short value, ConditionEnum condition)
	{
		this.setLfstols(value);
		this.fieldConditions.put(4, condition);
	}


	/** Methods for field lfsasts **/

	/**
	 * Sets the value for column 'lfsasts'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsasts(short value)
	{
		assertIsWriteable();
		this.lfsasts = value;
		this.modifiedFields.add(5);
	}

	/**
	 * Returns the value of column 'lfsasts'
	 * 
	 * @return The value
	 */
	public short getLfsasts()
	{
		return this.lfsasts;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsasts'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsasts(short value, ConditionEnum condition)
	{
		this.setLfsasts(value);
		this.fieldConditions.put(5, condition);
	}


	/** Methods for field lfsatrs **/

	/**
	 * Sets the value for column 'lfsatrs'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsatrs(short value)
	{
		assertIsWriteable();
		this.lfsatrs = value;
		this.modifiedFields.add(6);
	}

	/**
	 * Returns the value of column 'lfsatrs'
	 * 
	 * @return The value
	 */
	public short getLfsatrs()
	{
		return this.lfsatrs;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsatrs'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsatrs(short value, ConditionEnum condition)
	{
		this.setLfsatrs(value);
		this.fieldConditions.put(6, condition);
	}


	/** Methods for field lfsclti **/

	/**
	 * Sets the value for column 'lfsclti'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsclti(int value)
	{
		assertIsWriteable();
		this.lfsclti = value;
		this.modifiedFields.add(7);
	}

	/**
	 * Returns the value of column 'lfsclti'
	 * 
	 * @return The value
	 */
	public int getLfsclti()
	{
		return this.lfsclti;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsclti'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsclti(int value, ConditionEnum condition)
	{
		this.setLfsclti(value);
		this.fieldConditions.put(7, condition);
	}


	/** Methods for field lfsllti **/

	/**
	 * Sets the value for column 'lfsllti'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsllti(int value)
	{
		assertIsWriteable();
		this.lfsllti = value;
		this.modifiedFields.add(8);
	}

	/**
	 * Returns the value of column 'lfsllti'
	 * 
	 * @return The value
	 */
	public int getLfsllti()
	{
		return this.lfsllti;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsllti'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsllti(int value, ConditionEnum condition)
	{
		this.setLfsllti(value);
		this.fieldConditions.put(8, condition);
	}


	/** Methods for field lfstmoi **/

	/**
	 * Sets the value for column 'lfstmoi'
	 * 
	 * @param value The value to assign
	 */
	public void setLfstmoi(int value)
	{
		assertIsWriteable();
		this.lfstmoi = value;
		this.modifiedFields.add(9);
	}

	/**
	 * Returns the value of column 'lfstmoi'
	 * 
	 * @return The value
	 */
	public int getLfstmoi()
	{
		return this.lfstmoi;
	}

	/**
	 * Sets the value and a custom condition for column 'lfstmoi'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfstmoi(int value, ConditionEnum condition)
	{
		this.setLfstmoi(value);
		this.fieldConditions.put(9, condition);
	}


	/** Methods for field lfsjpcs **/

	/**
	 * Sets the value for column 'lfsjpcs'
	 * 
	 * @param value The value to assign
	 */
	public void setLfsjpcs(short value)
	{
		assertIsWriteable();
		this.lfsjpcs = value;
		this.modifiedFields.add(10);
	}

	/**
	 * Returns the value of column 'lfsjpcs'
	 * 
	 * @return The value
	 */
	public short getLfsjpcs()
	{
		return this.lfsjpcs;
	}

	/**
	 * Sets the value and a custom condition for column 'lfsjpcs'
	 * 
	 * @param value The value to assign
	 * @param condition The condition to use
	 */
	public void setLfsjpcs(short value, ConditionEnum condition)
	{
		this.setLfsjpcs(value);
		this.fieldConditions.put(10, condition);
	}

	/**
	 * A fluent Builder for LfsData objects
	 */
	public static final class Builder {
		/**
		 * The builder owns this dataset; no caller ever gets a reference to it.
		 */
		private final LfsData data;

		public Builder() {
			data = new LfsData();
		}

		public Builder(final LfsData data) {
			// The argument is cloned, so later builder calls never change the caller's dataset;
			// null raises NullPointerException.
			this.data = data.clone();
		}

		public LfsData build() {
			// Each build returns a fresh clone, so the builder can still be used and later
			// settings do not reach datasets already built.
			return data.clone();
		}

		public Builder setLfskeyi(int value)
		{
			data.setLfskeyi(value);
			return this;
		}

		public Builder setLfskeyi(int value, ConditionEnum condition)
		{
			data.setLfskeyi(value, condition);
			return this;
		}

		public Builder setLfsdspkeyi(int value)
		{
			data.setLfsdspkeyi(value);
			return this;
		}

		public Builder setLfsdspkeyi(int value, ConditionEnum condition)
		{
			data.setLfsdspkeyi(value, condition);
			return this;
		}

		public Builder setLfsnamc(String value)
		{
			// A null name raises the setter's null check through the builder.
			data.setLfsnamc(value);
			return this;
		}

		public Builder setLfsnamc(String value, ConditionEnum condition)
		{
			data.setLfsnamc(value, condition);
			return this;
		}

		public Builder setLfsrpcs(short value)
		{
			data.setLfsrpcs(value);
			return this;
		}

		public Builder setLfsrpcs(short value, ConditionEnum condition)
		{
			data.setLfsrpcs(value, condition);
			return this;
		}

		public Builder setLfstols(short value)
		{
			data.setLfstols(value);
			return this;
		}

		public Builder setLfstols(short value, ConditionEnum condition)
		{
			data.setLfstols(value, condition);
			return this;
		}

		public Builder setLfsasts(short value)
		{
			data.setLfsasts(value);
			return this;
		}

		public Builder setLfsasts(short value, ConditionEnum condition)
		{
			data.setLfsasts(value, condition);
			return this;
		}

		public Builder setLfsatrs(short value)
		{
			data.setLfsatrs(value);
			return this;
		}

		public Builder setLfsatrs(short value, ConditionEnum condition)
		{
			data.setLfsatrs(value, condition);
			return this;
		}

		public Builder setLfsclti(int value)
		{
			data.setLfsclti(value);
			return this;
		}

		public Builder setLfsclti(int value, ConditionEnum condition)
		{
			data.setLfsclti(value, condition);
			return this;
		}

		public Builder setLfsllti(int value)
		{
			data.setLfsllti(value);
			return this;
		}

		public Builder setLfsllti(int value, ConditionEnum condition)
		{
			data.setLfsllti(value, condition);
			return this;
		}

		public Builder setLfstmoi(int value)
		{
			data.setLfstmoi(value);
			return this;
		}

		public Builder setLfstmoi(int value, ConditionEnum condition)
		{
			data.setLfstmoi(value, condition);
			return this;
		}

		public Builder setLfsjpcs(short value)
		{
			data.setLfsjpcs(value);
			return this;
		}

		public Builder setLfsjpcs(short value, ConditionEnum condition)
		{
			data.setLfsjpcs(value, condition);
			return this;
		}
	}
}
