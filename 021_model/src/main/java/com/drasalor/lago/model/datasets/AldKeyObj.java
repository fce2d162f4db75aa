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

import java.util.Objects;

/**
 * Key object for table ald, holding only aldkeyi. Its field index and table name match those of
 * AldData.
 */
public final class AldKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	// Index of field aldkeyi in FIELDINFO
	public static final int ALD_ALDKEYI_IDX = 0 ;
	

	//! FieldInfo of the dataset 'ald'
	public static final FieldInfo[] FIELDINFO = {
		 new FieldInfo(ALD_ALDKEYI_IDX, 1, 16, "aldkeyi", 0, 0)
	};

	///< TableInfo of the dataset 'ald'
	public static final TableInfo TABLEINFO = new TableInfo("ald", AldKeyObj.FIELDINFO, LagoDbVersionEnum.LAGO_6_9_1.value);

	/// List of the fields which are part of the key (numbers of fields)
	private static final int[] KEYLIST = {0
	};
	//! data value of the field aldkeyi <br/> : Generated key
	private long aldkeyi;
	
	/**
	 * Constructor that sets the internal data elements to defaults and clears modified list
	 */
	public AldKeyObj() {
		super();
		clear();

	}
	
		/**
	 * Constructor, that sets keys, clears the modified list and actualizes it with the key fields.
	 * @param aldkeyi 
	 */
	public AldKeyObj(long aldkeyi) {
		super();
		clear();
		// The key is set after clear(), which would reset it to 0, and is then marked as the only
		// modified field.
		this.aldkeyi = aldkeyi;
		// Only fields of the key are set!!!
		modifiedFields.add(AldKeyObj.ALD_ALDKEYI_IDX);
	}


	public AldKeyObj(AldKeyObj dataset) {
		super();
		// assign replaces the key and all tracking sets, so no clear() is needed first.
		assign(dataset);
	}

	@Override
	public AldKeyObj clone() {
		return new AldKeyObj(this);
	}

	@Override
	public AldData createReferencedDataSet() {
		// Returns an empty dataset; this key is not copied into it.
		return new AldData();
	}

	/**
	 * returns the number of data fields
	 */
	public int numFields() {return FIELDINFO.length;}
	/**
	 * returns the type of the field at the given index
	 * @param nIdx
	 */
	public int getFieldType(int nIdx) {return FIELDINFO[nIdx].getType();
	}
	/**
	 * returns the database name of the field with the given index
	 * @param nIdx
	 */
	public String getFieldName(int nIdx) {return FIELDINFO[nIdx].getField();}
	/**
	 * returns flags for this field
	 * (defined as bit fields)
	 * @param nIdx
	 */
	public int getFieldFlags(int nIdx) {return FIELDINFO[nIdx].getFlags();}
	/**
	 * returns the (database) length  for this field
	 * @param nIdx
	 */
	public int getFieldLen(int nIdx) {return FIELDINFO[nIdx].getLength();}

	@Override
	public AldKeyObj createDataSet() {
		return new AldKeyObj();
	}
	public String getTabName() {return TABLEINFO.getTable();}
	public FieldInfo[] getFieldInfoArr() {return FIELDINFO;}
	public TableInfo getTableInfo() {return TABLEINFO;}
	/**
	 * Returns a new empty array on each call, because the key refers to no other tables.
	 */
	public TableRefInfo[] getTableRefInfo() {return new TableRefInfo[0];}
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		AldKeyObj from;
		if (value instanceof AldKeyObj) {
			from = (AldKeyObj) value;
		} else {
			throw new java.lang.IllegalArgumentException("Expected AldKeyObj");
		}
		this.aldkeyi = from.aldkeyi;
		modifiedFields.clear();
		if (from.getModifiedFields()!=null) modifiedFields.addAll(from.getModifiedFields());
		fieldConditions.clear();
		if (from.getFieldConditions()!=null) fieldConditions.putAll(from.getFieldConditions());
		notBindableFields.clear();
		if (from.getNotBindableFields()!=null) notBindableFields.addAll(from.getNotBindableFields());
	}
	/**
	 * sets the datafields of this dataset to default values<ul>
	 * <li>longs to 0</li> 
	 * </ul>
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		this.aldkeyi = 0;
	}
	/**
	 * 
	 * @param value
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object value) {
		if (this==value) {return true;}
		if (value instanceof AldKeyObj) {
			AldKeyObj other = (AldKeyObj) value;
			// Only the key value counts; modified fields and conditions are ignored.
			return aldkeyi == other.aldkeyi;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(aldkeyi);
		return result;
	}
	public long getLongLongField(int nIdx) {
		long retval;
		switch(nIdx) {
			case ALD_ALDKEYI_IDX: retval = aldkeyi; break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}
	public void setLongLongField(int nIdx, long value) {
		// Only index 0 is valid. The modified mark is inside the case, so a bad index records
		// nothing.
		switch(nIdx) {
			case ALD_ALDKEYI_IDX: aldkeyi = value; 
				modifiedFields.add(nIdx);
				break;
			default: throw new java.lang.IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {return KEYLIST;}
	
		/**
	 * Setter for the field aldkeyi
	 * @param value Generated key
	 */
	public void setAldkeyi(long value) {
		// Unlike AldData.setAldkeyi, no writeability check is made before the key changes.
		this.aldkeyi = value;
		modifiedFields.add(ALD_ALDKEYI_IDX);
	}
	
	/**
	 * Getter for the field aldkeyi
	 * @return aldkeyi<br/>: Generated key
	 */
	public long getAldkeyi() {
		return this.aldkeyi;
	}
		
	/**
	 * Setter for the field aldkeyi with a condition
	 * @param value Generated key
	 * @param condition an element of ConditionEnum
	 */
	public void setAldkeyi(long value, ConditionEnum condition) {
		setAldkeyi(value);
		fieldConditions.put(ALD_ALDKEYI_IDX, condition);
	}
	
	public static AldKeyObj toAldKeyObj(String aldkeyi) {
	// Long.parseLong throws NumberFormatException for null, blank or non-decimal text. For
	// example, "42" gives key 42 with aldkeyi marked modified.
	return new AldKeyObj(Long.parseLong(aldkeyi));
	}
}
