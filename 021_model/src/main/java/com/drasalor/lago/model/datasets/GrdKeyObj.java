/*
 * Holds the single integer key of the grd table as a dataset key, with a one-entry FIELDINFO table
 * that every field-metadata lookup indexes into. Each write path (the int constructor, setGrdkeyi
 * and setLongField) stores the value and then adds index 0 to the inherited modifiedFields set.
 * The condition overload also records a ConditionEnum in fieldConditions. The copy constructor and
 * clone both copy through assign, and equality and hashing look only at the key value.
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

public final class GrdKeyObj extends  DataSetKey implements Cloneable, CMHashable  {

    private final static long       serialVersionUID    = 1;
    
    /** Field Index */   
    public final static int GRD_GRDKEYI_IDX             = 0;
    
    /** Field Info **/
    public static final FieldInfo[] FIELDINFO           = {          
        new FieldInfo(GRD_GRDKEYI_IDX, 1, 2, "grdkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("grd", FIELDINFO, 0);
    
    /** Key Field List */
    private static final int[]  KEYLIST                 = { 
        GRD_GRDKEYI_IDX
    };

    /** Data Members */    
    private int                 grdkeyi;
    

    /** Constuctor */   
    public GrdKeyObj() {
        // clear leaves the key at 0 with no modified fields, so a default key reports nothing as
        // changed.
        clear();
    }
    

    /** Constuctor with fields */   
    public GrdKeyObj(int grdkeyi) {
        // clear runs first so that, after the next two lines, index 0 is the only entry in
        // modifiedFields.
        clear();
        this.grdkeyi = grdkeyi;
        modifiedFields.add(GRD_GRDKEYI_IDX);
    }
    
    
    /** Constuctor with source dataset */
    public GrdKeyObj(final GrdKeyObj dataset) {
        // No clear is needed first, because assign overwrites the value and empties each tracking
        // collection before refilling it from the source.
        assign(dataset);
    }

    @Override
    public GrdKeyObj clone() {
        return new GrdKeyObj(this);
    }
    
    @Override
    public GrdData createReferencedDataSet() {
        return new GrdData();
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
    public GrdKeyObj createDataSet() {
        return new GrdKeyObj();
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
        // Returns a new zero-length array on every call.
        return new  TableRefInfo[0];
    }
    
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        // Any other dataset type is refused with IllegalArgumentException before this object
        // changes, rather than being partly copied.
        if(value instanceof GrdKeyObj dataset) {
            this.grdkeyi = dataset.grdkeyi;
            
            modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        }
        else {
            throw new IllegalArgumentException("Expected GrdKeyObj");
        }
    }
    
    @Override
    public void clear() {
        // Only the value and the modified set are reset; fieldConditions and notBindableFields
        // keep their entries.
        modifiedFields.clear();
        this.grdkeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof GrdKeyObj dataset) {
            // Only the key value counts: two keys holding 7 are equal even when their modified
            // sets or conditions differ.
            return (this.grdkeyi == dataset.grdkeyi);
        }
        return false;
    }
    
    /**
     * Folds high bits down into the low ones with unsigned shifts; keys 0 to 15 come back
     * unchanged, while 4096 becomes 4097 after the first line and 4385 after the second.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
        int hashCode = 0;
        // Starting from 0, the hash is just the smeared key, so it stays consistent with equals,
        // which also uses only the key.
        hashCode = smear(hashCode + this.grdkeyi);
        return hashCode;
    }
    
    public int getCMHash() {
        // Unlike hashCode, this returns the raw key without smearing.
        return this.grdkeyi;
    }
    
    public int getLongField(final int nIdx){
        int nValue = 0;
    
        switch (nIdx) {
        
            case GRD_GRDKEYI_IDX:            
                nValue = this.grdkeyi;
                break;
        
            default:
                // Index 0 is the only field; any other index, such as 1, is rejected.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nValue;
    }
    
    public void setLongField(final int nIdx, int value){
        switch (nIdx) {
        
            case GRD_GRDKEYI_IDX:    
                this.grdkeyi = value;
                break;
                
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid index has been stored, so a rejected index is never recorded
        // as modified.
        modifiedFields.add(nIdx);
    }
    
    @Override
    public int getNumericField(final int nIdx) {
        int nValue = 0;
    
        switch (nIdx) {
        
            case GRD_GRDKEYI_IDX:            
                nValue = this.grdkeyi;
                break;
        
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nValue;
    }
    
    
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    public void setGrdkeyi(final int value) {
        this.grdkeyi = value;
        modifiedFields.add(GRD_GRDKEYI_IDX);
    }
    
    public int getGrdkeyi(){
        return this.grdkeyi;
    }
    

    public void setGrdkeyi(final int value, final ConditionEnum condition) {
        setGrdkeyi(value);
        // The condition is stored after the value is set; a later plain setGrdkeyi leaves it in
        // place because only this overload writes fieldConditions.
        fieldConditions.put(GRD_GRDKEYI_IDX, condition);
    }
    
    
    public static GrdKeyObj toGrdKeyObj(final String grdkeyi) {
        // "42" gives a key of 42 marked modified, while text Integer.parseInt cannot read, such as
        // "4x", throws NumberFormatException before any object is built.
        return new GrdKeyObj(Integer.parseInt(grdkeyi));
    }
    
}
