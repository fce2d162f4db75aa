/*
 * Carries only the dbrkeyi key of a dbr record, using the same column-index scheme as DbrData with
 * a one-entry FIELDINFO whose index 0 matches DbrData's key column. Setters mark index 0 in
 * modifiedFields, and the conditional form also stores a ConditionEnum in fieldConditions.
 * createReferencedDataSet hands back an empty DbrData, and DbrData's key constructor and
 * createKeyObj convert between the two classes.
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
 * The DataSet class for the records of table dbr.
 * This class provides only the keys for table dbr. 
 */

public final class DbrKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	// field indices
	public static final int DBR_DBRKEYI_IDX = 0;
	
	// static data
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			/* 0 */ new FieldInfo(DBR_DBRKEYI_IDX, 1, 2, "dbrkeyi", 0, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("dbr", FIELDINFO, LagoDbVersionEnum.LAGO_5_15_0.value);
	
	// key fields
	private static final int[] KEYLIST = new int[] { DBR_DBRKEYI_IDX };

	// fields
		
	private int dbrkeyi;

	// constructors
	public DbrKeyObj()
	{
		clear();
	}
		
	public DbrKeyObj(final int dbrkeyi)
	{
		// Marks index 0 modified, e.g. new DbrKeyObj(7) holds 7 with modifiedFields {0}, while the
		// no-argument constructor leaves the set empty.
		clear();
		this.dbrkeyi = dbrkeyi;
		
		modifiedFields.add(DBR_DBRKEYI_IDX);
	}
	
	public DbrKeyObj(final DbrKeyObj dataset)
	{
		// Relies on assign, which replaces the key and all three tracking collections with the
		// source's.
		assign(dataset);
	}
	
	// cloning
	@Override
	public DbrKeyObj clone() {
		return new DbrKeyObj(this);
	}
	 
	@Override
	public DbrData createReferencedDataSet() {
		// Returns a blank DbrData; this object's key is not copied into it.
		return new DbrData();
	}

	public int numFields()
	{
		return DbrKeyObj.FIELDINFO.length;
	}

	public int getFieldType(final int nIdx)
	{
		return DbrKeyObj.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return DbrKeyObj.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx)
	{
		return DbrKeyObj.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx)
	{
		return DbrKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override
	public DbrKeyObj createDataSet()
	{
		return new DbrKeyObj();
	}

	public String getTabName()
	{
		return DbrKeyObj.TABLEINFO.getTable();
	}
	
	// dataset interface implementation
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo()
	{
		// Builds a new empty array on each call instead of sharing DbrDataRef.TABLEREFINFO.
		return new TableRefInfo[0];
	}
	
        public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		// Only another DbrKeyObj is accepted; a DbrData throws IllegalArgumentException even
		// though it has the same key column.
		if(value instanceof DbrKeyObj)
		{
			DbrKeyObj dataset = (DbrKeyObj) value;
			
			this.dbrkeyi = dataset.dbrkeyi;

			modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else
			throw new IllegalArgumentException("Expected DbrKeyObj");
	}

	@Override
	public void clear()
	{
		// Resets the key to 0 and the modified marks, leaving fieldConditions and
		// notBindableFields as they are.
		modifiedFields.clear();
		
		this.dbrkeyi = 0;
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;

		if(value instanceof DbrKeyObj)
		{
			DbrKeyObj other = (DbrKeyObj)value;
			
			return (dbrkeyi == other.dbrkeyi);
		}
		
		return false;
	}

	// smear for better hashCode implementation
	private final int smear(int hashCode)
	{
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode()
	{
		// Applies the same smear to the same key as DbrData, so a record and its key object yield
		// equal hash codes, though equals never matches them because each checks for its own
		// class.
		return smear(dbrkeyi);
	}
	
	// CMHashable support
	public int getCMHash()
	{
		return dbrkeyi;
	}
		
	// accessors
	public int getLongField(final int idx)
	{
		switch(idx)
		{
		case DBR_DBRKEYI_IDX:
			return this.dbrkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int idx, final int val)
	{
		// Any index other than 0 throws before the modified mark is added.
		switch(idx)
		{
		case DBR_DBRKEYI_IDX:
			this.dbrkeyi = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add((int)idx);
	}

    @Override
    public int getNumericField(final int index)
    {
    	switch(index)
    	{
    	case DBR_DBRKEYI_IDX:
    		return this.dbrkeyi;
    	default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
	}
    
 	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setDbrkeyi(final int value)
	{
		this.dbrkeyi = value;
		modifiedFields.add(DBR_DBRKEYI_IDX);
	}

	public int getDbrkeyi()
	{
		return this.dbrkeyi;
	}
	
	public void setDbrkeyi(final int value, final ConditionEnum condition)
	{
		setDbrkeyi(value);
		fieldConditions.put(DBR_DBRKEYI_IDX, condition);
	}

	public static DbrKeyObj toDbrKeyObj(String dbrkeyi)
	{
		// Integer.parseInt turns "42" into key 42 marked modified, while a null, blank,
		// space-padded or non-numeric string throws NumberFormatException.
		return new DbrKeyObj(Integer.parseInt(dbrkeyi));
	}
}
