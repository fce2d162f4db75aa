/*
 * Carries only the integer key of a gta row in a one-field dataset key; GtaData.createKeyObj
 * builds one from a row's key, and the GtaData(GtaKeyObj) constructor starts a row from one. Each
 * setter and the int constructor store the value and add index 0 to modifiedFields, and the
 * condition overload also stores a ConditionEnum. The copy constructor and clone both copy through
 * assign, and equals and hashCode depend on the key value alone.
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

public final class GtaKeyObj extends  DataSetKey implements Cloneable, CMHashable  {

    private final static long       serialVersionUID    = 1;
    
    /** Field Index */   
    public final static int GTA_GTAKEYI_IDX             = 0;
    
    /** Field Info **/
    public static final FieldInfo[] FIELDINFO           = {          
        new FieldInfo(GTA_GTAKEYI_IDX, 1, 2, "gtakeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("gta", FIELDINFO, 0);
    
    /** Key Field List */
    private static final int[]  KEYLIST                 = { 
        GTA_GTAKEYI_IDX
    };

    /** Data Members */    
    private int                 gtakeyi;
    

    /** Constuctor */   
    public GtaKeyObj() {
        // Leaves the key at 0 and nothing marked as modified.
        clear();
    }
    

    /** Constuctor with fields */   
    public GtaKeyObj(int gtakeyi) {
        // Clearing first makes index 0 the only modified entry once the value is stored.
        clear();
        this.gtakeyi = gtakeyi;
        modifiedFields.add(GTA_GTAKEYI_IDX);
    }
    
    
    /** Constuctor with source dataset */
    public GtaKeyObj(final GtaKeyObj dataset) {
        // assign sets the value and rebuilds every tracking collection from the source, so no
        // clear is needed first.
        assign(dataset);
    }

    @Override
    public GtaKeyObj clone() {
        return new GtaKeyObj(this);
    }
    
    @Override
    public GtaData createReferencedDataSet() {
        // The returned GtaData does not receive this key's value; GtaData(GtaKeyObj) is the
        // constructor that carries it over.
        return new GtaData();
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
    public GtaKeyObj createDataSet() {
        return new GtaKeyObj();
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
        return new  TableRefInfo[0];
    }
    
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        // Any argument that is not a GtaKeyObj, including a GtaData with the same key, throws
        // IllegalArgumentException.
        if(value instanceof GtaKeyObj dataset) {
            this.gtakeyi = dataset.gtakeyi;
            
            modifiedFields.clear();
            // Null collections on the source are skipped, leaving the emptied ones here empty.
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
            throw new IllegalArgumentException("Expected GtaKeyObj");
        }
    }
    
    @Override
    public void clear() {
        // fieldConditions and notBindableFields are not touched by clear.
        modifiedFields.clear();
        this.gtakeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof GtaKeyObj dataset) {
            // Two keys of 3 are equal whatever their modified sets or conditions hold.
            return (this.gtakeyi == dataset.gtakeyi);
        }
        return false;
    }
    
    /**
     * Mixes upper bits into lower ones; for 4096 the first step gives 4097 and the second 4385,
     * while any key below 16 is returned as is.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
        int hashCode = 0;
        // With a zero start this is smear(gtakeyi), matching equals, which compares only the key.
        hashCode = smear(hashCode + this.gtakeyi);
        return hashCode;
    }
    
    public int getCMHash() {
        // Returns the key without smearing.
        return this.gtakeyi;
    }
    
    public int getLongField(final int nIdx){
        int nValue = 0;
    
        switch (nIdx) {
        
            case GTA_GTAKEYI_IDX:            
                nValue = this.gtakeyi;
                break;
        
            default:
                // Only index 0 exists; an index such as 1 throws.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nValue;
    }
    
    public void setLongField(final int nIdx, int value){
        switch (nIdx) {
        
            case GTA_GTAKEYI_IDX:    
                this.gtakeyi = value;
                break;
                
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Added after the switch, so only an index that was actually stored is marked.
        modifiedFields.add(nIdx);
    }
    
    @Override
    public int getNumericField(final int nIdx) {
        int nValue = 0;
    
        switch (nIdx) {
        
            case GTA_GTAKEYI_IDX:            
                nValue = this.gtakeyi;
                break;
        
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nValue;
    }
    
    
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    public void setGtakeyi(final int value) {
        this.gtakeyi = value;
        modifiedFields.add(GTA_GTAKEYI_IDX);
    }
    
    public int getGtakeyi(){
        return this.gtakeyi;
    }
    

    public void setGtakeyi(final int value, final ConditionEnum condition) {
        setGtakeyi(value);
        // Records the condition under index 0 after the value is stored; the one-argument setter
        // never removes it.
        fieldConditions.put(GTA_GTAKEYI_IDX, condition);
    }
    
    
    public static GtaKeyObj toGtaKeyObj(final String gtakeyi) {
        // "17" yields a key of 17 marked modified; text that Integer.parseInt cannot read throws
        // NumberFormatException.
        return new GtaKeyObj(Integer.parseInt(gtakeyi));
    }
    
}
