/*
 * Holds one gta row as a writable dataset: an integer key at index 0 and two text fields at
 * indexes 1 and 2, described by a three-entry FIELDINFO table. Values move through the named
 * getters and setters or through the index-based getLongField, getStringField and their setters,
 * which route int and String fields separately and throw for an index of the wrong kind. Each
 * successful write passes assertIsWriteable and then adds the field index to modifiedFields, and
 * the condition overloads also record a ConditionEnum per index. Copies go through assign, which
 * the copy constructor, clone and the nested Builder rely on; the Builder works on a clone and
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
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class GtaData extends  DataSet implements Cloneable, CMHashable  {

    private final static long       serialVersionUID    = 1;
    
    /** Field Index */   
    public final static int GTA_GTAKEYI_IDX             = 0;
    public final static int GTA_GTATAGC_IDX             = 1;
    public final static int GTA_GTAVALC_IDX             = 2;
    
    /** Field Info **/
    public static final FieldInfo[] FIELDINFO           = {          
        new FieldInfo(GTA_GTAKEYI_IDX, 1, 2, "gtakeyi", 0, 0), 
        new FieldInfo(GTA_GTATAGC_IDX, 0, 14, "gtatagc", 200, 0), 
        new FieldInfo(GTA_GTAVALC_IDX, 0, 14, "gtavalc", 200, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("gta", FIELDINFO, 0);
    
    /** Key Field List */
    private static final int[]  KEYLIST                 = { 
        GTA_GTAKEYI_IDX
    };

    /** Data Members */    
    private int                 gtakeyi;
    private String              gtatagc;
    private String              gtavalc;
    

    /** Constuctor */   
    public GtaData() {
        // After clear the key is 0, both strings are empty text rather than null, and nothing is
        // marked modified.
        clear();
    }
    

    /** Constuctor with keyobj */   
    public GtaData(final GtaKeyObj key) {
        clear();
        // A null key fails here with NullPointerException when getGtakeyi is called.
        this.gtakeyi = key.getGtakeyi();
        modifiedFields.clear();
        // Marks each index in KEYLIST as modified, which here is index 0 alone, so a row made from
        // a key reports only its key as set.
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }
    

    /** Constuctor with fields */   
    public GtaData(int gtakeyi) {
        clear();
        this.gtakeyi = gtakeyi;
        modifiedFields.add(GTA_GTAKEYI_IDX);
    }
    
    
    /** Constuctor with source dataset */
    public GtaData(final GtaData dataset) {
        // assign replaces all three values and the tracking collections, so this works without an
        // earlier clear.
        assign(dataset);
    }

    @Override
    public GtaData clone() {
        return new GtaData(this);
    }
    

    /**
     * Static forms of the field-metadata getters, usable without an instance; numFields and the
     * other instance methods read the same FIELDINFO.
     */
    public static int numGtaFields() {
        return FIELDINFO.length;
    }
    
    /**
     * These lookups index FIELDINFO directly, so an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getGtaFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }
    
    public static String getGtaFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }
    
    public static int getGtaFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }
    
    public static int getGtaFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    public static int findGtaField(final String fieldName){
        int index;
    
        // The inherited indexOf reports an unknown name as -1, which is turned into
        // IllegalArgumentException naming the field.
        if((index = indexOf(GtaData.class, fieldName)) != -1) {
            return index;
        }
        else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }
    
    public int numFields() {
        return FIELDINFO.length;
    }
    
    @Override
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
    public GtaData createDataSet() {
        return new GtaData();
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
        // Returns the shared reference table from GtaDataRef, the same array on every call.
        return GtaDataRef.TABLEREFINFO;
    }
    
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        
        // Only another GtaData is accepted; anything else throws IllegalArgumentException before
        // this object changes.
        if(value instanceof GtaData dataset) {
            this.gtakeyi = dataset.gtakeyi;
            this.gtatagc = dataset.gtatagc;
            this.gtavalc = dataset.gtavalc;
            
            // Each tracking collection is emptied before refilling, so entries from this object's
            // previous state do not survive; a null collection on the source leaves it empty.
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
            throw new IllegalArgumentException("Expected GtaData");
        }
    }
    
    public void clear() {
        modifiedFields.clear();
        this.gtakeyi = 0;
        this.gtatagc = "";
        this.gtavalc = "";
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) return true;
        if (value instanceof GtaData dataset) {
            // Unlike hashCode, equality checks all three fields, and Objects.equals also copes
            // with a null string.
            return (this.gtakeyi == dataset.gtakeyi &&
                Objects.equals(this.gtatagc, dataset.gtatagc) &&
                Objects.equals(this.gtavalc, dataset.gtavalc));
        }
        return false;
    }
    
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
        int hashCode = 0;
        // Only the key is hashed, so rows that are equal always share a hash, while rows with the
        // same key and different text collide.
        hashCode = smear(hashCode + this.gtakeyi);
        return hashCode;
    }
    
    public int getCMHash() {
        return this.gtakeyi;
    }
    
    @Override
    public int getLongField(final int nIdx){
        int nValue = 0;
    
        switch (nIdx) {
        
            case GTA_GTAKEYI_IDX:            
                nValue = this.gtakeyi;
                break;
        
            default:
                // Only the int key is reachable here; indexes 1 and 2 hold strings and go through
                // getStringField instead.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return nValue;
    }
    
    @Override
    public void setLongField(final int nIdx, int value){
        // The writeable check runs before the switch, so if it throws, neither the value nor
        // modifiedFields changes.
        assertIsWriteable();
        switch (nIdx) {
        
            case GTA_GTAKEYI_IDX:    
                this.gtakeyi = value;
                break;
                
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    @Override
    public String getStringField(final int nIdx){
        // Index 0 is rejected here even though it is a field, because it holds an int.
        String sValue = "";
    
        switch (nIdx) {
        
            case GTA_GTATAGC_IDX:            
                sValue = this.gtatagc;
                break;
                
            case GTA_GTAVALC_IDX:            
                sValue = this.gtavalc;
                break;
        
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return sValue;
    }
    
    @Override
    public void setStringField(final int nIdx, final String value){
        assertIsWriteable();
        // The order is writeable check, null check, then the index switch; the modified mark is
        // added only after one of the two string fields has been set.
        SafeGuard.notNull(value, "Set method called with null value");
        
        switch (nIdx) {
        
            case GTA_GTATAGC_IDX:
                this.gtatagc = value;
                break;
                
            case GTA_GTAVALC_IDX:
                this.gtavalc = value;
                break;
                
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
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
    
    @Override
    public GtaKeyObj createKeyObj() {
        // Builds a key from the current key value; the new key marks index 0 as modified through
        // its int constructor.
        return new GtaKeyObj(this.gtakeyi);
    }
    
    public int[] getKeyList() {
        return KEYLIST;
    }
    
    public void setGtakeyi(final int value) {
        assertIsWriteable();
        this.gtakeyi = value;
        modifiedFields.add(GTA_GTAKEYI_IDX);
    }
    
    public int getGtakeyi(){
        return this.gtakeyi;
    }
    

    public void setGtakeyi(final int value, final ConditionEnum condition) {
        setGtakeyi(value);
        // The condition goes into fieldConditions under index 0 only after the value is set and
        // marked.
        fieldConditions.put(GTA_GTAKEYI_IDX, condition);
    }
    
    
    public void setGtatagc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.gtatagc = value;
        modifiedFields.add(GTA_GTATAGC_IDX);
    }
    
    public String getGtatagc(){
        return this.gtatagc;
    }
    

    public void setGtatagc(final String value, final ConditionEnum condition) {
        // Sets the text and then records the condition under index 1; the plain setter leaves any
        // recorded condition in place.
        setGtatagc(value);
        fieldConditions.put(GTA_GTATAGC_IDX, condition);
    }
    
    
    public void setGtavalc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.gtavalc = value;
        modifiedFields.add(GTA_GTAVALC_IDX);
    }
    
    public String getGtavalc(){
        return this.gtavalc;
    }
    

    public void setGtavalc(final String value, final ConditionEnum condition) {
        setGtavalc(value);
        fieldConditions.put(GTA_GTAVALC_IDX, condition);
    }
    

    /** Builder */
    public static final class Builder {
        /**
         * The builder's own working copy; it is never handed out directly.
         */
        private final GtaData data;

        public Builder() {
            data = new GtaData();
        }

        public Builder(final GtaData data) {
            // Cloning the argument means later builder calls change the copy's fields, not the
            // caller's object.
            this.data = data.clone();
        }

        public GtaData build() {
            // Each build returns a fresh clone, so setters called after build do not alter rows
            // already built, and two builds give two distinct objects.
            return data.clone();
        }
        

        public Builder setGtakeyi(int value) {
            // Each builder setter delegates to the dataset setter, so the same writeable and null
            // checks apply to builder calls.
            data.setGtakeyi(value);
            return this;
        }
        
        public Builder setGtakeyi(int value, final ConditionEnum condition) {
            data.setGtakeyi(value, condition);
            return this;
        }
        
        public Builder setGtatagc(final String value) {
            data.setGtatagc(value);
            return this;
        }
        
        public Builder setGtatagc(final String value, final ConditionEnum condition) {
            data.setGtatagc(value, condition);
            return this;
        }
        
        public Builder setGtavalc(final String value) {
            data.setGtavalc(value);
            return this;
        }
        
        public Builder setGtavalc(final String value, final ConditionEnum condition) {
            data.setGtavalc(value, condition);
            return this;
        }
        
    }
}
