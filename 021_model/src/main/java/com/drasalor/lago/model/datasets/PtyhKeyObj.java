/*
 * Represents the one-column integer key of the ptyh table and inherits its change-tracking
 * collections from DataSetKey. FIELDINFO, TABLEINFO and KEYLIST are static and shared by all
 * instances, and the per-instance metadata methods simply hand them back. Writes through a
 * constructor, setter or setLongField add index 0 to modifiedFields. equals, hashCode and
 * getCMHash are computed from ptyhlogkeyi alone.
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
 * Key object class for table ptyh.
 */
public final class PtyhKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**
     * The sole valid index for the index-based accessors; anything else throws
     * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
     */
    public static final int PTYH_PTYHLOGKEYI_IDX = 0;
    

    /**
     * Single column description. Its last argument comes from LagoDbVersionEnum instead of the
     * literal 0 used by the pty key.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(0, 1, 2, "ptyhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
    };
    

    public static final TableInfo TABLEINFO =  new TableInfo("ptyh", FIELDINFO, 0);
    
    private int ptyhlogkeyi; 

    /**
     * Shared array returned directly by getKeyList; changing it would change the key layout seen
     * by every instance.
     */
    private static final int[] KEYLIST = new int[]{0};
    
    /**
     * Produces a key of 0 with an empty modified set.
     */
    public PtyhKeyObj() {
    	super();
        clear();
    }
    
    /**
     * clear runs before the assignment, so the result always has exactly index 0 in its modified
     * set.
     */
    public PtyhKeyObj(int ptyhlogkeyi) {
    	super();
        clear();
        this.ptyhlogkeyi = ptyhlogkeyi;
        
        modifiedFields.add(0);

    }

    /**
     * assign copies the value and replaces the modified set, conditions and non-bindable fields,
     * so clear is not needed first.
     */
    public PtyhKeyObj(PtyhKeyObj dataset) {
    	super();
        assign(dataset);   
    }
    
    /**
     * Returns a separate object whose collections are refilled from this one by assign.
     */
    @Override
    public PtyhKeyObj clone() {
        return new PtyhKeyObj(this);
    } 

    @Override
    public PtyhData createReferencedDataSet() {
        return new PtyhData();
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
    public PtyhKeyObj createDataSet() {
        return new PtyhKeyObj();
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
     * A new empty array is built on each call, so callers get an empty reference list.
     */
    public TableRefInfo[] getTableRefInfo() {
    	return new TableRefInfo[0];
    } 
    
    /**
     * Existing bookkeeping on this object is discarded, not merged. Any AbstractDataSet that is
     * not a PtyhKeyObj ends in IllegalArgumentException after the SafeGuard.notNull check.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof PtyhKeyObj) {
            PtyhKeyObj dataset = (PtyhKeyObj) value;
            this.ptyhlogkeyi = dataset.ptyhlogkeyi;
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
            throw new IllegalArgumentException("Expected PtyhKeyObj");
        }
    }

    @Override
    public void clear() {
        // Conditions and non-bindable fields are left as they were; only the value and the
        // modified set are reset.
        modifiedFields.clear();
        this.ptyhlogkeyi = 0; 


    }    
    
    @Override
    public boolean equals(Object value) {
        if(this == value) return true;
        if(!(value instanceof PtyhKeyObj)) return false;
        PtyhKeyObj other = (PtyhKeyObj) value;
        // Bookkeeping is ignored, so two keys holding the same number compare equal however they
        // were built.
        return ptyhlogkeyi == other.ptyhlogkeyi;

    }  
    
    /**
     * Xor-shift mixing of the raw key. Example: 4096 (0x1000) becomes 0x1001 after the first line
     * and 0x1121 (4385) after the second.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    } 

	@Override
	public int hashCode() {
		return smear(this.ptyhlogkeyi);
	}

	/**
	 * Unmixed value, unlike hashCode; for 4096 this returns 4096 while hashCode returns 4385.
	 */
	public int getCMHash() {
        return ptyhlogkeyi;
	}

    public int getLongField(int nIdx) {
        int result;
        switch(nIdx) {
            case PTYH_PTYHLOGKEYI_IDX : result = ptyhlogkeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * An index other than 0 throws before modifiedFields is touched.
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PTYH_PTYHLOGKEYI_IDX : ptyhlogkeyi = value;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        int result;
        switch(nIdx) {
            case PTYH_PTYHLOGKEYI_IDX : result = ptyhlogkeyi;break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    // public getters and setters for each field
    

    
    public void setPtyhlogkeyi(int value) {
        // Recording index 0 marks the field as set for later use of the modified set.
        this.ptyhlogkeyi = value;
        modifiedFields.add(0);
    }
    
    public int getPtyhlogkeyi() {
        return ptyhlogkeyi;
    }

    /**
     * The condition is put after the value is set, under index 0, overwriting any earlier
     * condition for this field.
     */
    public void setPtyhlogkeyi(int value, 
                 final com.drasalor.common.tools.types.ConditionEnum condition) {
        setPtyhlogkeyi(value);
        fieldConditions.put(0, condition);
    }
    
    

    
    /**
     * Parses with Integer.parseInt, which throws NumberFormatException on null or non-numeric
     * input; "7" gives a key of 7 marked modified.
     */
    public static PtyhKeyObj toPtyhKeyObj(String ptyhlogkeyi) {
        return new PtyhKeyObj(Integer.parseInt(ptyhlogkeyi));
    }

}

;
