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

/**
 *
 * This class is an implementation of the DataSetKey class.
 * It provides access to the corresponding database table.
 *
 */

public final class PgfKeyObj extends DataSetKey implements Cloneable,CMHashable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Each index constant must equal the position of its entry in FIELDINFO, because the field
     * accessors below read FIELDINFO[nIdx] directly. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int PGF_PGFKEYI_IDX = 0;
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PGF_PGFKEYI_IDX,1,2,"pgfkeyi",0,0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("pgf",FIELDINFO,0);
    
    /**
     * getKeyList hands out this array itself, so every caller shares it and must not write into
     * it.
     */
    private static final int [] KEYLIST = {PGF_PGFKEYI_IDX};
 
    // Attributes of the data key
    private int pgfkeyi;

    /**
     * Constructor
     */
    public PgfKeyObj() {
        // A default key holds 0 and reports no modified field until a setter runs.
        clear();
    }

    /**
     * Constructor
     *
     * @param pgfkeyi		value of primary key column
     */
    public PgfKeyObj(int pgfkeyi) {
        clear();
        this.pgfkeyi = pgfkeyi;
        // Marking the key column tells an explicitly given value apart from the 0 left by clear.
        this.modifiedFields.add(PGF_PGFKEYI_IDX);
    }

    /**
     * Copy Constructor
     *
     * @param dataset	Dataset to copy from
     */
    public PgfKeyObj(PgfKeyObj dataset) {
        // No clear is needed first, because assign overwrites the key value and replaces the
        // modified fields, conditions and non-bindable fields.
        assign(dataset);
    }

    /**
     * Perform a deep copy of the current instance.
     */
   @Override
   public PgfKeyObj clone() {
        // This goes through the copy constructor instead of Object.clone, so all state is taken
        // over by assign.
        return new PgfKeyObj(this);
    }
    
    /**
     * Creates DataSet to be used with references
     *
     * @return the associated DataSet
     */
    @Override
    public PgfData createReferencedDataSet() {
        return new PgfData();
    }

    /** 
     * Get number of fields in the dataset
     *
     * @return number of fields
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Get the type of a given field
     *
     * @param nIdx	Index of field
     * @return type of field
     */
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the database field name of a given field
     *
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
        // The static array itself is returned. Writing into it would change field metadata for
        // every instance.
        return FIELDINFO;
    }
    
    /**
     * Create a new instance of the same data set class.
     * 
     * @return new instance
     */
    @Override
    public PgfKeyObj createDataSet() {
        return new PgfKeyObj();
    }

    /**
     * Return table name to which the dataset is assigned.
     *
     * @return Name of database table
     */
    public String getTabName() {
        return TABLEINFO.getTable();
    }
    
    /**
     * Return Table information from the data set
     * @return table information of the data set
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }
    
    /**
     * The Key Obj does not have a reference to pgf.
     * @return Table references of the data set
     */
    public TableRefInfo[] getTableRefInfo() {
        // Every call returns a new empty array, because a key carries no references to other
        // tables.
        return new TableRefInfo[0];
    }

    /**
     * Assigns the contents of another dataset to the current dataset.
     *
     * @param value Object to assign
     */
    public void assign(AbstractDataSet value) {
        // Null is rejected first. Any other class, other key types included, then throws
        // IllegalArgumentException before anything here has changed.
        SafeGuard.notNull(value,"DataSet to assign missing");

        if (!(value instanceof PgfKeyObj)) { 
          throw new IllegalArgumentException("Expected PgfKeyObj");
        }

        PgfKeyObj dataset = (PgfKeyObj)value;
        this.pgfkeyi = dataset.pgfkeyi;
        this.modifiedFields.clear();
        // When the source collection is null, the matching collection here stays empty and no
        // error is raised.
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
    @Override
    public void clear() {
        // Only the value and the modified marks are reset. Field conditions and non-bindable
        // fields set earlier are kept.
        modifiedFields.clear();
        pgfkeyi = 0;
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
        if (!(value instanceof PgfKeyObj)) {
            return false;
        }
        PgfKeyObj other = (PgfKeyObj)value;
        // Only the key value is compared, so modified marks and conditions play no part in
        // equality.
        return (this.pgfkeyi == other.pgfkeyi);
    }
    
    /* Perform bit mixing on the hashcode to improve distribution. */
    private final int smear(int hashCode) {
        // For example, smear(16) stays 16 after this step and returns 16 ^ 0 ^ 1 = 17. For 4096
        // this step gives 4097, and the result is 4097 ^ 32 ^ 256 = 4385.
        hashCode ^= ((hashCode >>> 20) ^ (hashCode >>> 12));
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /** 
     * Get hash code for current instance
     * @return Object hash code
     */
    @Override
    public int hashCode() {
        // Only the compared field is hashed, so equal keys always get equal hash codes. Changing
        // pgfkeyi while the key sits in a hash set or map leaves it in the wrong bucket.
        return smear(pgfkeyi);
    }
    
    /** 
     * Returns the hash for this data set.
     * @return hash value
     */
    public int getCMHash() {
        // This is the raw key value with no smearing, e.g. 4096 here against 4385 from hashCode.
        return pgfkeyi;
    }
    
    /**
     * Return unboxed 4 byte integer
     * @param nIdx index of field
     * @return value of field
     */
    public int getLongField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFKEYI_IDX: // pgfkeyi
                return this.pgfkeyi;
            // Any index other than 0 lands here.
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    /**
     * Set data set filed as int, ignoring null flags
     * @param nIdx index of field
     * @param value value to set
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PGF_PGFKEYI_IDX: // pgfkeyi
                this.pgfkeyi = value;
                // The field is marked only once a valid index has matched, so a bad index throws
                // and changes nothing.
                modifiedFields.add(nIdx);
                break;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
     /**
     * get numeric field value
     * @param nIdx index of field
     * @return value of field
     */
    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case PGF_PGFKEYI_IDX: // pgfkeyi
                return this.pgfkeyi;
            default: // should never happen
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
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
     *
     * @param value	new value
     */
    public void setPgfkeyi(int value) {
        this.pgfkeyi = value;
        this.modifiedFields.add(PGF_PGFKEYI_IDX);
    }

    /**
     * Returns primary column value
     *
     * @return	value of column
     */
    public int getPgfkeyi() {
        return pgfkeyi;
    }

    /**
     * Set pgfkeyi with a condition
     *
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgfkeyi(int value, ConditionEnum condition) {
        this.setPgfkeyi(value);
        // The value is set before the condition is stored, and the new condition replaces any
        // earlier one for this field.
        this.fieldConditions.put(PGF_PGFKEYI_IDX, condition);
    }
    
    /**
     * Converter for a String to the key object
     * We have the only PK field in Pgf table as pgfkeyi
     *
     * @param pgfkeyi value of field
     * @return PgfKeyObj object
     */
    public static PgfKeyObj toPgfKeyObj(String pgfkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty text, non-digits or values
        // outside int range such as "2147483648". A leading sign, as in "-5", is accepted.
        return new PgfKeyObj(Integer.parseInt(pgfkeyi));
    }
}
