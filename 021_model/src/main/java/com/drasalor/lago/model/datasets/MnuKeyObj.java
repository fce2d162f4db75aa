/*
 * Carries only the mnukeys key of an mnu row, with the same single-field metadata, modified-field
 * tracking and condition support as MnuData. MnuData.createKeyObj and the MnuData(MnuKeyObj)
 * constructor convert between the two classes, and createReferencedDataSet supplies an empty
 * MnuData for the key to refer to. Equality and hashing depend on the key alone, and the hash
 * matches MnuData's hashCode for the same value.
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

/**Class for DataSet Key **/
public final class MnuKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    
    /**Defines field index for field mnukeys **/
    public static final int MNU_MNUKEYS_IDX           = 0;

    
    /**
     * Holds a single entry identical to MnuData's first FIELDINFO entry, so index 0 means mnukeys
     * in both classes.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(0, 1, 1, "mnukeys", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("mnu", FIELDINFO, 0);
    private static final int[] KEYLIST = {0};
    
    
    /**Value of field mnukeys */
    private short mnukeys;


    public MnuKeyObj() {
        this.clear();
    }


    /**
     * Marks index 0 as modified; toMnuKeyObj delegates here and gets the same marking.
     */
    public MnuKeyObj(final short mnukeys) {
        this.clear();
        this.mnukeys = mnukeys;
        this.modifiedFields.add(MNU_MNUKEYS_IDX);
    }
    
    
    /**
     * Copies the key and all three tracking collections through assign.
     */
    public MnuKeyObj(final MnuKeyObj dataset) {
        this.assign(dataset);
    }


    @Override
    public MnuKeyObj clone() {
        return new MnuKeyObj(this);
    }    
    
    
    /**
     * Returns an empty MnuData; the key value is not copied into it.
     */
    @Override
    public MnuData createReferencedDataSet() {
        return new MnuData();
    }


    public int numFields() {
        return FIELDINFO.length;
    }


    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }


    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }


    @Override
    public MnuKeyObj createDataSet() {
        return new MnuKeyObj();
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
    
    
    /**
     * Returns a new empty array on each call, so a key object reports no table references.
     */
    @Override 
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[]{};
    }

    
    /**
     * Accepts only another MnuKeyObj. A MnuData is rejected with IllegalArgumentException even
     * though it holds the same key.
     */
    @Override 
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof final MnuKeyObj dataset) {
            this.mnukeys = dataset.mnukeys;
            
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
            throw new IllegalArgumentException("Expected MnuKeyObj");
        }
    }

    
    /**
     * Resets the key to 0 and empties modifiedFields, leaving conditions and non-bindable fields
     * in place.
     */
    @Override    
    public void clear() {
        this.modifiedFields.clear();
        this.mnukeys = 0;
    }

    
    /**
     * Equal exactly when the keys match; a MnuData with the same key is never equal to this
     * object.
     */
    @Override
    public boolean equals(final Object value) {
        if( this == value) {
            return true;
        }
        if(value instanceof final MnuKeyObj other) {
            return this.mnukeys == other.mnukeys;
        }    
        return false;
    }  
    
    
    /**
     * Uses the same bit spreading as MnuData.smear, so a key object and a row with the same key
     * hash alike; for example, key 16 gives 17 in both.
     */
    @SuppressWarnings("boxing")
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    
    @Override
    public int hashCode() {
        return this.smear(Integer.hashCode(this.mnukeys));
    }
    

    /**
     * Returns the raw key widened to int; for example, -5 stays -5.
     */
    public int getCMHash() {
        return this.mnukeys;
    }
    
    
    /**Get Field with index idx - data type = short
     * @param nIdx - index of field
     * @return short values
     */
    public short getShortField(final int nIdx) {
        short value;
        switch(nIdx) {
        case MNU_MNUKEYS_IDX:
            value = this.mnukeys;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }
        
    
    /**Set Field with index idx - data type = short
     * @param nIdx - index of field 
     * @param value - short value to set
     */
    public void setShortField(final int nIdx, final short value) {
        // Unlike MnuData's setters, this runs no writability check. An index other than 0 throws
        // before the modified set is touched.
        switch(nIdx) {
        case MNU_MNUKEYS_IDX:
            this.mnukeys = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }


    /**
     * Accepts index 0 only and returns it widened to int.
     */
    public int getNumericField(final int nIdx) {
        int value;
        switch(nIdx) {
        case MNU_MNUKEYS_IDX:
            value = this.mnukeys;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }


    /**
     * Returns the same shared array on each call; the key is index 0.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }
    
        
    /**
     * Stores the key and marks index 0 modified, with no writability check.
     */
    public void setMnukeys(final short value) {
        this.mnukeys = value;
        this.modifiedFields.add(MNU_MNUKEYS_IDX);
    }

    
    public short getMnukeys() {
        return this.mnukeys;
    }
    
    
    /**
     * Sets the key first, then records the condition for index 0, replacing any earlier one.
     */
    public void setMnukeys(final short value, final ConditionEnum condition) {
        this.setMnukeys(value);
        this.fieldConditions.put(MNU_MNUKEYS_IDX, condition);
    }


    /**Static constructor **/
    public static MnuKeyObj toMnuKeyObj(final String mnukeys) {
        // Short.parseShort throws NumberFormatException for null, for non-numeric text, or for
        // values outside -32768..32767. For example, "12" gives a key of 12 with index 0 marked,
        // while "40000" fails.
        return new MnuKeyObj(Short.parseShort(mnukeys));
    }
}
