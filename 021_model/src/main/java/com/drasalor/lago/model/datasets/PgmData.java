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

/**
 *
 * This class is an implementation of the DataSet class.
 * In addition to the basic functionality PgmData provides access to the corresponding table of the database.
 *
 */
public final class PgmData extends DataSet implements Cloneable,CMHashable {
    private static final long serialVersionUID = 1L;
    // Index constants for all table fields
    public static final int PGM_PGMKEYI_IDX = 0;
    /**
     * These indices must match both the positions in FIELDINFO and the switch cases below. Each
     * typed accessor accepts only the indices of its own type.
     */
    public static final int PGM_PGMBEZC_IDX = 1;
    public static final int PGM_PGMAFGS_IDX = 2;
    public static final int PGM_PGMPTYS_IDX = 3;
    
    /**
     * Entries must stay in index order, because lookups use FIELDINFO[nIdx] rather than searching
     * on the first argument.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PGM_PGMKEYI_IDX,1,2,"pgmkeyi",0,0),
        new FieldInfo(PGM_PGMBEZC_IDX,0,14,"pgmbezc",40,0),
        new FieldInfo(PGM_PGMAFGS_IDX,0,1,"pgmafgs",0,0),
        new FieldInfo(PGM_PGMPTYS_IDX,2,1,"pgmptys",0,0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("pgm",FIELDINFO,0);
    
    /**
     * Only pgmkeyi identifies a row. The array is shared with every caller of getKeyList and must
     * not be written into.
     */
    private static final int [] KEYLIST = {PGM_PGMKEYI_IDX};
 
    // Attributes of the table
    private int pgmkeyi;
    private String pgmbezc;
    private short pgmafgs;
    private short pgmptys;

    /**
     * After this constructor the key is 0, pgmbezc is an empty string, both shorts are 0, and no
     * field is marked modified.
     */
    public PgmData() {
        clear();
    }

    /**
     * Constructor with key access.
     *
     * @param key	key instance setting primary key column
     */
    public PgmData(PgmKeyObj key)
    {
        // A null key throws NullPointerException here.
        clear();
        this.pgmkeyi = key.getPgmkeyi();
        this.modifiedFields.clear();
        // This marks every index in KEYLIST, but only pgmkeyi is copied above. A further key
        // column would need its value copied as well.
        for( int idx : this.getKeyList()) {
            this.modifiedFields.add(idx);
        }
    }
    
    /**
     * Constructor providing primary key value.
     * @param pgmkeyi	value of primary key column
     */
    public PgmData(int pgmkeyi) {
        clear();
        this.pgmkeyi = pgmkeyi;
        this.modifiedFields.add(PGM_PGMKEYI_IDX);
    }
    
    /**
     * Copy Constructor
     * @param dataset	Dataset to copy from
     */
    public PgmData(PgmData dataset) {
        // assign replaces all values and all three tracking collections, so no clear is needed
        // first.
        assign(dataset);
    }
    
    /**
     * Perform a deep copy of the current instance.
     */
   @Override
   public PgmData clone() {
        return new PgmData(this);
    }

    /**
     * Get number of fields in the table
     * @return number of fields
     */
    public static int numPgmFields() {
        // These static variants give the same metadata as numFields and the other instance
        // accessors, without needing an instance.
        return FIELDINFO.length;
    }
    
