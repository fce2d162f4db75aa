/*
 * Holds one row of the pvf table: two integer key columns, a text column and a date column. Each
 * column is reached either by a named getter and setter or by its index through typed accessors
 * that accept only indexes of matching type. Every successful write adds the column index to the
 * inherited modifiedFields and first calls assertIsWriteable. The static FIELDINFO, TABLEINFO,
 * KEYLIST and PvfDataRef.TABLEREFINFO describe the table for all instances. createKeyObj extracts
 * the two key columns as a PvfKeyObj. The nested Builder assembles rows on a private copy and
 * hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;
import java.util.Objects;

/**
 * Data class for table pvf.
 */
public final class PvfData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Column indexes, in FIELDINFO order; 0 and 1 are the key columns listed in KEYLIST.
     */
    public static final int PVF_PVFPRVKEYI_IDX = 0;
    public static final int PVF_PVFPTYKEYI_IDX = 1;
    public static final int PVF_PVFFLDC_IDX = 2;
    public static final int PVF_PVFDLAD_IDX = 3;
    

    /**
     * Column descriptions for the four columns, in the same order as the index constants.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0, 1, 2, "pvfprvkeyi", 0, 0),
        new FieldInfo(1, 1, 2, "pvfptykeyi", 0, 0),
        new FieldInfo(2, 2, 14, "pvffldc", 2000, 0),
        new FieldInfo(3, 2, 8, "pvfdlad", 0, 0)
    };

    /**
     * Unlike the key objects above, the table description takes its last argument from
     * LagoDbVersionEnum.
     */
    public static final TableInfo TABLEINFO =  new TableInfo("pvf", FIELDINFO, 
            LagoDbVersionEnum.LAGO_6_4_1.value);
    
     
    private int pvfprvkeyi;
    private int pvfptykeyi;
    private String pvffldc;
    private java.util.Date pvfdlad;

    /**
     * Composite key of columns 0 and 1; the key-object constructor marks exactly these as
     * modified.
     */
    private static final int[] KEYLIST = new int[] {0,1};

    public PvfData() {
    	super();
        clear();
    }

    /**
     * Copies both key columns from the key object. It then resets modifiedFields to the key list,
     * so only indexes 0 and 1 count as set while the text and date columns keep their cleared
     * defaults.
     */
    public PvfData(PvfKeyObj key) {
    	super();
        clear();
        this.pvfprvkeyi = key.getPvfprvkeyi();
        this.pvfptykeyi = key.getPvfptykeyi();
        modifiedFields.clear();
        for (int keyField : getKeyList()) {
            modifiedFields.add(keyField);
        }   		
    }

    /**
     * Marks both key columns modified even if their values are 0, unlike the no-argument
     * constructor.
     */
    public PvfData(int pvfprvkeyi, int pvfptykeyi) {
    	super();
        clear();
        this.pvfprvkeyi = pvfprvkeyi;
        this.pvfptykeyi = pvfptykeyi;
        
        
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    /**
     * assign copies every column and replaces the three bookkeeping collections, so clear is
     * skipped.
     */
    public PvfData(PvfData dataset) {
    	super();
        assign(dataset);   
    }
    
    @Override
    public PvfData clone() {
        return new PvfData(this);
    } 
    
    static public int numPvfFields() {
        return FIELDINFO.length;
    }
    
    static public int getPvfFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }
    
    static public String getPvfFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }
    
    static public int getPvfFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }
    
    static public int getPvfFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * indexOf is inherited and reports a missing name as -1. That result is turned into
     * IllegalArgumentException here, so callers never receive -1.
     */
    static public int findPvfField(String fieldName) {
        int idx = PvfData.indexOf(PvfData.class, fieldName);
        if (idx != -1) {
            return idx; 
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    } 
    
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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
    public PvfData createDataSet() {
        return new PvfData();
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



    /**
     * Returns the shared static array itself, not a copy.
     */
    public TableRefInfo[] getTableRefInfo() {
        return PvfDataRef.TABLEREFINFO;
    }    

    /**
     * Copies all four columns, then replaces modifiedFields, fieldConditions and notBindableFields
     * with the source's contents. A null collection on the source leaves the local one empty. Any
     * other AbstractDataSet type throws IllegalArgumentException.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof PvfData) {
            PvfData dataset = (PvfData) value;
            this.pvfprvkeyi = dataset.pvfprvkeyi;
            this.pvfptykeyi = dataset.pvfptykeyi;
            this.pvffldc = dataset.pvffldc;
            this.pvfdlad = dataset.pvfdlad;
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected PvfData");
        }
    }

    public void clear() {
        modifiedFields.clear();
        this.pvfprvkeyi = 0;
        this.pvfptykeyi = 0;
        // Text defaults to the empty string rather than null, in line with the setters refusing
        // null.
        this.pvffldc = ""; 
        // A new Date is built from CMDate's default on each clear, so no two rows hold the same
        // default Date object.
        this.pvfdlad = new Date(CMDate.getDefaultDate().getTime()); 



    }    
    
    @Override
    public boolean equals(Object value) {
        if(this == value) return true;
        if(!(value instanceof PvfData)) return false;
        PvfData other = (PvfData) value;
         
        // Compares all four columns; Objects.equals lets the text and date columns be compared
        // even when one side is null.
        return pvfprvkeyi == other.pvfprvkeyi && 
               pvfptykeyi == other.pvfptykeyi && 
               Objects.equals(pvffldc, other.pvffldc) && 
               Objects.equals(pvfdlad, other.pvfdlad) 
               ;
        
    }    
    
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    } 

	@Override
	public int hashCode() {
		// Hashes only the two key columns. Rows equal under equals share both keys, so equal rows
		// always hash alike. Example: pvfprvkeyi 5 and pvfptykeyi 3 combine to 0x30005, which the
		// smear turns into 0x33636.
		return smear(this.pvfprvkeyi ^ (this.pvfptykeyi << 16));
	}
	public int getCMHash() {
        // Uses only pvfprvkeyi, so rows differing only in pvfptykeyi get the same value.
        return pvfprvkeyi;
	}
  
    @Override
    public int getLongField(int nIdx) {
        int result;
        switch(nIdx) {
            case PVF_PVFPRVKEYI_IDX : result = pvfprvkeyi;break;
            case PVF_PVFPTYKEYI_IDX : result = pvfptykeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }  

    @Override
    public void setLongField(int nIdx, int value) {
        // The writable check runs before the index check, so a non-writable row fails the same way
        // whatever index is passed.
        assertIsWriteable();
        switch(nIdx) {
            case PVF_PVFPRVKEYI_IDX : pvfprvkeyi = value;break;
            case PVF_PVFPTYKEYI_IDX : pvfptykeyi = value;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }  
    
    /**
     * Only index 2 holds text; asking for a key or date column here throws.
     */
    @Override
    public String getStringField(int nIdx) {
        String result;
        switch(nIdx) {
            case PVF_PVFFLDC_IDX : result = pvffldc;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }       
    
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        // A null value is rejected before the index is checked, and modifiedFields changes only
        // after a valid assignment.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case PVF_PVFFLDC_IDX : pvffldc = value;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }    

    @Override
    public java.util.Date getDateTimeField(int nIdx) {
        java.util.Date result;
        switch(nIdx) {
            case PVF_PVFDLAD_IDX : result = pvfdlad;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    @Override
    public void setDateTimeField(int nIdx, java.util.Date value) {
        assertIsWriteable();
        // Same order as setStringField: writable check, null check, index check, then the column
        // is marked modified.
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
            case PVF_PVFDLAD_IDX : pvfdlad = value;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        int result;
        switch(nIdx) {
            case PVF_PVFPRVKEYI_IDX : result = pvfprvkeyi;break;
            case PVF_PVFPTYKEYI_IDX : result = pvfptykeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Builds a key from the current column values whether or not they were ever marked modified.
     */
    @Override
    public PvfKeyObj createKeyObj() {
        return new PvfKeyObj(pvfprvkeyi, pvfptykeyi);
    }     
    
    public int[] getKeyList() {
        return KEYLIST;
    }

    // public getters and setters for each field
    

    
    public void setPvfprvkeyi(int value) {
        // Each named setter checks writability before assigning and marks its column index only
        // after the value is stored.
        assertIsWriteable();
        this.pvfprvkeyi = value;
        modifiedFields.add(0);
    }
    
    public int getPvfprvkeyi() {
        return pvfprvkeyi;
    }

    /**
     * Sets the value through the plain setter and only then records the condition, so a failed
     * write leaves fieldConditions unchanged.
     */
    public void setPvfprvkeyi(int value, 
                 final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPvfprvkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setPvfptykeyi(int value) {
        assertIsWriteable();
        this.pvfptykeyi = value;
        modifiedFields.add(1);
    }
    
    public int getPvfptykeyi() {
        return pvfptykeyi;
    }

    public void setPvfptykeyi(int value, 
                 final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPvfptykeyi(value);
        fieldConditions.put(1, condition);
    }
    

    
    public void setPvffldc(String value) {
    	// Here the null check comes before the writable check, the reverse of setStringField.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
        this.pvffldc = value;
        modifiedFields.add(2);
    }
    
    public String getPvffldc() {
        return pvffldc;
    }

    /**
     * The condition is stored under index 2 only after setPvffldc succeeds.
     */
    public void setPvffldc(String value, 
                final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPvffldc(value);
        fieldConditions.put(2, condition);
    }
    

    
    public void setPvfdlad(java.util.Date value) {
    	// Null is refused here as well, so pvfdlad is never set to null through this setter.
    	SafeGuard.notNull(value, "Set method called with null value");
    	assertIsWriteable();
        this.pvfdlad = value;
        modifiedFields.add(3);
    }
    
    public java.util.Date getPvfdlad() {
        return pvfdlad;
    }

    public void setPvfdlad(java.util.Date value, 
                final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPvfdlad(value);
        fieldConditions.put(3, condition);
    }
   
    
    /**
     * Builds PvfData rows on a private instance. Both constructors leave the builder owning an
     * object no caller holds: either a new row or a clone of the one passed in. build clones
     * again, so each call returns an independent row and the builder can keep being changed
     * afterwards. Setters delegate to PvfData's setters, so their null and writability checks and
     * modified-field marking apply unchanged.
     */
    public static final class Builder {
        private final PvfData data;
        
        public Builder() {
            data = new PvfData();
        }      

        public Builder(PvfData data) {
            // Cloning means later builder calls never change the row passed in.
            this.data = data.clone();
        } 	  	      	

        public PvfData build() {
            // A fresh clone per call keeps rows built earlier from changing when this builder is
            // used again.
            return data.clone();
        }

	  	

        public Builder setPvfprvkeyi(int value) {
            data.setPvfprvkeyi(value);
            return this;
        }

        public Builder setPvfprvkeyi(int value, 
                                    final com.drasalor.common.tools.types.ConditionEnum condition) {
            data.setPvfprvkeyi(value, condition);
            return this;
        }	  	      	

        public Builder setPvfptykeyi(int value) {
            data.setPvfptykeyi(value);
            return this;
        }

        public Builder setPvfptykeyi(int value, 
                                    final com.drasalor.common.tools.types.ConditionEnum condition) {
            data.setPvfptykeyi(value, condition);
            return this;
        }	  	      	

        public Builder setPvffldc(String value) {
            data.setPvffldc(value);
            return this;
        }

        public Builder setPvffldc(String value, 
                                    final com.drasalor.common.tools.types.ConditionEnum condition) {
            data.setPvffldc(value, condition);
            return this;
        }	  	      	

        public Builder setPvfdlad(java.util.Date value) {
            data.setPvfdlad(value);
            return this;
        }

        public Builder setPvfdlad(java.util.Date value, 
                                    final com.drasalor.common.tools.types.ConditionEnum condition) {
            data.setPvfdlad(value, condition);
            return this;
        }
        
    }

}

;
