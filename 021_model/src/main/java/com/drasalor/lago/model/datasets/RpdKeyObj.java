/*
 * Carries only the rpd key field, rpdkeyi, as a DataSetKey with the same modified-field and
 * condition tracking as RpdData. RpdData.createKeyObj builds one from a row, and
 * createReferencedDataSet goes the other way by producing a new RpdData. Equality, hashing and the
 * field metadata all rest on this single field at index 0.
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

public final class RpdKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	

	public static final int RPD_RPDKEYI_IDX = 0;



	public static final FieldInfo[] FIELDINFO = {
	new FieldInfo(0,1,2,"rpdkeyi", 0, 0)
};
	
	public static final TableInfo TABLEINFO = new TableInfo("rpd", FIELDINFO, 0);
	
	private static final int[] KEYLIST = {0};

	private int rpdkeyi;
	
	public RpdKeyObj() {
		super();
		clear();
	}
	
	public RpdKeyObj(final int rpdkeyi) {
		super();
		clear();
		this.rpdkeyi = rpdkeyi;
		// Marking index 0 makes a key built from a value count as set even when that value is 0.
		modifiedFields.add(0);
	}
	
	public RpdKeyObj(RpdKeyObj dataset) {
		super();
		assign(dataset);
	}
	
	@Override
	public RpdKeyObj clone() {
		return new RpdKeyObj(this);
	}
	
	@Override
	public RpdData createReferencedDataSet() {
		// The returned row is blank, with key 0; it does not carry this object's key.
		return new RpdData();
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
	
	@Override
	public RpdKeyObj createDataSet() {
		return new RpdKeyObj();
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
		// Returns a new empty array on each call, so no reference metadata is given for the key
		// alone.
		return new TableRefInfo[0];
	}
	
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RpdKeyObj o) {
			this.rpdkeyi = o.rpdkeyi;
			// As in RpdData.assign, the tracking state is replaced, and a null source collection
			// leaves it empty.
			modifiedFields.clear();
			if (o.getModifiedFields() != null) modifiedFields.addAll(o.getModifiedFields());
			fieldConditions.clear();
			if (o.getFieldConditions() != null) fieldConditions.putAll(o.getFieldConditions());
			notBindableFields.clear();
			if (o.getNotBindableFields() != null) notBindableFields.addAll(o.getNotBindableFields());
		}
		else throw new IllegalArgumentException("Expected RpdKeyObj");
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		this.rpdkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof RpdKeyObj o) {
			return ( 
				(this.rpdkeyi == o.rpdkeyi) && 
				true);
			}
		else return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses the same mixing as RpdData, so a key and a row with the same rpdkeyi hash to the
		// same value.
		return smear(rpdkeyi);
	}
	
	public int getCMHash() {
		return rpdkeyi;
	}
	
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				return rpdkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
	}

	public void setLongField(int nIdx, int value) {
		// Unlike RpdData's setters, no writability check is made before writing.
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				rpdkeyi = value;
				break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		modifiedFields.add(nIdx);
	}
	
	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case RPD_RPDKEYI_IDX:
				return rpdkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}	
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	 * Writes without a writability check and marks index 0 as modified.
	 */
	public void setRpdkeyi(int value) {
		this.rpdkeyi = value;
		modifiedFields.add(0);
	}

	public int getRpdkeyi() {
		return this.rpdkeyi;
	}
	
	public void setRpdkeyi(int rpdkeyi, ConditionEnum condition) 
	{
		setRpdkeyi(rpdkeyi);
		fieldConditions.put(0, condition);
	}

	public static RpdKeyObj toRpdKeyObj(String encPar){
		 // Parses a plain decimal string, so "42" gives key 42. A non-numeric or out-of-range
		 // string makes Integer.parseInt throw NumberFormatException.
		 return new RpdKeyObj(Integer.parseInt(encPar));
	}

}