    /**
     * Get the datatype of a given field
     * @param nIdx	Index of field
     * @return type of field
     */
    public static int getPgmFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the database field name of a given field
     * @param nIdx	Index of field
     * @return name of database field
     */
    public static String getPgmFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a given field
     * @param nIdx	Index of field
     * @return usage flags of field
     */
    public static int getPgmFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }
       
    /**
     * Get the length of a given field
     * @param nIdx	Index of field
     * @return usage length of the field
     */
    public static int getPgmFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * Return current field index for a given field name.
     * 
     * @param fieldName name of field
     * @return index of field
     */    
    public static int findPgmField(String fieldName) {
        // A result of -1 is turned into IllegalArgumentException naming the field, so callers
        // never receive -1.
        int idx = indexOf(PgmData.class,fieldName);
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }

    /**
     * Get the number of fields in the dataset
     * @return number of fields
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Get the type of a given field
     * @param nIdx	Index of field
     * @return type of field
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the database field name of a given field
     * @param nIdx	Index of field
     * @return name of database field
     */
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the flags of a given field
     * @param nIdx	Index of field
     * @return usage flags of field
     */
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the length of a given field
     * @param nIdx	Index of field
     * @return usage length of the field
     */
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    
    /**
     * get an array with all fieldinfos
     * @return all mappings of a key object
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Create a new instance of the same data set class.
     * @return new instance
     */
    @Override
    public PgmData createDataSet() {
        return new PgmData();
    }

    /**
     * get the table name to this DataSet
     * @return table name
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }
    
    /**
     * Return the Table Information
     * @return table information of the data set
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }
    
    /**
     * Return table reference information
     * @return Table references of the data set
     */
    public TableRefInfo[] getTableRefInfo() {
        // This shared array is empty, so the row currently declares no references to other tables.
        return PgmDataRef.TABLEREFINFO;
    }

    /**
     * Assigns the contents of another dataset to the current dataset.
     * @param value Object to assign
     */
    public void assign(AbstractDataSet value) {
        // Null throws first, then any class other than PgmData, a PgmKeyObj included. Both happen
        // before any field is touched.
        SafeGuard.notNull(value,"DataSet to assign missing");

        if (!(value instanceof PgmData)) { 
          throw new IllegalArgumentException("Expected PgmData");
        }

        PgmData dataset = (PgmData)value;
        this.pgmkeyi = dataset.pgmkeyi;
        this.pgmbezc = dataset.pgmbezc;
        this.pgmafgs = dataset.pgmafgs;
        this.pgmptys = dataset.pgmptys;
        this.modifiedFields.clear();
        // When the source collection is null, the collection here stays empty after being cleared.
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
    }
    
    /**
     * Clear the content of the data set
     */
    public void clear() {
        // pgmbezc is reset to "" rather than null, so getPgmbezc returns a string after clear.
        // Field conditions and non-bindable fields are not reset.
        modifiedFields.clear();
        pgmkeyi = 0;
        pgmbezc = "";
        pgmafgs = (short)0x0;
        pgmptys = 0;
    }
    
    /**
     * Returns true if the current object contains the same data as the parameter object
     * @param value compare object
     * @return	true, if objects holds the same data
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof PgmData)) {
            return false;
        }
        PgmData other = (PgmData)value;
        // All four columns are compared. Modified marks and conditions are not.
        return (
            this.pgmkeyi == other.pgmkeyi &&
            Objects.equals(this.pgmbezc, other.pgmbezc) &&
            this.pgmafgs == other.pgmafgs &&
            (this.pgmptys == other.pgmptys)
        );
    }
    
    /* Perform bit mixing on the hashcode to improve distribution. */
    private final int smear(int hashCode) {
        // For example, 16 gives 17, and 4096 gives 4097 after this step, then 4097 ^ 32 ^ 256 =
        // 4385.
        hashCode ^= ((hashCode >>> 20) ^ (hashCode >>> 12));
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /** 
     * Get hash code for current instance
     * @return Object hash code
     */
    @Override
    public int hashCode() {
        // Only the key is hashed. Equal rows share a key and so share a hash, while rows that
        // differ only in non-key columns collide. Changing pgmkeyi while the row is in a hash set
        // or map leaves it in the wrong bucket.
        return smear(pgmkeyi);
    }
    
    /** 
     * Returns the hash for this data set.
     * @return hash value
     */
    public int getCMHash() {
        // This is the raw key value, e.g. 4096 here against 4385 from hashCode.
        return pgmkeyi;
    }
    
    /**
     * Return short field
     * @param nIdx index of field
     * @return value of field
     */
    @Override
    public short getShortField(int nIdx) {
        // Only the two short columns are accepted here. The key or pgmbezc index throws.
        switch(nIdx) {
            case PGM_PGMAFGS_IDX: // pgmafgs
                return this.pgmafgs;
            case PGM_PGMPTYS_IDX: // pgmptys
                return this.pgmptys;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Set a short field value
     * @param nIdx index of the field to change
     * @param value new value
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // Writability is checked before the index, so a read-only instance throws even for a bad
        // index.
        assertIsWriteable();
        switch(nIdx) {
            case PGM_PGMAFGS_IDX: // pgmafgs
                this.pgmafgs = value;
                break;
            case PGM_PGMPTYS_IDX: // pgmptys
                this.pgmptys = value;
                break;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // This is reached only after a matching case, so an invalid index leaves the modified
        // marks untouched.
        modifiedFields.add(nIdx);
    }

    /**
     * Return unboxed 4 byte integer
     * @param nIdx index of field
     * @return value of field
     */
    @Override
    public int getLongField(int nIdx) {
        switch(nIdx) {
            case PGM_PGMKEYI_IDX: // pgmkeyi
                return this.pgmkeyi;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    /**
     * Set data set filed as int, ignoring null flags
     * @param nIdx index of field
     * @param value value to set
     */
    @Override
    public void setLongField(int nIdx,int value) {
        assertIsWriteable();
        switch(nIdx) {
            case PGM_PGMKEYI_IDX: // pgmkeyi
                this.pgmkeyi = value;
                break;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    /**
     * Return unboxed string object
     * @param nIdx index of field
     * @return String Value of field
     */
    @Override
    public String getStringField(int nIdx) {
        switch(nIdx) {
            case PGM_PGMBEZC_IDX: // pgmbezc
                return this.pgmbezc;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * set a string field
     *
     * @param nIdx the field index
     * @param value the new value
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // Null is rejected before the index is checked, so a null value throws even for a
        // non-string index.
        SafeGuard.notNull(value,"Set method called with null value");
        switch(nIdx) {
            case PGM_PGMBEZC_IDX: // pgmbezc
                pgmbezc = value;
                break;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Get numeric field value
     * @param nIdx index of field
     * @return value of field
     */
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case PGM_PGMKEYI_IDX: 
                return pgmkeyi;
            case PGM_PGMAFGS_IDX:
                // The short columns are widened with their sign, so a stored (short)-1 returns -1.
                // Asking for pgmbezc throws.
                return pgmafgs;
            case PGM_PGMPTYS_IDX:
                return pgmptys;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Create and return key object of the table
     *
     * @return instantiated key object
     */
    @Override
    public PgmKeyObj createKeyObj() {
        // The new key carries only the current pgmkeyi, marked as modified. Conditions on this row
        // are not passed on.
        return new PgmKeyObj(pgmkeyi);
    }

    /**
     * The KeyList determines which fields make up the key, i.e. uniquely identify the current table row.
     *
     * @return Integer array containing the field indices of the key fields.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    // Methods for accessing and setting the attributes

    /**
     * Set primary column value
     * @param value	new value
     */
    public void setPgmkeyi(int value) {
        assertIsWriteable();
        this.pgmkeyi = value;
        this.modifiedFields.add(PGM_PGMKEYI_IDX);
    }

    /**
     * Returns primary column value
     * @return	value of column
     */
    public int getPgmkeyi() {
        return pgmkeyi;
    }

    /**
     * Set pgmkeyi with a condition
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgmkeyi(int value, ConditionEnum condition) {
        this.setPgmkeyi(value);
        // The value is set first, so a read-only instance throws before any condition is stored.
        this.fieldConditions.put(PGM_PGMKEYI_IDX, condition);
    }

    /**
     * Set column pgmbezc
     * @param value	new value
     */
    public void setPgmbezc(String value) {
        // A null value is reported before writability is checked.
        SafeGuard.notNull(value,"Set method called with null value");
        assertIsWriteable();
        this.pgmbezc = value;
        this.modifiedFields.add(PGM_PGMBEZC_IDX);
    }

    /**
     * Read attribute pgmbezc
     * @return	value of column
     */
    public String getPgmbezc() {
        return pgmbezc;
    }

    /**
     * Set pgmbezc with a condition
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgmbezc(String value, ConditionEnum condition) {
        this.setPgmbezc(value);
        this.fieldConditions.put(PGM_PGMBEZC_IDX, condition);
    }
    
     /**
     * Set column pgmafgs
     * @param value new value
     */
    public void setPgmafgs(short value) {
        assertIsWriteable();
        this.pgmafgs = value;
        this.modifiedFields.add(PGM_PGMAFGS_IDX);
    }

    /**
     * Read attribute pgmafgs
     * @return	value of column
     */
    public short getPgmafgs() {
        return pgmafgs;
    }

   /**
     * Set pgmafgs with a condition
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgmafgs(short value, ConditionEnum condition) {
        this.setPgmafgs(value);
        this.fieldConditions.put(PGM_PGMAFGS_IDX, condition);
    }

    /**
     * Set column pgmptys
     * @param value new value
     */
    public void setPgmptys(short value) {
        assertIsWriteable();
        this.pgmptys = value;
        this.modifiedFields.add(PGM_PGMPTYS_IDX);
    }

    /**
     * Read attribute pgmptys
     * @return	value of column
     */
    public short getPgmptys() {
        return pgmptys;
    }

    /**
     * set pgmptys with a condition
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgmptys(short value, ConditionEnum condition) {
        this.setPgmptys(value);
        this.fieldConditions.put(PGM_PGMPTYS_IDX, condition);
    }
    
    /**
     * Builder for PgmData instances
     */
    public static final class Builder {
        private final PgmData data;
        
        /**
         * Creates a new instance of the data set
         */
        public Builder() {
            this.data = new PgmData();
        }
        
        /**
         * Creates a new instance of the data set
         * Initialize the data with a clone of the given data
         * @param data the data set
         */
        public Builder(PgmData data) {
            // The caller's instance is cloned, so builder setters never change it. A null argument
            // throws NullPointerException.
            this.data = data.clone();
        }
        
        /**
         * Builds the dataset with the given settings
         * @return the data set
         */
        public PgmData build() {  
           // Each build returns a separate copy, so later setter calls on the builder do not reach
           // instances already built.
           return data.clone();
        }
        
        ////////// setters for all table fields of the dataset //////////////
        
        /**
         * Set pgmkeyi
         * @param value the new value to be set
         * @return the Builder
         */
        public Builder setPgmkeyi(int value) {
            this.data.setPgmkeyi(value);
            return this;
        }
        
        /**
         * Set PgmKeyi with a condition
         * @param value the new value to be set
         * @param condition the condition enum
         * @return the Builder
         */
        public Builder setPgmkeyi(int value, ConditionEnum condition) {
            this.data.setPgmkeyi(value, condition);
            return this;
        }
        
        /**
         * Set pgmbezc
         * @param pgmbezc the new value to be set
         * @return the Builder
         */
        public Builder setPgmbezc(String pgmbezc) {
            this.data.setPgmbezc(pgmbezc);
            return this;
        }
        
         /**
         * Set PgmBezC with a condition
         * @param value the new value to be set
         * @param condition the condition enum
         * @return the Builder
         */
        public Builder setPgmbezc(String value, ConditionEnum condition)  {
            this.data.setPgmbezc(value, condition);
            return this;
        }
        
        /**
         * Set pgmafgs
         * @param pgmafgs the new value to be set
         * @return the Builder
         */
        public Builder setPgmafgs(short pgmafgs) {
            this.data.setPgmafgs(pgmafgs);
            return this;
        }
        
        /**
         * Set pgmafgs with a condition
         * @param value the new value to be set
         * @param condition the condition enum
         * @return the Builder
         */
        public Builder setPgmafgs(short value, ConditionEnum condition) {
            this.data.setPgmafgs(value, condition);
            return this;
        }

        /**
         * Set pgmptys
         * @param pgmptys the new value to be set
         * @return the Builder
         */
        public Builder setPgmptys(short pgmptys) {
            this.data.setPgmptys(pgmptys);
            return this;
        }
        
        /**
         * Set pgmptys with a condition
         * @param value the new value to be set
         * @param condition the condition enum
         * @return the Builder
         */
        public Builder setPgmptys(short value, ConditionEnum condition) {
            this.data.setPgmptys(value, condition);
            return this;
        }
    }
    
}
