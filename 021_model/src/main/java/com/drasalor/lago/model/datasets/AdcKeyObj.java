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
 * Dataset for adc KeyObj
 */
public final class AdcKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	// Fieldindex
	public static final int ADC_ADCKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 1, 2, "adckeyi", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("adc", FIELDINFO, 0);
	private static final int[] KEYLIST = new int[] { 0 };

	private int adckeyi;

	@Override
	public AdcData createReferencedDataSet() {
		return new AdcData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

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

	/**
	 * Initializes an empty object
	 */
	public AdcKeyObj() {
		super();
		clear();
	}

	@Override
	public AdcKeyObj createDataSet() {
		return new AdcKeyObj();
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
		// Returns a new empty array on each call; this key lists no table references.
		return new TableRefInfo[0];
	}

	/**
	 * Initializes an object from another AdcKeyObj object
	 * 
	 * @param dataset Value object
	 */
	public AdcKeyObj(AdcKeyObj dataset) {
		super();
		this.assign(dataset);
	}

	@Override
	public AdcKeyObj clone() {
		return new AdcKeyObj(this);
	}
	
	/**
	 * Creates object with the properties:
	 * <ul>
	 * <li>adckeyi
	 * </ul>
	 */
	public AdcKeyObj(int adckeyi) {
		super();
		this.clear();
		this.adckeyi = adckeyi;
		// A key built from a value counts as set, unlike one from the no-argument constructor,
		// which has nothing marked.
		this.modifiedFields.add(ADC_ADCKEYI_IDX);
	}

	/**
	 * Copies the values of a DataSet into this object
	 * 
	 * @param value DataSet to copy values from
	 */
	public void assign(AbstractDataSet value) {
		// A null argument fails here, and any class other than AdcKeyObj throws
		// IllegalArgumentException below.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AdcKeyObj) {
			AdcKeyObj dataset = (AdcKeyObj) value;
			this.adckeyi = dataset.adckeyi;
			// Tracking state is replaced, not merged: each set is cleared first and stays empty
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
			throw new IllegalArgumentException("Expected AdcKeyObj");
		}
	}

	@Override
	public void clear() {
		// Only the modified set and the value are reset; field conditions and non-bindable fields
		// from earlier calls survive.
		modifiedFields.clear();
		this.adckeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof AdcKeyObj) {
			AdcKeyObj other = (AdcKeyObj) value;
			// Only the key value counts; modified, condition and non-bindable tracking never
			// affect equality.
			return this.adckeyi == other.adckeyi;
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
		// Spreads high bits downward so keys that differ only in upper bits hash apart. For 4096
		// the first step gives 4097 and the second gives 4097 ^ 32 ^ 256 = 4385, while 0 stays 0.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses the same single field that equals compares, so equal keys always hash alike.
		return smear(this.adckeyi);
	}

	/**
	 * Get the cyclic-hash code over all key fields
	 *
	 * @return int the hash code
	 */
	public int getCMHash() {
		// Returns the raw key without smearing, so this differs from hashCode whenever smear
		// changes the value, as it does for 4096.
		return this.adckeyi;
	}

	/**
	 * Gets a field of integer type E_LONG or E_DATE
	 *
	 * @param nIdx The idx of the requested field
	 */
	public int getLongField(int nIdx) {
		// Index 0 is the only valid field; any other index throws.
		switch (nIdx) {
		case ADC_ADCKEYI_IDX:
			return adckeyi;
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
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case ADC_ADCKEYI_IDX:
			this.adckeyi = value;
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}		
	}

	/**
	 * Get a field of numerical type, e.g. E_INTEGER, E_DECIMAL, E_LONG, E_CURRENCY, E_DATE.<br>
	 * Only integer values are returned.  
	 * 
	 * @param nIdx The index of the requested field
	 * @return The value
	 */
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case ADC_ADCKEYI_IDX:
			return adckeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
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
	 * Setter method for the field 'adckeyi'.
	 * @param value The value of the field
	 */
	public void setAdckeyi( int value )
	{
		this.adckeyi = value;
		this.modifiedFields.add(ADC_ADCKEYI_IDX);
	}

	/**
	 * Getter method for the field 'adckeyi'.
	 * @return The value of the field
	 */
	public int getAdckeyi()
	{
		return adckeyi;
	}

	/**
	 * Setter method for the field 'adckeyi'.
	 * @param value The value of the field
	 */
	public void setAdckeyi( int value, ConditionEnum condition )
	{
		this.setAdckeyi(value);
		this.fieldConditions.put(ADC_ADCKEYI_IDX, condition);
	}

	public static AdcKeyObj toAdcKeyObj(String adckeyi) {
		// A null or non-decimal string throws NumberFormatException.
		return new AdcKeyObj(Integer.parseInt(adckeyi));
	}

}
