/*
 * Holds the single int key of the rfp table as a DataSetKey. Metadata comes from FIELDINFO,
 * TABLEINFO and KEYLIST, and the value sits in rfpkeyi. Every setter and the value constructor add
 * the field's index to the inherited modifiedFields. Generic callers reach the value by index
 * through getLongField and setLongField, while typed code uses setRfpkeyi and getRfpkeyi; the
 * conditioned setter also stores a ConditionEnum in fieldConditions. Equality and hashing look
 * only at rfpkeyi.
 */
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

public final class RfpKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	// Field indices
	public static final int RFP_RFPKEYI_IDX = 0;
	
	// Field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "rfpkeyi", 0, 0),
	};
	
	// Table information
	public static final TableInfo TABLEINFO = new TableInfo("rfp", FIELDINFO, 0);
	
	// List of primary key fields
	private static final int[] KEYLIST = new int[] {
		RFP_RFPKEYI_IDX,
	};
	
	// Data
	private int rfpkeyi;
	
	/**
	 * Create new data set RfpKeyObj and initialize variables.
	 */
	public RfpKeyObj() {
		super();
		// clear sets rfpkeyi to 0 and empties modifiedFields, so a new key starts with no field
		// marked as set.
		clear();
	}

	/**
	 * Create data set RfpKeyObj for given key values
	 * 
	 * @param rfpkeyi
	 */
	public RfpKeyObj(int rfpkeyi) {
		super();
		clear();
		
		this.rfpkeyi = rfpkeyi;
		// Marking the index records that the key was given explicitly, unlike the no-arg
		// constructor whose 0 stays unmarked.
		modifiedFields.add(RFP_RFPKEYI_IDX);
	}
	
	/**
	 * Create new data set RfpKeyObj and assign given data set values. 
	 * 
	 * @param dataset Data set RfpKeyObj to assign.
	 */
	public RfpKeyObj(RfpKeyObj dataset) {
		super();
		// assign copies the value and also the source's modified fields, conditions and
		// non-bindable fields, so the copy mirrors its tracking state; a null argument is stopped
		// by SafeGuard.notNull.
		assign(dataset);
	}
	
	@Override
	public RfpKeyObj clone() {
		// Cloning goes through the copy constructor, so the clone carries the tracking collections
		// as well as the value.
		return new RfpKeyObj(this);
	}
	
	@Override
	public RfpData createReferencedDataSet() {
		// Returns an empty RfpData, not one filled from this key's value.
		return new RfpData();
	}
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	@Override
	public RfpKeyObj createDataSet() {
		return new RfpKeyObj();
	}
	
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// A key reports no table references; a new empty array is returned on each call.
		return new TableRefInfo[0];
	}
	
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any other data set type is rejected before a field is touched.
		if (!(value instanceof RfpKeyObj)) {
			throw new IllegalArgumentException("Expected RfpKeyObj");
		}
		
		RfpKeyObj dataset = (RfpKeyObj) value;
		this.rfpkeyi = dataset.rfpkeyi;
		// Each tracking collection is cleared before refilling so entries already on this object
		// don't survive; the null checks leave it empty when the source has none.
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null) {
			modifiedFields.addAll(dataset.getModifiedFields());
		}
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null) {
			fieldConditions.putAll(dataset.getFieldConditions());
		}
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) {
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		// Only modifiedFields and the value are reset; fieldConditions and notBindableFields keep
		// their entries.
		rfpkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		
		if (value instanceof RfpKeyObj) {
			RfpKeyObj other = (RfpKeyObj) value;
			// Only rfpkeyi is compared, so keys with the same value but different tracking or
			// conditions are equal.
			return rfpkeyi == other.rfpkeyi;
		}
		
		return false;
	}
	
	/**
	 * Folds high bits downward: 4096 becomes 4097 after the first step, then 4097 ^ 32 ^ 256 =
	 * 4385; values below 16 come back unchanged.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	
	@Override
	public int hashCode() {
		return smear(rfpkeyi);
	}
	
	@Override
	public int getCMHash() {
		// Returns the raw key without smearing, so it can differ from hashCode for the same key.
		return rfpkeyi;
	}
	
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case RFP_RFPKEYI_IDX: return rfpkeyi;
			// Any index other than 0 throws IllegalArgumentException carrying the
			// DATASET_TYPE_MISMATCH text.
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case RFP_RFPKEYI_IDX: rfpkeyi = ((int) value); break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, since the default branch throws first, so a bad index
		// never marks a field.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case RFP_RFPKEYI_IDX: return rfpkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Set value of field RFPKEYI.
	 * 
	 * @param value The value to set for field RFPKEYI.
	 */
	public void setRfpkeyi (int value) {
		this.rfpkeyi = ((int) value);
		modifiedFields.add(RFP_RFPKEYI_IDX);
	}
	
	/**
	 * Get value of field RFPKEYI
	 * 
	 * @return Value of field RFPKEYI.
	 */
	public int getRfpkeyi() {
		return rfpkeyi;
	}
	
	public void setRfpkeyi(int value, ConditionEnum condition) {
		setRfpkeyi(value);
		// The condition is stored after the value and replaces any earlier condition for this
		// field.
		fieldConditions.put(RFP_RFPKEYI_IDX, condition);
	}
	
	//-------------------
	// Static access
	//-------------------
	public static RfpKeyObj toRfpKeyObj(String rfpkeyi) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text such as "12a"
		// or " 12", so no key is built then.
		return new RfpKeyObj(Integer.parseInt(rfpkeyi));
	}
}
