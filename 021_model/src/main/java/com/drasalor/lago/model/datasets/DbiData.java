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
 * One row of the dbi table. dbicodi and dbinums form the key (KEYLIST {0, 1}). Setters record
 * changed field indexes in modifiedFields, and the condition overloads also store a ConditionEnum
 * per field.
 */
public final class DbiData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int DBI_DBICODI_IDX = 0;
	public static final int DBI_DBINUMS_IDX = 1;
	public static final int DBI_DBIFLGI_IDX = 2;
	public static final int DBI_DBITXTC_IDX = 3;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[]
		{
				new FieldInfo(0, 1, 2, "dbicodi", 0, 0),
				new FieldInfo(1, 1, 1, "dbinums", 0, 0),
				new FieldInfo(2, 0, 2, "dbiflgi", 0, 0),
				new FieldInfo(3, 0, 14, "dbitxtc", 250, 0),
		};

	public static final TableInfo TABLEINFO = new TableInfo("dbi", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[]  { 0, 1 };

	private int dbicodi;
	private short dbinums;
	private int dbiflgi;
	private String dbitxtc;

	/**
	 * Constructs an empty DbiData
	 */
	public DbiData()
	{
		super();
		clear();
	}

	/**
	 * Constructs a new DbiData data set with the same key field values
	 * as key. (Other fields are set to their default values.)
	 * 
	 * @param key The key object
	 */
	public DbiData(DbiKeyObj key)
	{
		// A null key throws NullPointerException at the first getter. Afterwards only the two key
		// fields count as modified, whatever clear() left behind.
		super();
		clear();
		dbicodi = key.getDbicodi();
		dbinums = key.getDbinums();
		modifiedFields.clear();
		for (int field : this.getKeyList())
		{
			modifiedFields.add(field);
		}
	}

	/**
	 * Constructs a new DbiData data set with the specified key field values.
	 * (Other fields are set to their default values.) 
	 * 
	 * @param dbicodi Value of field dbicodi
	 * @param dbinums Value of field dbinums
	 */
	public DbiData(int dbicodi, short dbinums)
	{
		super();
		clear();
		this.dbicodi = dbicodi;
		this.dbinums = dbinums;
		modifiedFields.add(DBI_DBICODI_IDX);
		modifiedFields.add(DBI_DBINUMS_IDX);
	}
	
	/**
	 * Constructs a new DbiData with the same values as dataset.
	 * 
	 * @param dataset the dataset to assign
	 */
	public DbiData(DbiData dataset)
	{
		super();
		assign(dataset);
	}

	@Override
	public DbiData clone()
	{
		return (new DbiData(this));
	}

	/**
	 * Returns the number of fields in dbi table
	 * 
	 * @return int Fields of dbi
	 */
	public static int numDbiFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Return the first specified corresponding dbi table field type.
	 * 
	 * @param nIdx Index of the field
	 * 
	 * @return  int Type of the field
	 * 
	 * @throws ArrayIndexOutOfBoundsException Thrown when the parameter 
	 * 		   nIdx is not a valid index in the field list.
	 */
	public static int getDbiFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Return the first specified corresponding dbi table field name.
	 * 
	 * @param nIdx Index of the field
	 * 
	 * @return String Name of the field
	 * 
	 * @throws ArrayIndexOutOfBoundsException Thrown when the parameter 
	 * 		   nIdx is not a valid index in the field list.
	 */
	public static String getDbiFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Return the flags of the specified corresponding dbi table field.
	 * 
	 * @param   nIdx Index of the field
	 * 
	 * @return  int Describes flags of the table's specified field
	 * 
	 * @throw   ArrayIndexOutOfBoundsException Thrown when the parameter 
	 * 			nIdx is not a valid index in the field list.
	 */
	public static int getDbiFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

    /**
     * Return the first specified corresponding dbi field length.  
     * 
     * @param  nIdx Index of the field
     * 
     * @return int Length of field
     * 
     * @throw   ArrayIndexOutOfBoundsException Thrown when the parameter 
     * 			nIdx is not a valid index in the field list.
     */
	public static int getDbiFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}     

	/**
	 * Returns the index of the given field name in the field list of the dbi.
	 * 
	 * @param fieldName The name of the field to find
	 * 
	 * @return The index of the field specified
	 * 
	 * @throws IllegalArgumentException If the parameter is null or not a valid field name
	 */
	public static int findDbiField(String fieldName)
	{
		final int nIdx = DbiData.indexOf(DbiData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		throw (new IllegalArgumentException("Illegal field name: " + fieldName));
	}

	public int numFields()
	{
		return (FIELDINFO.length);
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return (FIELDINFO[nIdx].getType());
	}

	public String getFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	public int getFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	public int getFieldLen(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	@Override
	public DbiData createDataSet()
	{
		return (new DbiData());
	}

	public String getTabName()
	{
		return (TABLEINFO.getTable());
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return (FIELDINFO);
	}

	public TableInfo getTableInfo()
	{
		return (TABLEINFO);
	}

	public TableRefInfo[] getTableRefInfo()
	{
		// Shared empty array from DbiDataRef; this table lists no references.
		return (DbiDataRef.TABLEREFINFO);
	}

	/**
	 * Copies all values and replaces this object's modified fields, conditions and non-bindable
	 * fields with the source's. Any of those the source returns as null leaves the set here empty.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof DbiData))
			throw (new IllegalArgumentException("Expected DbiData"));
		final DbiData dataset = (DbiData) value;
		this.dbicodi = dataset.dbicodi;
		this.dbinums = dataset.dbinums;
		this.dbiflgi = dataset.dbiflgi;
		this.dbitxtc = dataset.dbitxtc;

		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/***********
	 * Resets all fields to their default values.
	 */
	public void clear()
	{
		// Only modifiedFields is reset; field conditions and non-bindable fields stay as they are.
		// dbitxtc becomes the empty string, never null.
		modifiedFields.clear();
		dbicodi = 0;
		dbinums = 0;
		dbiflgi = 0;
		dbitxtc = "";
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return (true);
		if ( value instanceof DbiData)
		{
			final DbiData other = (DbiData) value;
			// Compares all four values but ignores modified fields and conditions. hashCode uses
			// only the key fields, which stays consistent because equal objects always share
			// those.
			return ((this.dbicodi == other.dbicodi) &&
					(this.dbinums == other.dbinums) &&
					(this.dbiflgi == other.dbiflgi) &&
					Objects.equals(this.dbitxtc, other.dbitxtc));
		}
		return (false);
	}

	/**
	 * Folds high bits into low bits, so tables that index by the low bits still spread keys that
	 * differ only in upper bits. For example, 0x00100000 becomes 0x00112113.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^=  (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}

	@Override
	public int hashCode()
	{
		// The short is widened with its sign before the shift, so all its 16 bits land in the
		// upper half. dbicodi 5 with dbinums 1 gives 0x00010005, and dbinums -1 contributes
		// 0xFFFF0000. DbiKeyObj uses the same formula, so a row and its key hash alike.
		final int hash = dbicodi ^ (dbinums << 16);
		return (smear(hash));
	}

	public int getCMHash()
	{
		// Depends on dbicodi alone, so rows differing only in dbinums share this value.
		return (dbicodi);
	}

	@Override
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
		case DBI_DBINUMS_IDX:
			return (dbinums);

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
		case DBI_DBINUMS_IDX:
			dbinums = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public int getLongField(int nIdx)
	{
		final int value;
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			value = dbicodi;
			break;
		case DBI_DBIFLGI_IDX:
			value = dbiflgi;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
		return value;

	}

	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			dbicodi = value;
			break;
		case DBI_DBIFLGI_IDX:
			dbiflgi = value;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
		// Reached only for a valid index, since the default case throws first.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
		case DBI_DBITXTC_IDX:
			return dbitxtc;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
		case DBI_DBITXTC_IDX:
			dbitxtc = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	public int getNumericField(int nIdx)
	{
		final int value;
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			value = dbicodi;
			break;
		case DBI_DBINUMS_IDX:
			value = dbinums;
			break;
		case DBI_DBIFLGI_IDX:
			value = dbiflgi;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
		return value;

	}

	@Override
	public DbiKeyObj createKeyObj()
	{
		// The key receives copies of the current primitive values, so later changes here do not
		// alter it.
		return (new DbiKeyObj(dbicodi, dbinums));
	}

	public int[] getKeyList()
	{
		return (KEYLIST);
	}

	/***********
	 * @param value The new value to set
	 */
	public void setDbicodi(int value)
	{
		assertIsWriteable();
		this.dbicodi = value;
		modifiedFields.add(DBI_DBICODI_IDX);
	}

	/***********
	 * @return int value of the field 'dbicodi'
	 */
	public int getDbicodi()
	{
		return (dbicodi);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */
	public void setDbicodi(int value, ConditionEnum condition)
	{
		// The value setter runs first, so on a read-only dataset it throws before the condition is
		// stored.
		setDbicodi(value);
		fieldConditions.put(DBI_DBICODI_IDX, condition);
	}

	/***********
	 * @param value The new value to set
	 */
	public void setDbinums(short value)
	{
		assertIsWriteable();
		this.dbinums = value;
		modifiedFields.add(DBI_DBINUMS_IDX);
	}

	/***********
	 * @return short value of the field 'dbinums'
	 */
	public short getDbinums()
	{
		return (dbinums);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */
	public void setDbinums(short value, ConditionEnum condition)
	{
		setDbinums(value);
		fieldConditions.put(DBI_DBINUMS_IDX, condition);
	}

	/***********
	 * @param value The new value to set
	 */
	public void setDbiflgi(int value)
	{
		assertIsWriteable();
		this.dbiflgi = value;
		modifiedFields.add(DBI_DBIFLGI_IDX);
	}

	/***********
	 * @return int value of the field 'dbiflgi'
	 */
	public int getDbiflgi()
	{
		return (dbiflgi);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */
	public void setDbiflgi(int value, ConditionEnum condition)
	{
		setDbiflgi(value);
		fieldConditions.put(DBI_DBIFLGI_IDX, condition);
	}

	/***********
	 * @param value The new value to set
	 * @throws NullPointerException if the parameter value is null
	 */
	public void setDbitxtc(String value)
	{
		// Null is checked before writeability, so a read-only dataset given null reports the null.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.dbitxtc = value;
		modifiedFields.add(DBI_DBITXTC_IDX);
	}

	/***********
	 * @return String value of the field 'dbitxtc'
	 */
	public String getDbitxtc()
	{
		return (dbitxtc);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */
	public void setDbitxtc(String value, ConditionEnum condition)
	{
		setDbitxtc(value);
		fieldConditions.put(DBI_DBITXTC_IDX, condition);
	}

	/**
	 * Builder pattern for DbiData the data object.
	 */
    public static final class Builder{

    	/**
    	 * The builder owns a private copy, so neither the caller's dataset nor objects already
    	 * built change through it.
    	 */
    	private final DbiData data;

    	public Builder() {
    		data = new DbiData();
    	}

    	public Builder(DbiData data) {
    		// Cloning means later builder calls leave the passed dataset untouched. A null
    		// argument throws NullPointerException here.
    		this.data = data.clone();
    	}

        /***********
         * Builds the final object
         * 
         * @return A copy of the data
         */

     	public DbiData build() {
    		// Each build returns a new copy, so building again after more setter calls yields a
    		// separate object.
    		return this.data.clone();
     	}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbicodi(int value) {
			this.data.setDbicodi(value);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbicodi(int value, ConditionEnum condition) {
			this.data.setDbicodi(value, condition);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbinums(short value) {
			this.data.setDbinums(value);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbinums(short value, ConditionEnum condition) {
			this.data.setDbinums(value, condition);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbiflgi(int value) {
			this.data.setDbiflgi(value);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbiflgi(int value, ConditionEnum condition) {
			this.data.setDbiflgi(value, condition);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbitxtc(String value) {
			this.data.setDbitxtc(value);
			return this;
		}

    	/**
    	 * @return Builder for allowing method chaining
    	 */
		public Builder setDbitxtc(String value, ConditionEnum condition) {
			this.data.setDbitxtc(value, condition);
			return this;
		}
    }
}
