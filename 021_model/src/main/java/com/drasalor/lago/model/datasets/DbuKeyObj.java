/*
 * Represents the primary key of a dbu row as a one-field dataset that carries only dbukeyi.
 * Constructors and setters record the key's index in the inherited modifiedFields set, and the
 * condition setter also adds an entry to fieldConditions. assign copies the value together with
 * those collections and notBindableFields. Equality and hashing depend on dbukeyi alone. DbuData's
 * key constructor reads getDbukeyi from this type, and createReferencedDataSet supplies an empty
 * DbuData for the referenced row.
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

/**
 * Key of the rows of the following database table:
 * 
 * Table name: dbu
 * Version: 6.1.0
 * 
 * [Fields]
 * dbukeyi: numeric
 * 
 * [Primary key]
 * dbukeyi
 */
public final class DbuKeyObj extends DataSetKey  implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;	


	//Field index constants
	@SuppressWarnings("hiding")
	public static final int DBU_DBUKEYI_IDX = 0;


	//dataset field info
	@SuppressWarnings("hiding")
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(DBU_DBUKEYI_IDX, 1, 2, "dbukeyi", 0, 0)
	};

	//dataset table info
	@SuppressWarnings("hiding")
	public static final TableInfo TABLEINFO = new TableInfo("dbu", FIELDINFO, LagoDbVersionEnum.LAGO_6_1_0.value);

	//primary key information
	private static final int[] KEYLIST = {DbuKeyObj.DBU_DBUKEYI_IDX};


	//member variables
	private int dbukeyi;  //persistent


	/**
	 * clear sets dbukeyi to 0 and empties modifiedFields, so a key made this way has no field
	 * marked as set.
	 */
	public DbuKeyObj(){
		super();		
		clear();
	}

 
	/**
	 * Unlike the no-arg constructor, this marks the key field as modified, so the value counts as
	 * set.
	 */
	public DbuKeyObj(final int dbukeyi) { 
		super();
		clear(); 
		this.dbukeyi = dbukeyi; 
		modifiedFields.add(DbuKeyObj.DBU_DBUKEYI_IDX);
	} 


	/**
	 * Copies through assign, so a null argument fails its SafeGuard check.
	 */
	public DbuKeyObj(final DbuKeyObj dataset) { 
		super();
		assign(dataset); 
	} 

	@Override
	public DbuKeyObj clone() { 
		return new DbuKeyObj(this);
	} 

	/**
	 * Returns a new, cleared DbuData; this key's value is not copied into it.
	 */
	@Override
	public DbuData createReferencedDataSet() {
		return new DbuData();
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}


	@Override
	public DbuKeyObj createDataSet() {
		return new DbuKeyObj();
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
		return new TableRefInfo[0];
	}


	/**
	 * Accepts only a DbuKeyObj, so even a DbuData with the same key throws
	 * IllegalArgumentException.
	 */
	@Override
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value,"DataSet to assign missing");
		if (value instanceof DbuKeyObj) {
			DbuKeyObj dataset = (DbuKeyObj)value;
			this.dbukeyi = dataset.dbukeyi;
			// Each collection is cleared before copying, so entries left from an earlier state are
			// replaced rather than merged.
			this.modifiedFields.clear();
			//copy modified fields, field conditions and not bindable fields of the dataset to assign
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected DbuKeyObj");
		}
	}

	
	@Override
	public void clear() {
		//clear modifiedFields
		modifiedFields.clear();
		//default value of numeric field set to 0
		this.dbukeyi = 0;
	}


	@Override
	public boolean equals(final Object value) { 
		if (this == value) return true; 
		if (value instanceof DbuKeyObj) {
			DbuKeyObj other = (DbuKeyObj) value;
			// Modified fields and conditions are ignored, so two keys with the same dbukeyi are
			// equal however they were built.
			return 	this.dbukeyi == other.dbukeyi;
 
		} 
		return false; 
	}


	private final int smear(final int hashCode) { 
		//spreads the higher bits of the key into the lower bits
		int hash = hashCode;
		// Example: for dbukeyi 4096, hash >>> 12 is 1, giving 4097; 4097 >>> 7 is 32 and 4097 >>>
		// 4 is 256, and XOR-ing these gives 4385.
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	} 


	@Override
	public int hashCode() { 
		// Hashes only dbukeyi, the single field equals compares, which keeps the two consistent.
		int hashCode = smear(dbukeyi);
		return hashCode;
	} 


	@Override
	public int getCMHash() {
		// Returns the raw key value without the smear applied in hashCode.
		return dbukeyi;
	}


	@Override
	public int getLongField(final int nIdx) {
		int retValue;
		switch (nIdx) {
		case DBU_DBUKEYI_IDX:
			retValue = dbukeyi;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	@Override
	public void setLongField(final int nIdx, final int value) {
		// Index 0 is the only valid index; any other index throws before modifiedFields is
		// touched.
		switch (nIdx) {
		case DBU_DBUKEYI_IDX:
			dbukeyi = value;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	@Override
	public int getNumericField(final int nIdx) {
		int retValue;
		switch (nIdx) {
		// With one int field, this returns the same value as getLongField.
		case DBU_DBUKEYI_IDX:
			retValue = dbukeyi;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}




	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 */
	public void setDbukeyi(final int value) {
		this.dbukeyi = value;
		modifiedFields.add(DbuKeyObj.DBU_DBUKEYI_IDX);
	}

	public int getDbukeyi() { 
		return this.dbukeyi;
	}


	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbukeyi(final int value, final ConditionEnum condition) {
		// The value is set and marked modified first, and then the condition is stored under the
		// same index.
		setDbukeyi(value);
		fieldConditions.put(DbuKeyObj.DBU_DBUKEYI_IDX, condition);
	}


	public static DbuKeyObj toDbuKeyObj(final String dbukeyi) {
		// Parses a decimal string, so "42" yields a key of 42 marked as modified; a null,
		// non-numeric or out-of-int-range string throws NumberFormatException.
		return new DbuKeyObj(Integer.parseInt(dbukeyi));
	}

 
}
