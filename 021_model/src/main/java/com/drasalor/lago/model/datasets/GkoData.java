/*
 * Holds one gko row as three int fields, the first two forming its key, and describes its layout
 * to the shared dataset framework through FIELDINFO and TABLEINFO, indexed by the GKO_*_IDX
 * constants. Every setter, named or by index, records the field index in the inherited
 * modifiedFields, and the overloads taking a ConditionEnum also store that condition in
 * fieldConditions, so these collections show which fields a caller touched. Copies go through
 * assign, which duplicates the values and the contents of all three tracking collections; clone,
 * the copy constructor and the Builder all rely on it. GkoKeyObj carries the two key fields alone,
 * and this class converts to and from it.
 */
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

public final class GkoData extends DataSet implements Cloneable,CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int GKO_GKOKOMKEYI_IDX = 0;
    public static final int GKO_GKOKAVKEYI_IDX = 1;
    public static final int GKO_GKOORDI_IDX = 2;

    /**
     * Each entry sits at the array position equal to its index constant, so FIELDINFO[nIdx] in the
     * lookups below finds the field for that constant; an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException there.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(GKO_GKOKOMKEYI_IDX, 9, 2, "gkokomkeyi", 0, 0),
        new FieldInfo(GKO_GKOKAVKEYI_IDX, 9, 2, "gkokavkeyi", 0, 0),
        new FieldInfo(GKO_GKOORDI_IDX, 0, 2, "gkoordi", 0, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("gko", GkoData.FIELDINFO, 0);
    /**
     * getKeyList returns this shared array itself, so a write through the returned array would
     * change the key list for every instance.
     */
    private static final int[] KEYLIST = {GKO_GKOKOMKEYI_IDX, GKO_GKOKAVKEYI_IDX};
    
    private int gkokomkeyi;
    private int gkokavkeyi;
    private int gkoordi;
    
    public GkoData() {
    	clear();
    }
    
    /**
     * Create a DataSet and assign fields from AbstractKey.
     */
    public GkoData(GkoKeyObj key) {
    	clear();
    	this.gkokomkeyi = key.getGkokomkeyi();
    	this.gkokavkeyi = key.getGkokavkeyi();
    	// Clearing again before marking leaves exactly the two key indexes from getKeyList in the
    	// set, so ordi stays 0 and unmarked.
    	modifiedFields.clear();
    	for(int field: getKeyList() ) {
    		modifiedFields.add(field);
    	}
    }
    
    /**
     * Create and initialize a GkoData with key fields.
     */
    public GkoData(int gkokomkeyi, int gkokavkeyi) {
    	clear();
    	this.gkokomkeyi = gkokomkeyi;
    	this.gkokavkeyi = gkokavkeyi;
        // Unlike the default constructor, the result counts both key fields as modified, even when
        // they are 0.
        modifiedFields.add(GKO_GKOKOMKEYI_IDX);
        modifiedFields.add(GKO_GKOKAVKEYI_IDX);
    }
    
    /**
     * Create and initialize a GkoData from an existing object.
     */
    public GkoData(GkoData dataset) {
    	// No clear() is needed here, because assign overwrites every value and replaces the
    	// contents of all three tracking collections.
    	assign(dataset);
    }
    
    @Override
	public GkoData clone() {
		return new GkoData(this);
	}
    
    public static int numGkoFields() {
    	return FIELDINFO.length;
    }
    
    public static int getGkoFieldType(int nIdx) {
    	return FIELDINFO[nIdx].getType();
    }
    
    public static String getGkoFieldName(int nIdx) {
    	return FIELDINFO[nIdx].getField();
    }
    
    public static int getGkoFieldFlags(int nIdx) {
    	return FIELDINFO[nIdx].getFlags();
    }
    
    public static int getGkoFieldLength(int nIdx) {
    	return FIELDINFO[nIdx].getLength();
    }
    
    public static int findGkoField(String fieldName) {
    	// A -1 from indexOf becomes an IllegalArgumentException naming the field, so callers never
    	// receive a negative index.
    	final int index = indexOf(GkoData.class, fieldName);
    	if(index != -1) {
    		return index;
    	}
    	throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
    public GkoData createDataSet() {
    	return new GkoData();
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
    	return GkoDataRef.TABLEREFINFO;
    }
    
    /**
     * Assign all fields from other DataSet
     * @param value
     */
    @Override
    public void assign( AbstractDataSet value ) {
    	 // The argument is checked by SafeGuard.notNull before any field is touched.
    	 SafeGuard.notNull(value, "DataSet to assign missing" );
    	 // Only another GkoData is accepted; a GkoKeyObj or any other dataset type goes to the
    	 // IllegalArgumentException below, even though it shares the key fields.
    	 if(value instanceof GkoData) {
    		 GkoData dataset = (GkoData)value;
    		 this.gkokomkeyi = dataset.gkokomkeyi;
    		 this.gkokavkeyi = dataset.gkokavkeyi;
    		 this.gkoordi = dataset.gkoordi;
    		 // Each tracking collection is emptied first and then filled from the source, so the
    		 // result matches the source rather than merging; a null collection on the source
    		 // leaves this one empty.
    		 modifiedFields.clear();
	    	 if(dataset.getModifiedFields()!=null) {
	    		 modifiedFields.addAll(dataset.getModifiedFields());
	    	 }
	    	 fieldConditions.clear();
	    	 if(dataset.getFieldConditions() != null) {
	    		 fieldConditions.putAll(dataset.getFieldConditions());
	    	 }
	    	 notBindableFields.clear();
	    	 if(dataset.getNotBindableFields()!= null) {
	    		 notBindableFields.addAll(dataset.getNotBindableFields());
	    	 }
    	 }
    	 else {
    		 throw new IllegalArgumentException("Expected GkoData");
    	 }
    }
    
    @Override
    public void clear() {
        // Resets the values and the modified marks only; fieldConditions and notBindableFields
        // keep their contents.
        modifiedFields.clear();
    	gkokomkeyi = 0;
    	gkokavkeyi = 0;
    	gkoordi = 0;
    }
    
    @Override
    public boolean equals(Object value) {
    	if(this == value) {
    		return true;
    	}
    	if(value instanceof GkoData) {
			GkoData other = (GkoData)value;
			// Compares values alone, ordi included; modified marks and conditions play no part, so
			// two records built in different ways can be equal.
			return this.gkokomkeyi==other.gkokomkeyi
                    && this.gkokavkeyi==other.gkokavkeyi
					&& this.gkoordi==other.gkoordi;
		}
    	else {
    		return false;
    	}
    }
    
	// spreads the higher bits of the hash code into the lower bits
	private final int smear(int hashCode) {
	      // Example: 0x20001 becomes 0x20021 after this line and 0x22423 after the next.
	      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    @Override
    public int hashCode() {
    	// Uses only the two key fields, which equals also compares, so equal records hash alike.
    	// kavkeyi moves into the upper half: kom 1 and kav 2 give 1 ^ 0x20000 = 0x20001 before
    	// smearing. The shift drops the upper 16 bits of kavkeyi, so values differing only there
    	// combine to the same number.
    	return smear((gkokomkeyi^(gkokavkeyi<<16)));
    }
    
    /**
     * Get first key value as hash.
     * 
     * @return  int
     */
    @Override
    public int getCMHash() {
    	// Returns the raw first key, so every record with the same kom key gets the same value
    	// whatever its kav key or ordi.
    	return gkokomkeyi;
    }
    
    /**
     * Get long numeric field.
     */
    @Override
    public int getLongField( int nIdx ) {
    	switch( nIdx ) {
	    	case GKO_GKOKOMKEYI_IDX: return gkokomkeyi;
	    	case GKO_GKOKAVKEYI_IDX: return gkokavkeyi;
	    	case GKO_GKOORDI_IDX: return gkoordi;
	    	// Any index other than the three constants throws with the DATASET_TYPE_MISMATCH text;
	    	// getNumericField below answers the same indexes the same way.
	    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }
    
    /**
     * Set long numeric field.
     */
    @Override
    public void setLongField( int nIdx, int value ) {
    	// The write check runs before the switch, and an unknown index throws before the add
    	// below, so a bad index marks nothing.
    	assertIsWriteable();
    	switch( nIdx ) {
			case GKO_GKOKOMKEYI_IDX:  gkokomkeyi = value; break;
			case GKO_GKOKAVKEYI_IDX:  gkokavkeyi = value; break;
			case GKO_GKOORDI_IDX:  gkoordi = value; break;
		    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
        modifiedFields.add(nIdx);
    }
   
    @Override
    public int getNumericField( final int nIdx ) {
    	switch( nIdx ) {
	    	case GKO_GKOKOMKEYI_IDX: return this.gkokomkeyi;
	    	case GKO_GKOKAVKEYI_IDX: return this.gkokavkeyi;
	    	case GKO_GKOORDI_IDX: return this.gkoordi;
	    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }

    @Override
    public GkoKeyObj createKeyObj() {
    	// The new key takes both key values and marks both as modified; it takes no conditions
    	// from this record.
    	return new GkoKeyObj( gkokomkeyi, gkokavkeyi );
    }
    
    @Override
	public int[] getKeyList() {
    	return KEYLIST;
    }
    
 	/**
 	 * Each plain setter follows the same order of write check, store, then mark the index
 	 * modified, and the conditional overloads reuse it.
 	 */
 	public void setGkokomkeyi( int value ) {
 		assertIsWriteable();
 		this.gkokomkeyi = value;
 		modifiedFields.add(GKO_GKOKOMKEYI_IDX);
 	}

 	public int getGkokomkeyi() {
 		return gkokomkeyi;
 	}

 	/**
 	 * The value and its modified mark are set first through the plain setter, so the condition is
 	 * stored only if that call returns normally.
 	 */
 	public void setGkokomkeyi( int value, ConditionEnum condition ) {
 		setGkokomkeyi(value);
 		fieldConditions.put(GKO_GKOKOMKEYI_IDX, condition);
 	}
 	
 	public void setGkokavkeyi( int value ) {
 		assertIsWriteable();
 		this.gkokavkeyi = value;
 		modifiedFields.add(GKO_GKOKAVKEYI_IDX);
 	}

 	public int getGkokavkeyi() {
 		return gkokavkeyi;
 	}

 	public void setGkokavkeyi( int value, ConditionEnum condition ) {
 		setGkokavkeyi(value);
 		fieldConditions.put(GKO_GKOKAVKEYI_IDX, condition);
 	}

 	public void setGkoordi( int value ) {
 		assertIsWriteable();
 		this.gkoordi = value;
 		modifiedFields.add(GKO_GKOORDI_IDX);
 	}

 	public int getGkoordi() {
 		return gkoordi;
 	}

 	public void setGkoordi( int value, ConditionEnum condition ) {
 		setGkoordi(value);
 		fieldConditions.put(GKO_GKOORDI_IDX, condition);
 	}
 	  
 	/**
     * Builder
     * @see DataSet
     */
    public final static class Builder {
 	
        /**
         * The builder's own working copy, never handed out directly.
         */
        private final GkoData data;
    
        public Builder() {
            this.data = new GkoData();
        }
        
        public Builder( GkoData data ) {
        	// Cloning here means later builder calls leave the caller's record unchanged.
        	this.data = data.clone();
        }
        
        public GkoData build() {
         	// A fresh clone each time, so build can be called repeatedly and later setter calls do
         	// not alter records already built.
         	return data.clone();
        }

        public Builder setGkokomkeyi( int value ) {
        	// Delegates to the record's own setter, so the write check and modified marking also
        	// apply while building.
        	data.setGkokomkeyi( value );
        	return this;
        }
        
        public Builder setGkokomkeyi( int value, ConditionEnum condition ) {
        	data.setGkokomkeyi( value, condition );
        	return this;
        }
        
        public Builder setGkokavkeyi( int value ) {
        	data.setGkokavkeyi( value );
        	return this;
        }
        
        public Builder setGkokavkeyi( int value, ConditionEnum condition ) {
        	data.setGkokavkeyi( value, condition );
        	return this;
        }

        public Builder setGkoordi( int value ) {
        	data.setGkoordi( value );
        	return this;
        }
        
        public Builder setGkoordi( int value, ConditionEnum condition ) {
        	data.setGkoordi( value, condition );
        	return this;
        }
    }
}
