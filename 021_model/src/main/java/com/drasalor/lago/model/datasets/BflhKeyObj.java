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
 * Key object for the bflh table with a single int field. Equality and hashing look only at that
 * value, not at the modified-field or condition tracking.
 */
public final class BflhKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
    private static final long serialVersionUID = 1L;

    public static final int BFLH_BFLHLOGKEYI_IDX = 0;

    /**
     * Each entry's position must equal its _IDX constant, because the field accessors index this
     * array directly with the field index.
     */
    public static final FieldInfo[] FIELDINFO = {
    		new FieldInfo(BFLH_BFLHLOGKEYI_IDX, 1, 2, "bflhlogkeyi", 0, 0),
    		};
    public static final TableInfo TABLEINFO = new TableInfo("bflh", FIELDINFO, LagoDbVersionEnum.LAGO_5_22_0.value );

    /**
     * The key is the one field, so KEYLIST and FIELDINFO cover the same index.
     */
    private static final int [] KEYLIST = { BFLH_BFLHLOGKEYI_IDX };
 
    private int _bflhlogkeyi;
    
    /**
     * A default key holds 0 with no field marked modified. That makes it distinguishable from new
     * BflhKeyObj(0), which marks the field.
     */
    public BflhKeyObj() {
        super();
        clear();
    }

    public BflhKeyObj( int bflhlogkeyi ) {	
	    super();
	    clear();
	    _bflhlogkeyi = bflhlogkeyi;
    	modifiedFields.add( BFLH_BFLHLOGKEYI_IDX );
    }

    /**
     * Overrides {@link Object#clone()}
     * @see Object#clone()
     */
    @Override
	public BflhKeyObj clone()
    {
        // Goes through the copy constructor, so the clone also carries the modified fields,
        // conditions and not-bindable fields.
        return new BflhKeyObj( this );
    }
    
    /**
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#createReferencedDataSet()}
     */
    @Override
    public BflhData createReferencedDataSet()
    {
    	return new BflhData();
    }
  
    /**
     * Copy Constructor
     * @param dataset The object to be copied
     */
    public BflhKeyObj( BflhKeyObj dataset ) {
	    super();
	    assign(dataset);
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#numFields()}
     * @see com.drasalor.common.tools.dataset.DataSet#numFields()
     */
    public int numFields() {
    	return FIELDINFO.length;
    }
    
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldType(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldType(int)
     */
    public int getFieldType(int nIdx) {
 	return FIELDINFO[nIdx].getType();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldName(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldName(int)
     */
    public String getFieldName(int nIdx) {
 	return FIELDINFO[nIdx].getField();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldFlags(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldFlags(int)
     */
    public int getFieldFlags(int nIdx) {
 	return FIELDINFO[nIdx].getFlags();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldLen(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldLen(int)
     */
    public int getFieldLen(int nIdx)
    {
 	return FIELDINFO[nIdx].getLength();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#createDataSet()}
     * @see com.drasalor.common.tools.dataset.DataSet#createDataSet()
     */
    @Override
    public BflhKeyObj createDataSet() {
	return new BflhKeyObj();
    }
    
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getTabName()}
     * @see com.drasalor.common.tools.dataset.DataSet#getTabName()
     */
    public String getTabName() {
	return TABLEINFO.getTable();
    }
    
    /**
     * Returns the field information.
     * @return The field information.
     */
    public FieldInfo[] getFieldInfoArr() {
    	return FIELDINFO;
    }
    
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getTableInfo()}
     * @see com.drasalor.common.tools.dataset.DataSet#getTableInfo()
     */
    public TableInfo getTableInfo() {
    	return TABLEINFO;
    }
    
	/** 
	 * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getTableRefInfo()}
	 * @see com.drasalor.common.tools.dataset.DataSet#getTableRefInfo()
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {		
		// bflh refers to no other table, and a new empty array is returned on every call.
		return new TableRefInfo[] {  };
	}
	
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)}
     * @see com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    public void assign(AbstractDataSet value) {
         SafeGuard.notNull(value, "DataSet to assign missing" );
    	 // Only this exact class is accepted. Any other AbstractDataSet, including other key
    	 // classes, ends in IllegalArgumentException.
    	 if ( value instanceof BflhKeyObj ) {
    	 	final BflhKeyObj dataset = (BflhKeyObj)value;
    	 	_bflhlogkeyi = dataset._bflhlogkeyi;
    		// The tracking collections are replaced rather than merged, so afterwards this object
    		// reports exactly what the source reported. A null collection from the source leaves
    		// them empty.
    		modifiedFields.clear();
    		if (dataset.getModifiedFields() != null)
    			modifiedFields.addAll(dataset.getModifiedFields());
    		fieldConditions.clear();
    		if (dataset.getFieldConditions() != null)
    			fieldConditions.putAll(dataset.getFieldConditions());
    		notBindableFields.clear();
    		if (dataset.getNotBindableFields() != null)
    			notBindableFields.addAll(dataset.getNotBindableFields());
    	} else {
    		throw new IllegalArgumentException("Expected BflhKeyObj");
    	}
    }
        
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#clear()}
     * @see com.drasalor.common.tools.dataset.DataSet#clear()
     */
    @Override
    public void clear() {
        // Resets the value and the modified set only. Field conditions and not-bindable fields
        // survive a clear.
        modifiedFields.clear();
	_bflhlogkeyi = 0;
    }

    /** 
     * Inherits the javadoc from {@link Object#equals(java.lang.Object)}
     * @see Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals( final Object value ) {
    	if (this == value) {
    		return true;
    	}
    	
    	if (value instanceof BflhKeyObj ) {
    		final BflhKeyObj other = (BflhKeyObj)value; 
    		return 
		_bflhlogkeyi == other._bflhlogkeyi;
	} else {
        	return false;
        }
    }

    /**
     * Folds high bits into low ones so that keys differing only in their upper bits still fall
     * into different hash buckets. For example, 0x100000 becomes 0x112113, while 1 stays 1.
     */
    private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {		
		return (smear(_bflhlogkeyi) );
	}
    
    /**
	 * Inherits the javadoc from {@link com.drasalor.common.tools.types.CMHashable#getCMHash()}
	 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
	 */
	@Override
	public int getCMHash() {
		// Unlike hashCode, this returns the raw value, so the two hashes differ for most keys and
		// must not be mixed.
		return _bflhlogkeyi;
	}
    
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getLongField(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
     */
    public int getLongField(int nIdx) {
	switch (nIdx) {		    
	    case BFLH_BFLHLOGKEYI_IDX:			
  	    return _bflhlogkeyi;
	    default:
  		// Any index other than 0, including an out-of-range one, is reported as a type mismatch.
  		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	 }
    }


    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)}
     * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
     */
    public void setLongField(int nIdx, int value) {
	switch (nIdx) {
	    case BFLH_BFLHLOGKEYI_IDX:
  		_bflhlogkeyi = value;
  		// The field counts as modified even when the new value equals the old one.
  		modifiedFields.add(nIdx);
		break;
	    default:
 		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}	
    }

    /**
     * @returns the field values for the indexed field
     */
    public int getNumericField(int nIdx) {
	switch (nIdx) {
            case BFLH_BFLHLOGKEYI_IDX:
               return _bflhlogkeyi;
             default:
 		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
     
    /**
     * @returns the list of key fields.
     */
    public int[] getKeyList() {
    	return KEYLIST;
    }       
               
    /**
     * Sets the field BFLH_BFLHLOGKEYI
     *
     * @param value Value to set.
     *
     */
    public void setBflhlogkeyi( int value ) {
    	_bflhlogkeyi = value;
    	modifiedFields.add( BFLH_BFLHLOGKEYI_IDX );
    }
    
    /**
     * Return the value of field BFLH_BFLHLOGKEYI
     *
     */
    public int getBflhlogkeyi() {
        return _bflhlogkeyi;
    }

    /**
     * Sets the field BFLH_BFLHLOGKEYI with given Condition
     *
     * @param value Value to set.
     * @param condition Condition to set.
     *
     */
    public void setBflhlogkeyi( int value, ConditionEnum condition ) {
   	setBflhlogkeyi( value );
   	// The condition is stored after the value, so it replaces any earlier condition for this
   	// field. The value setter has already marked the field modified.
   	fieldConditions.put(BFLH_BFLHLOGKEYI_IDX, condition);
    }
    
    /**
     * Creates BflhKeyObj from String value
     * @param bflhlogkeyi key value.
     * @return Constructed BflhKeyObj
     */
    public static BflhKeyObj toBflhKeyObj( final String bflhlogkeyi) {
    	// Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-int-range
    	// text. "42" yields a key of 42 with the field marked modified.
    	return new BflhKeyObj( Integer.parseInt( bflhlogkeyi ));
    }
}
