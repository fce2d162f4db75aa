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
 * Dataset for adr
 */
public final class AdrData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	// Fieldindex
	public static final int ADR_ADRKEYI_IDX = 0;
	public static final int ADR_ADRBEZC_IDX = 1;
	public static final int ADR_ADRTYPS_IDX = 2;
	public static final int ADR_ADRCONC_IDX = 3;
	public static final int ADR_ADREMAC_IDX = 4;
	public static final int ADR_ADRFAXC_IDX = 5;
	public static final int ADR_ADRPHOC_IDX = 6;
	public static final int ADR_ADRAD1C_IDX = 7;
	public static final int ADR_ADRAD2C_IDX = 8;
	public static final int ADR_ADRINAC_IDX = 9;

	/**
	 * Position in this array is the field index. Entry n must describe the field whose _IDX
	 * constant is n, because every accessor indexes FIELDINFO by that constant.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "adrkeyi", 0, 0),
		new FieldInfo(1, 0, 14, "adrbezc", 80, 0),
		new FieldInfo(2, 0, 1, "adrtyps", 0, 0),
		new FieldInfo(3, 2, 14, "adrconc", 200, 0),
		new FieldInfo(4, 2, 14, "adremac", 250, 0),
		new FieldInfo(5, 2, 14, "adrfaxc", 40, 0),
		new FieldInfo(6, 2, 14, "adrphoc", 40, 0),
		new FieldInfo(7, 2, 14, "adrad1c", 200, 0),
		new FieldInfo(8, 2, 14, "adrad2c", 200, 0),
		new FieldInfo(9, 2, 14, "adrinac", 100, LagoDbVersionEnum.LAGO_6_5_2.value) };

	public static final TableInfo TABLEINFO = new TableInfo("adr", FIELDINFO, 0);
	/**
	 * The key is field 0 alone, matching hashCode, getCMHash and createKeyObj, which read only
	 * adrkeyi.
	 */
	private static final int[] KEYLIST = new int[] { 0 };

	private int adrkeyi;
	private String adrbezc;
	private short adrtyps;
	private String adrconc;
	private String adremac;
	private String adrfaxc;
	private String adrphoc;
	private String adrad1c;
	private String adrad2c;
	private String adrinac;

	/**
	 * Initializes an empty object
	 */
	public AdrData() {
		super();
		clear();
	}

	/**
	 * Initializes an object from the key object
	 * 
	 * @param key KeyObj to initialize the data object
	 */
	public AdrData(AdrKeyObj key) {
		super();
		this.clear();
		// A null key throws NullPointerException here.
		this.adrkeyi = key.getAdrkeyi();
		this.modifiedFields.clear();
		// Only the fields in KEYLIST end up marked modified; the other fields keep the values set
		// by clear.
		for ( int field : getKeyList() ) {
			modifiedFields.add(field);
		}
	}
	
	/**
	 * Creates object with the properties:
	 * <ul>
	 * <li>adrkeyi
	 * </ul>
	 */
	public AdrData(int adrkeyi) {
		super();
		this.clear();
		this.adrkeyi = adrkeyi;
		// Only the key is marked modified; the remaining fields keep the defaults from clear.
		this.modifiedFields.add(ADR_ADRKEYI_IDX);
	}

	/**
	 * Initializes an object from another AdrData object
	 * 
	 * @param dataset Value object
	 */
	public AdrData(AdrData dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public AdrData clone() {
		return new AdrData(this);
	}

	public static int numAdrFields() {
		return FIELDINFO.length;
	}

	public static int getAdrFieldType(int nIdx) {
		// An index outside 0..9 throws ArrayIndexOutOfBoundsException, not the
		// IllegalArgumentException thrown by the typed accessors.
		return FIELDINFO[nIdx].getType();
	}

	public static String getAdrFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getAdrFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getAdrFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findAdrField(String fieldName) {
		int result = AdrData.indexOf(AdrData.class, fieldName);
		// A result of -1 becomes an exception, so callers never receive a negative index.
		if ( result != -1 ) {
			return result;
		}
		else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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
	public AdrData createDataSet() {
		return new AdrData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return AdrDataRef.TABLEREFINFO;
	}
	
	/**
	 * Copies the values of a DataSet into this object
	 * 
	 * @param value DataSet to copy values from
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any class other than AdrData throws IllegalArgumentException below. String references
		// are shared with the source, which is enough because String is immutable.
		if (value instanceof AdrData) {
			AdrData dataset = (AdrData) value;
			this.adrkeyi = dataset.adrkeyi;
			this.adrbezc = dataset.adrbezc;
			this.adrtyps = dataset.adrtyps;
			this.adrconc = dataset.adrconc;
			this.adremac = dataset.adremac;
			this.adrfaxc = dataset.adrfaxc;
			this.adrphoc = dataset.adrphoc;
			this.adrad1c = dataset.adrad1c;
			this.adrad2c = dataset.adrad2c;
			this.adrinac = dataset.adrinac;
			// Tracking state is replaced, not merged: each set is cleared first and left empty
			// when the source's is null.
			this.modifiedFields.clear();
			if ( dataset.getModifiedFields() != null ) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if ( dataset.getFieldConditions() != null ) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null ) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else {
			throw new IllegalArgumentException("Expected AdrData");
		}
	}

	public void clear() {
		modifiedFields.clear();
		this.adrkeyi = 0;
		// Strings reset to "" rather than null. Since the setters reject null as well, a string
		// field here never holds null.
		this.adrbezc = "";
		this.adrtyps = 0;
		this.adrconc = "";
		this.adremac = "";
		this.adrfaxc = "";
		this.adrphoc = "";
		this.adrad1c = "";
		this.adrad2c = "";
		this.adrinac = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof AdrData) {
			AdrData other = (AdrData) value;
			// Compares every field, but hashCode uses only adrkeyi. Equal objects therefore share
			// a hash, while rows with the same key and other differences collide without being
			// equal. Modified, condition and non-bindable tracking are ignored.
			return this.adrkeyi == other.adrkeyi && Objects.equals(this.adrbezc, other.adrbezc)
					&& this.adrtyps == other.adrtyps && Objects.equals(this.adrconc, other.adrconc)
					&& Objects.equals(this.adremac, other.adremac) && Objects.equals(this.adrfaxc, other.adrfaxc)
					&& Objects.equals(this.adrphoc, other.adrphoc) && Objects.equals(this.adrad1c, other.adrad1c)
					&& Objects.equals(this.adrad2c, other.adrad2c) && Objects.equals(this.adrinac, other.adrinac);
		}
		return false;
	}

	/**
	 * Bit-smear a hash. This is an invertable and reversible permutation of the hashcode.
	 *
	 * @param hashCode The original Object.hashCode()
	 * @return A new hash code.
	 */
	private final int smear(int hashCode) {
		// For 4096 the first step gives 4097 and the second gives 4097 ^ 32 ^ 256 = 4385; 0 maps
		// to 0.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.adrkeyi);
	}

	/**
	 * Get the cyclic-hash code over all key fields
	 *
	 * @return int the hash code
	 */
	public int getCMHash() {
		// Raw key without smearing, so this differs from hashCode whenever smear changes the
		// value.
		return this.adrkeyi;
	}

	/**
	 * Gets a field of integer type E_SHORT
	 *
	 * @param nIdx The idx of the requested field
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case ADR_ADRTYPS_IDX:
			return adrtyps;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Set a field of integer type E_SHORT
	 * 
	 * @param nIdx The index of the field to set
	 * @param value Value to set
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		// The write check runs before the index is examined and before any field changes.
		this.assertIsWriteable();
		switch (nIdx) {
		case ADR_ADRTYPS_IDX:
			this.adrtyps = value;
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Gets a field of integer type E_LONG or E_DATE
	 *
	 * @param nIdx The idx of the requested field
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case ADR_ADRKEYI_IDX:
			return adrkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Set a field of integer type E_LONG or E_DATE
	 * 
	 * @param nIdx The index of the field to set
	 * @param value Value to set
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		this.assertIsWriteable();
		switch (nIdx) {
		case ADR_ADRKEYI_IDX:
			this.adrkeyi = value;
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Gets a field of String type
	 *
	 * @param nIdx The idx of the requested field
	 */
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case ADR_ADRBEZC_IDX:
			return adrbezc;
		case ADR_ADRCONC_IDX:
			return adrconc;
		case ADR_ADREMAC_IDX:
			return adremac;
		case ADR_ADRFAXC_IDX:
			return adrfaxc;
		case ADR_ADRPHOC_IDX:
			return adrphoc;
		case ADR_ADRAD1C_IDX:
			return adrad1c;
		case ADR_ADRAD2C_IDX:
			return adrad2c;
		case ADR_ADRINAC_IDX:
			return adrinac;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Set a field of String type
	 * 
	 * @param nIdx The idx of the field to set
	 * @param value Value to set
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		// The write check runs first, then the null check, then the switch. An index that is not a
		// string field, such as 0 or 2, throws before line 685, so nothing is marked modified.
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case ADR_ADRBEZC_IDX:
			this.adrbezc = value;
			break;
		case ADR_ADRCONC_IDX:
			this.adrconc = value;
			break;
		case ADR_ADREMAC_IDX:
			this.adremac = value;
			break;
		case ADR_ADRFAXC_IDX:
			this.adrfaxc = value;
			break;
		case ADR_ADRPHOC_IDX:
			this.adrphoc = value;
			break;
		case ADR_ADRAD1C_IDX:
			this.adrad1c = value;
			break;
		case ADR_ADRAD2C_IDX:
			this.adrad2c = value;
			break;
		case ADR_ADRINAC_IDX:
			this.adrinac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
		// Reached only for a valid string index, after the value is stored.
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Get a field of numerical type, e.g. E_INTEGER, E_DECIMAL, E_LONG, E_CURRENCY, E_DATE.<br>
	 * Only integer values are returned.  
	 * 
	 * @param nIdx The index of the requested field
	 * @return The value
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case ADR_ADRKEYI_IDX:
			return adrkeyi;
		case ADR_ADRTYPS_IDX:
			// The short is widened to int, so negative values keep their sign.
			return adrtyps;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Gets the KeyObj which contains the values of the fields which compound the key
	 * 
	 * @return The created KeyObj
	 */
	@Override
	public AdrKeyObj createKeyObj() {
		// Only the key field goes into the key object; the other fields have no effect on it.
		return new AdrKeyObj(adrkeyi);
	}

	/**
	 * Get all fields that defines the key of this data set
	 * 
	 * @return Array with indexes
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Setter method for the field 'adrkeyi'.
	 * @param value The value of the field
	 */
	public void setAdrkeyi( int value )
	{
		this.assertIsWriteable();
		this.adrkeyi = value;
		this.modifiedFields.add(ADR_ADRKEYI_IDX);
	}

	/**
	 * Getter method for the field 'adrkeyi'.
	 * @return The value of the field
	 */
	public int getAdrkeyi()
	{
		return adrkeyi;
	}

	/**
	 * Setter method for the field 'adrkeyi'.
	 * @param value The value of the field
	 */
	public void setAdrkeyi( int value, ConditionEnum condition )
	{
		// The plain setter runs first, so a rejected value records no condition. A later call
		// replaces the condition stored for this index.
		this.setAdrkeyi(value);
		this.fieldConditions.put(ADR_ADRKEYI_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrbezc'.
	 * @param value The value of the field
	 */
	public void setAdrbezc( String value )
	{
		// Here the null check precedes the write check, the reverse of setStringField, so a null
		// passed to a non-writable object fails on the null check.
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrbezc = value;
		this.modifiedFields.add(ADR_ADRBEZC_IDX);
	}

	/**
	 * Getter method for the field 'adrbezc'.
	 * @return The value of the field
	 */
	public String getAdrbezc()
	{
		return adrbezc;
	}

	/**
	 * Setter method for the field 'adrbezc'.
	 * @param value The value of the field
	 */
	public void setAdrbezc( String value, ConditionEnum condition )
	{
		this.setAdrbezc(value);
		this.fieldConditions.put(ADR_ADRBEZC_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrtyps'.
	 * @param value The value of the field
	 */
	public void setAdrtyps( short value )
	{
		this.assertIsWriteable();
		this.adrtyps = value;
		this.modifiedFields.add(ADR_ADRTYPS_IDX);
	}

	/**
	 * Getter method for the field 'adrtyps'.
	 * @return The value of the field
	 */
	public short getAdrtyps()
	{
		return adrtyps;
	}

	/**
	 * Setter method for the field 'adrtyps'.
	 * @param value The value of the field
	 */
	public void setAdrtyps( short value, ConditionEnum condition )
	{
		this.setAdrtyps(value);
		this.fieldConditions.put(ADR_ADRTYPS_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrconc'.
	 * @param value The value of the field
	 */
	public void setAdrconc( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrconc = value;
		this.modifiedFields.add(ADR_ADRCONC_IDX);
	}

	/**
	 * Getter method for the field 'adrconc'.
	 * @return The value of the field
	 */
	public String getAdrconc()
	{
		return adrconc;
	}

	/**
	 * Setter method for the field 'adrconc'.
	 * @param value The value of the field
	 */
	public void setAdrconc( String value, ConditionEnum condition )
	{
		this.setAdrconc(value);
		this.fieldConditions.put(ADR_ADRCONC_IDX, condition);
	}

	/**
	 * Setter method for the field 'adremac'.
	 * @param value The value of the field
	 */
	public void setAdremac( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adremac = value;
		this.modifiedFields.add(ADR_ADREMAC_IDX);
	}

	/**
	 * Getter method for the field 'adremac'.
	 * @return The value of the field
	 */
	public String getAdremac()
	{
		return adremac;
	}

	/**
	 * Setter method for the field 'adremac'.
	 * @param value The value of the field
	 */
	public void setAdremac( String value, ConditionEnum condition )
	{
		this.setAdremac(value);
		this.fieldConditions.put(ADR_ADREMAC_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrfaxc'.
	 * @param value The value of the field
	 */
	public void setAdrfaxc( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrfaxc = value;
		this.modifiedFields.add(ADR_ADRFAXC_IDX);
	}

	/**
	 * Getter method for the field 'adrfaxc'.
	 * @return The value of the field
	 */
	public String getAdrfaxc()
	{
		return adrfaxc;
	}

	/**
	 * Setter method for the field 'adrfaxc'.
	 * @param value The value of the field
	 */
	public void setAdrfaxc( String value, ConditionEnum condition )
	{
		this.setAdrfaxc(value);
		this.fieldConditions.put(ADR_ADRFAXC_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrphoc'.
	 * @param value The value of the field
	 */
	public void setAdrphoc( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrphoc = value;
		this.modifiedFields.add(ADR_ADRPHOC_IDX);
	}

	/**
	 * Getter method for the field 'adrphoc'.
	 * @return The value of the field
	 */
	public String getAdrphoc()
	{
		return adrphoc;
	}

	/**
	 * Setter method for the field 'adrphoc'.
	 * @param value The value of the field
	 */
	public void setAdrphoc( String value, ConditionEnum condition )
	{
		this.setAdrphoc(value);
		this.fieldConditions.put(ADR_ADRPHOC_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrad1c'.
	 * @param value The value of the field
	 */
	public void setAdrad1c( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrad1c = value;
		this.modifiedFields.add(ADR_ADRAD1C_IDX);
	}

	/**
	 * Getter method for the field 'adrad1c'.
	 * @return The value of the field
	 */
	public String getAdrad1c()
	{
		return adrad1c;
	}

	/**
	 * Setter method for the field 'adrad1c'.
	 * @param value The value of the field
	 */
	public void setAdrad1c( String value, ConditionEnum condition )
	{
		this.setAdrad1c(value);
		this.fieldConditions.put(ADR_ADRAD1C_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrad2c'.
	 * @param value The value of the field
	 */
	public void setAdrad2c( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrad2c = value;
		this.modifiedFields.add(ADR_ADRAD2C_IDX);
	}

	/**
	 * Getter method for the field 'adrad2c'.
	 * @return The value of the field
	 */
	public String getAdrad2c()
	{
		return adrad2c;
	}

	/**
	 * Setter method for the field 'adrad2c'.
	 * @param value The value of the field
	 */
	public void setAdrad2c( String value, ConditionEnum condition )
	{
		this.setAdrad2c(value);
		this.fieldConditions.put(ADR_ADRAD2C_IDX, condition);
	}

	/**
	 * Setter method for the field 'adrinac'.
	 * @param value The value of the field
	 */
	public void setAdrinac( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.adrinac = value;
		this.modifiedFields.add(ADR_ADRINAC_IDX);
	}

	/**
	 * Getter method for the field 'adrinac'.
	 * @return The value of the field
	 */
	public String getAdrinac()
	{
		return adrinac;
	}

	/**
	 * Setter method for the field 'adrinac'.
	 * @param value The value of the field
	 */
	public void setAdrinac( String value, ConditionEnum condition )
	{
		this.setAdrinac(value);
		this.fieldConditions.put(ADR_ADRINAC_IDX, condition);
	}

	/**
	 * Builder for instantiation of {@link AdrData} objects.
	 *
	 */
	public static final class Builder {

		/**
		 * One instance that every builder setter changes in place.
		 */
		private final AdrData data;

		/**
		 * Creates a new builder for DataSet {@link AdrData}.
		 */
		public Builder() {
			this.data = new AdrData();
		}

		/**
		 * Creates a new builder for DataSet {@link AdrData} with
		 * internal cloned copy of the passed object.
		 * 
		 * @param data the DataSet pattern
		 */
		public Builder(AdrData data) {
			// Cloned so that later changes to the passed object do not reach the builder; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}

		/**
		 * Creates a new cloned copy of the internal used DataSet.
		 * 
		 * @return Cloned instance of {@link AdrData}
		 */
		public AdrData build() {
			// Each call returns a new clone, so the builder can go on being used after build.
			return this.data.clone();
		}

		/**
		 * Sets the field 'adrkeyi'.
		 * @param value The value of the field
		 */
		public Builder setAdrkeyi( int value ) {
			// Builder setters delegate to the dataset setters, so the same null and write checks
			// apply and throw from this call.
			this.data.setAdrkeyi(value);
			return this;
		}

		/**
		 * Sets the field 'adrkeyi'.
		 * @param value The value of the field
		 */
		public Builder setAdrkeyi( int value, ConditionEnum condition ) {
			this.data.setAdrkeyi(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrbezc'.
		 * @param value The value of the field
		 */
		public Builder setAdrbezc( String value ) {
			this.data.setAdrbezc(value);
			return this;
		}

		/**
		 * Sets the field 'adrbezc'.
		 * @param value The value of the field
		 */
		public Builder setAdrbezc( String value, ConditionEnum condition ) {
			this.data.setAdrbezc(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrtyps'.
		 * @param value The value of the field
		 */
		public Builder setAdrtyps( short value ) {
			this.data.setAdrtyps(value);
			return this;
		}

		/**
		 * Sets the field 'adrtyps'.
		 * @param value The value of the field
		 */
		public Builder setAdrtyps( short value, ConditionEnum condition ) {
			this.data.setAdrtyps(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrconc'.
		 * @param value The value of the field
		 */
		public Builder setAdrconc( String value ) {
			this.data.setAdrconc(value);
			return this;
		}

		/**
		 * Sets the field 'adrconc'.
		 * @param value The value of the field
		 */
		public Builder setAdrconc( String value, ConditionEnum condition ) {
			this.data.setAdrconc(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adremac'.
		 * @param value The value of the field
		 */
		public Builder setAdremac( String value ) {
			this.data.setAdremac(value);
			return this;
		}

		/**
		 * Sets the field 'adremac'.
		 * @param value The value of the field
		 */
		public Builder setAdremac( String value, ConditionEnum condition ) {
			this.data.setAdremac(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrfaxc'.
		 * @param value The value of the field
		 */
		public Builder setAdrfaxc( String value ) {
			this.data.setAdrfaxc(value);
			return this;
		}

		/**
		 * Sets the field 'adrfaxc'.
		 * @param value The value of the field
		 */
		public Builder setAdrfaxc( String value, ConditionEnum condition ) {
			this.data.setAdrfaxc(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrphoc'.
		 * @param value The value of the field
		 */
		public Builder setAdrphoc( String value ) {
			this.data.setAdrphoc(value);
			return this;
		}

		/**
		 * Sets the field 'adrphoc'.
		 * @param value The value of the field
		 */
		public Builder setAdrphoc( String value, ConditionEnum condition ) {
			this.data.setAdrphoc(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrad1c'.
		 * @param value The value of the field
		 */
		public Builder setAdrad1c( String value ) {
			this.data.setAdrad1c(value);
			return this;
		}

		/**
		 * Sets the field 'adrad1c'.
		 * @param value The value of the field
		 */
		public Builder setAdrad1c( String value, ConditionEnum condition ) {
			this.data.setAdrad1c(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrad2c'.
		 * @param value The value of the field
		 */
		public Builder setAdrad2c( String value ) {
			this.data.setAdrad2c(value);
			return this;
		}

		/**
		 * Sets the field 'adrad2c'.
		 * @param value The value of the field
		 */
		public Builder setAdrad2c( String value, ConditionEnum condition ) {
			this.data.setAdrad2c(value, condition);
			return this;
		}

		/**
		 * Sets the field 'adrinac'.
		 * @param value The value of the field
		 */
		public Builder setAdrinac( String value ) {
			this.data.setAdrinac(value);
			return this;
		}

		/**
		 * Sets the field 'adrinac'.
		 * @param value The value of the field
		 */
		public Builder setAdrinac( String value, ConditionEnum condition ) {
			this.data.setAdrinac(value, condition);
			return this;
		}
	}

}
