/*
 * Represents the single-column key of table "tbm" as one int field, tbmkeyi, and carries the
 * change tracking inherited from DataSetKey. Each path that sets the value records index
 * TBM_TBMKEYI_IDX in modifiedFields; the condition setter also stores a ConditionEnum for that
 * index in fieldConditions. Field metadata is read from FIELDINFO, and createReferencedDataSet
 * supplies the matching TbmData row.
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

public final class TbmKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	public static final int 	TBM_TBMKEYI_IDX = 0x00;

	/**
	 * Holds one entry, at position 0 to match TBM_TBMKEYI_IDX, so the per-index metadata getters
	 * can index this array directly with the field constant.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(TBM_TBMKEYI_IDX, 1, 2, "tbmkeyi", 0, 0),
	};
	

	public static final TableInfo TABLEINFO = new TableInfo("tbm", FIELDINFO, 0);
	private static final int[] KEYLIST = { TBM_TBMKEYI_IDX };
	
	
	private int tbmkeyi;
	
	
//Constructors

	public TbmKeyObj() {
		// Starts with tbmkeyi at 0 and no field marked modified.
		clear();
	}
	
	
//Copy constructor
	
	public TbmKeyObj(TbmKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public TbmKeyObj clone() {
		return new TbmKeyObj(this);
	}

	/**
	 * Unlike the no-argument constructor, this one marks the key field modified, so new
	 * TbmKeyObj(7) counts as having its key set.
	 */
	public TbmKeyObj(int tbmkeyi) {
		clear();

		this.tbmkeyi = tbmkeyi;
		modifiedFields.add(TBM_TBMKEYI_IDX);

	}
	
	
	
//DataSetKey Methods

	@Override
	public TbmData createReferencedDataSet() {
		return new TbmData();
	}



//DataSet Methods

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
	public TbmKeyObj createDataSet() {
		return new TbmKeyObj();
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
		// Allocates a fresh empty array on every call: this key declares no table references.
		return new TableRefInfo[0];
	}

	/**
	 * Accepts only another TbmKeyObj; any other AbstractDataSet subtype is rejected with
	 * IllegalArgumentException after the SafeGuard.notNull check.
	 */
	public void assign(AbstractDataSet value) {
		
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof TbmKeyObj) {
			
			TbmKeyObj dataset = (TbmKeyObj)value;
			

			tbmkeyi = dataset.tbmkeyi;

			
			
			// Replaces this object's tracked indices, conditions and non-bindable fields with the
			// source's entries, skipping any collection the source returns as null.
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
		else
			throw new IllegalArgumentException("Expected TbmKeyObj");
		
	}


	@Override
	public void clear() {
		
		modifiedFields.clear();
		tbmkeyi = 0;

	
	}
	
	

	@Override
	public boolean equals(Object value) {
	
		// Only tbmkeyi is compared, so two keys with the same value are equal even when their
		// modified fields or conditions differ.
		if (this == value)
			return true;

		if (value instanceof TbmKeyObj) {
	
			TbmKeyObj other = (TbmKeyObj)value;
			return (	(tbmkeyi == other.tbmkeyi) );

		}
		else
			return false;
	}

	
	
	
	/**
	 * Folds high bits into low ones: smear(1) stays 1, while smear(0x100000) becomes 0x112113.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
	
		return smear(tbmkeyi);

	}
	
	/**
	 * Returns the raw key without smearing, so a key of 5 gives 5.
	 */
	public int getCMHash() {
		return tbmkeyi;
	}

	
	
	public int getLongField(int nIdx) {
		int value;
	
		switch (nIdx) {
	
		case TBM_TBMKEYI_IDX:
			value = tbmkeyi;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}
	public void setLongField(int nIdx, int value) {
		
	
		switch (nIdx) {
	
		case TBM_TBMKEYI_IDX:
			tbmkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		// Reached only for a valid index, so an unknown index throws without marking anything
		// modified.
		modifiedFields.add(nIdx);
			
		
	}


	@Override
	public int getNumericField(int nIdx) {
		int value;
	
		switch (nIdx) {
	
		case TBM_TBMKEYI_IDX:
			value = tbmkeyi;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}



	public int[] getKeyList() {
		return KEYLIST;
	}

	





	public void setTbmkeyi(int value) {
		
			tbmkeyi = value;
			modifiedFields.add(TBM_TBMKEYI_IDX);
		
	}

	public int getTbmkeyi() {
		return tbmkeyi;
	}

	/**
	 * Calls the plain setter first, so the field is marked modified, then stores the condition; a
	 * second call replaces the earlier condition.
	 */
	public void setTbmkeyi(int value, ConditionEnum condition) {
	
	
		
			setTbmkeyi(value);
			fieldConditions.put(TBM_TBMKEYI_IDX, condition);
		
	}
	
	
	/**
	 * Integer.parseInt throws NumberFormatException for text such as "abc" or for null; "42"
	 * yields a key of 42 marked modified.
	 */
	public static TbmKeyObj toTbmKeyObj(String tbmkeyi) {
		return new TbmKeyObj(Integer.parseInt(tbmkeyi));
	}
	
	
	
}
