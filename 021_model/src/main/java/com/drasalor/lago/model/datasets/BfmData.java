package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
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
 * Data row of the bfm table with one int and one String field. It has no key of its own: KEYLIST
 * is empty and createKeyObj returns null.
 */
public final class BfmData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int BFM_BFMBTYKEYI_IDX = 0;
	public static final int BFM_BFMDESC_IDX = 1;

	/**
	 * Entry positions must match the _IDX constants, since every field accessor indexes this array
	 * with them.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(BFM_BFMBTYKEYI_IDX, 8, 2, "bfmbtykeyi", 0, 0),
			new FieldInfo(BFM_BFMDESC_IDX, 0, 14, "bfmdesc", 250, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo( "bfm", FIELDINFO, 0 );

	private static final int[] KEYLIST = {};

	private int bfmbtykeyi;
	private String bfmdesc;

	public BfmData() {
		super();
		clear();
	}

	/**
	 * Copy Constructor
	 * @param dataset The object to be copied
	 */
	public BfmData( BfmData dataset ) {
		super();
		assign( dataset );
	}

	/**
	 * Overrides {@link Object#clone()}
	 * @see Object#clone()
	 */
	@Override
	public BfmData clone()
	{
		return new BfmData( this );
	}
	
    /** 
     * Returns the number of fields in the DataSet
     * @return the number of fields in the DataSet
     */
    public static int numBfmFields() {
    	// The static variants give the field layout without needing an instance. An index outside
    	// 0..1 throws ArrayIndexOutOfBoundsException.
    	return FIELDINFO.length;
    }
    
    /**
     * Returns the data type of the given field number.
     * @return the data type of the given field number.
     */
    public static int getBfmFieldType(int nIdx) {
    	return FIELDINFO[ nIdx ].getType();
    }
    
    /**
     * Returns the field name matching the given field number.
     * @return the field name matching the given field number.
     */
    public static String getBfmFieldName(int nIdx) {
    	return FIELDINFO[ nIdx ].getField();
    }
    
    /**
     * Returns the field flags of the given field number.
     * @return the field flags of the given field number.
     */
    public static int getBfmFieldFlags(int nIdx) {
    	return FIELDINFO[ nIdx ].getFlags();
    }
    
    /**
     * Returns the field length of the given field number.
     * @return the field length of the given field number.
     */
    public static int getBfmFieldLength(int nIdx)
    {
    	return FIELDINFO[ nIdx ].getLength();
    }

    /**
     * Returns the field number of the given field name.
     * @return the field number of the field name.
     */
	public static int findBfmField(String fieldName)
	{
		// -1 signals an unknown name and is turned into IllegalArgumentException, so callers never
		// receive -1.
		int n = indexOf(BfmData.class, fieldName);
		if (n != -1) {
			return n;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#numFields()}
     * @see com.drasalor.common.tools.dataset.DataSet#numFields()
     */
    @Override
    public int numFields() {
    	return FIELDINFO.length;
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldType(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldType(int)
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldName(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldName(int)
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldFlags(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldFlags(int)
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getFieldLen(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldLen(int)
     */
    @Override
    public int getFieldLen( int nIdx )
    {
        return FIELDINFO[nIdx].getLength();
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#createDataSet()}
     * @see com.drasalor.common.tools.dataset.DataSet#createDataSet()
     */
    @Override
    public BfmData createDataSet() {
        return new BfmData();
    }
    
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getTabName()}
     * @see com.drasalor.common.tools.dataset.DataSet#getTabName()
     */
    @Override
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
    @Override
    public TableInfo getTableInfo() {
    	return TABLEINFO;
    }
    
	/** 
	 * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getTableRefInfo()}
	 * @see com.drasalor.common.tools.dataset.DataSet#getTableRefInfo()
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// The only reference runs from bfmbtykeyi to bty, as declared in BfmDataRef.
		return BfmDataRef.TABLEREFINFO;
	}
	
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)}
     * @see com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
	@Override
    public void assign( AbstractDataSet value ) {
        SafeGuard.notNull( value, "DataSet to assign missing" );
	 	// Only this exact class is accepted. Both values and all three tracking collections are
	 	// copied, the collections replacing rather than merging.
	 	if ( value instanceof BfmData ) {
	 		final BfmData dataset = (BfmData)value;
	 		bfmbtykeyi = dataset.bfmbtykeyi;
	 		bfmdesc = dataset.bfmdesc;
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
			throw new IllegalArgumentException("Expected BfmData");
		}
	}
	
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#clear()}
     * @see com.drasalor.common.tools.dataset.DataSet#clear()
     */
	public void clear() {
	    modifiedFields.clear();
		bfmbtykeyi = 0;
		// bfmdesc starts as the empty string rather than null, and the setters refuse null.
		bfmdesc = "";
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
    	
    	// Equality covers both field values. Objects.equals also copes with a null bfmdesc.
    	if (value instanceof BfmData ) {
    		final BfmData other = (BfmData)value; 
    		return 
			bfmbtykeyi == other.bfmbtykeyi && 
			Objects.equals(bfmdesc, other.bfmdesc)
		;
	} else {
        	return false;
        }
    }

    private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {		
		// Uses the raw bfmbtykeyi. Equal objects share this value, so the hash contract holds, but
		// rows that differ only in bfmdesc collide.
		return (bfmbtykeyi );
	}
    
    /**
	 * Inherits the javadoc from {@link com.drasalor.common.tools.types.CMHashable#getCMHash()}
	 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
	 */
	@Override
	public int getCMHash() {
		// Same raw value as hashCode.
		return bfmbtykeyi;
	}
	
    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getLongField(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
     */
    @Override
	public int getLongField(int nIdx) {
 		switch (nIdx) {		    
		case BFM_BFMBTYKEYI_IDX:			
 			return bfmbtykeyi;
 		default:
 			// Only index 0 holds an int. Index 1, the String field, and any other index are
 			// reported as a type mismatch.
 			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)}
     * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
     */
    @Override
	public void setLongField( int nIdx, int value ) {
		// Writeability is checked before the index, so a read-only dataset fails even for an
		// invalid index.
		assertIsWriteable();
		switch (nIdx) {
		case BFM_BFMBTYKEYI_IDX:
			bfmbtykeyi = value;
			modifiedFields.add( nIdx );
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#getStringField(int)}
     * @see com.drasalor.common.tools.dataset.DataSet#getStringField(int)
     */
    @Override
	public String getStringField(int nIdx) {
 		switch (nIdx) {
 		case BFM_BFMDESC_IDX:
 			return bfmdesc;
 		default:
 			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
    }

    /** 
     * Inherits the javadoc from {@link com.drasalor.common.tools.dataset.DataSet#setStringField(int, java.lang.String)}
     * @see com.drasalor.common.tools.dataset.DataSet#setStringField(int, java.lang.String)
     */
    @Override
	public void setStringField( int nIdx, String value ) {
		// The order of checks is writeability, then null, then index. A null value is refused
		// before the index is looked at.
		assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value" );
		switch (nIdx) {
		case BFM_BFMDESC_IDX:
			bfmdesc = value;
			modifiedFields.add( nIdx );
			break;
		default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

    /**
     * @returns the field values for the indexed field
     */
    @Override
	public int getNumericField( int nIdx ) {
        switch ( nIdx ) {
        case BFM_BFMBTYKEYI_IDX:
   	    return bfmbtykeyi;
        default :
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }
     
    /**
     * bfm has no key fields, so no key object exists and callers must handle null.
     */
    @Override
	public DataSetKey createKeyObj() {
		return null;
	}
    
    /**
     * @returns the list of key fields.
     */
    public int[] getKeyList() {
    	return KEYLIST;
    }       
               
    /**
     * Sets the field BFM_BFMBTYKEYI
     *
     * @param value Value to set.
     */
    public void setBfmbtykeyi( int value ) {
    	assertIsWriteable();
    	bfmbtykeyi = value;
    	modifiedFields.add( BFM_BFMBTYKEYI_IDX );
    }
    
    /**
     * Return the value of field BFM_BFMBTYKEYI
     *
     */
    public int getBfmbtykeyi() {
        return bfmbtykeyi;
    }

    /**
     * Sets the field BFM_BFMBTYKEYI with given Condition
     *
     * @param value Value to set.
     * @param condition Condition to set.
     */
    public void setBfmbtykeyi( int value, ConditionEnum condition ) {
   	setBfmbtykeyi( value );
   	// Stored after the value, replacing any earlier condition for this field.
   	fieldConditions.put(BFM_BFMBTYKEYI_IDX, condition);
    }
    
    /**
     * Sets the field BFM_BFMDESC
     *
     * @param value Value to set.
     */
    public void setBfmdesc( String value ) {
    	// Here null is refused before writeability is checked.
    	SafeGuard.notNull( value, "Set method called with null value" );
    	assertIsWriteable();
    	bfmdesc = value;
    	modifiedFields.add( BFM_BFMDESC_IDX );
    }

    /**
     * Return the value of field BFM_BFMDESC
     *
     */
    public String getBfmdesc() {
        return bfmdesc;
    }

    /**
     * Sets the field BFM_BFMDESC with given Condition
     *
     * @param value Value to set.
     * @param condition Condition to set.
     */
    public void setBfmdesc( String value, ConditionEnum condition ) {
   	setBfmdesc( value );
   	fieldConditions.put(BFM_BFMDESC_IDX, condition);
    }
    
    /**
     * Works on a private copy. The constructor clones the given dataset and build clones again, so
     * later setter calls change neither the source nor datasets already built. For example,
     * build(), then setBfmdesc("x"), then build() gives two datasets, and only the second holds
     * "x".
     */
    public static final class Builder {
		private final BfmData data;
		
		public Builder() {
			// A fresh dataset with bfmbtykeyi 0, bfmdesc "" and nothing marked modified.
			data = new BfmData();
		}
	
		public Builder(final BfmData data) {
			this.data = data.clone();
		}
	
		public BfmData build() {
			return data.clone();
		}

		/**
		 * Set the field BFM_BFMBTYKEYI
		 *
		 * @param value Value to set.
		 */
		public Builder setBfmbtykeyi( int value ) {
			// Goes through the dataset's setter, so its writeability check and modified-field
			// tracking apply.
			data.setBfmbtykeyi(value);
			return this;
		}

		/**
		 * Set the field BFM_BFMBTYKEYI
		 *
		 * @param value Value to set.
		 * @param condition Condition to set.
		 */
		public Builder setBfmbtykeyi( int value, ConditionEnum condition ) {
			data.setBfmbtykeyi(value, condition);
			return this;
		}

		/**
		 * Set the field BFM_BFMDESC
		 *
		 * @param value Value to set.
		 */
		public Builder setBfmdesc( String value ) {
			data.setBfmdesc(value);
			return this;
		}

		/**
		 * Set the field BFM_BFMDESC
		 *
		 * @param value Value to set.
		 * @param condition Condition to set.
		 */
		public Builder setBfmdesc( String value, ConditionEnum condition ) {
			data.setBfmdesc(value, condition);
			return this;
		}

    }
}
