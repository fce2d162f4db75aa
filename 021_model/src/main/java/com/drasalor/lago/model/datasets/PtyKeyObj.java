/*
 * Represents the single-integer key of the pty table together with the bookkeeping inherited from
 * DataSetKey: modified field indexes, per-field conditions and fields not to bind. The static
 * FIELDINFO, TABLEINFO and KEYLIST describe the one key column at index 0, and the instance
 * metadata methods return them rather than holding their own copies. Every path that writes the
 * key marks index 0 as modified. Equality and hashing look only at the key value, never at the
 * bookkeeping.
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

/**
 * Key object class for table pty.
 */
public final class PtyKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Index of the only column; getLongField, setLongField and getNumericField accept no other
     * index.
     */
    public static final int PTY_PTYKEYI_IDX = 0;
    

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(0, 1, 2, "ptykeyi", 0, 0)
    };
    

    public static final TableInfo TABLEINFO =  new TableInfo("pty", FIELDINFO, 0);
    
    private int ptykeyi; 

    /**
     * Column indexes returned by getKeyList; the same array is handed out on every call, so
     * callers must not change it.
     */
    private static final int[] KEYLIST = new int[]{0};
    
    /**
     * Leaves the key at 0 with no field marked modified, so the key does not count as set.
     */
    public PtyKeyObj() {
    	super();
        clear();
    }
    
    /**
     * Unlike the no-argument constructor, this marks index 0 modified, so the supplied key counts
     * as set even when it is 0.
     */
    public PtyKeyObj(int ptykeyi) {
    	super();
        clear();
        this.ptykeyi = ptykeyi;
        
        modifiedFields.add(0);

    }

    /**
     * Skips clear because assign overwrites the value and all three bookkeeping collections; the
     * source is first passed to SafeGuard.notNull.
     */
    public PtyKeyObj(PtyKeyObj dataset) {
    	super();
        assign(dataset);   
    }
    
    @Override
    public PtyKeyObj clone() {
        return new PtyKeyObj(this);
    } 

    @Override
    public PtyData createReferencedDataSet() {
        return new PtyData();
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
    public PtyKeyObj createDataSet() {
        return new PtyKeyObj();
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
    	return new TableRefInfo[0];
    } 
    
    /**
     * Replaces, rather than merges, this key's three bookkeeping collections with the source's; a
     * null collection on the source leaves the local one empty. Any AbstractDataSet that is not a
     * PtyKeyObj is rejected with IllegalArgumentException.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof PtyKeyObj) {
            PtyKeyObj dataset = (PtyKeyObj) value;
            this.ptykeyi = dataset.ptykeyi;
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
            throw new IllegalArgumentException("Expected PtyKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the modified set and the value are reset; field conditions and non-bindable fields
        // keep their entries.
        modifiedFields.clear();
        this.ptykeyi = 0; 


    }    
    
    @Override
    public boolean equals(Object value) {
        if(this == value) return true;
        if(!(value instanceof PtyKeyObj)) return false;
        PtyKeyObj other = (PtyKeyObj) value;
        // Only the key value counts, so keys with different modified fields or conditions are
        // still equal, which keeps equals consistent with hashCode.
        return ptykeyi == other.ptykeyi;

    }  
    
    /**
     * Spreads high bits into low ones with xor-shifts. Example: 0x100000 becomes 0x100101 after
     * the first line and 0x112113 after the second, while keys 0 through 15 come out unchanged.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    } 

	@Override
	public int hashCode() {
		return smear(this.ptykeyi);
	}

	/**
	 * Returns the raw key, so for a key such as 16 it differs from hashCode, which gives 17.
	 */
	public int getCMHash() {
        return ptykeyi;
	}

    public int getLongField(int nIdx) {
        int result;
        switch(nIdx) {
            case PTY_PTYKEYI_IDX : result = ptykeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * modifiedFields is updated only after the switch succeeds, so an invalid index throws without
     * marking anything.
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PTY_PTYKEYI_IDX : ptykeyi = value;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        int result;
        switch(nIdx) {
            case PTY_PTYKEYI_IDX : result = ptykeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // public getters and setters for each field
    

    
    public void setPtykeyi(int value) {
        // Marking index 0 here is what lets a key set after construction count as a set field.
        this.ptykeyi = value;
        modifiedFields.add(0);
    }
    
    public int getPtykeyi() {
        return ptykeyi;
    }

    /**
     * Runs the plain setter first, then stores the condition under index 0, replacing any earlier
     * condition for that field.
     */
    public void setPtykeyi(int value, 
                 final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPtykeyi(value);
        fieldConditions.put(0, condition);
    }
    
    

    
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text; "42" yields a
     * key of 42 with index 0 marked modified.
     */
    public static PtyKeyObj toPtyKeyObj(String ptykeyi) {
        return new PtyKeyObj(Integer.parseInt(ptykeyi));
    }

}

;
