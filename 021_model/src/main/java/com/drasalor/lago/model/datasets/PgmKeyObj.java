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

public final class PgmKeyObj extends DataSetKey implements Cloneable,CMHashable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Each index constant must equal the position of its entry in FIELDINFO, because the accessors
     * read FIELDINFO[nIdx] directly. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int PGM_PGMKEYI_IDX = 0;
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(PGM_PGMKEYI_IDX,1,2,"pgmkeyi",0,0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("pgm",FIELDINFO,0);
    
    /**
     * getKeyList returns this array itself, so callers share it and must not write into it.
     */
    private static final int [] KEYLIST = {PGM_PGMKEYI_IDX};
 
    // Attributes of the data key
    private int pgmkeyi;

    /**
     * Constructor
     */
    public PgmKeyObj() {
        // A default key holds 0 and reports no modified field until a setter runs.
        clear();
    }

    /**
     * Constructor
     *
     * @param pgmkeyi		value of primary key column
     */
    public PgmKeyObj(int pgmkeyi) {
        clear();
        this.pgmkeyi = pgmkeyi;
        // Marking the key column tells an explicitly given value apart from the 0 left by clear.
        this.modifiedFields.add(PGM_PGMKEYI_IDX);
    }

    /**
     * Copy Constructor
     *
     * @param dataset	Dataset to copy from
     */
    public PgmKeyObj(PgmKeyObj dataset) {
        // No clear is needed first, because assign overwrites the value and replaces the modified
        // fields, conditions and non-bindable fields.
        assign(dataset);
    }

    /**
     * Perform a deep copy of the current instance.
     */
   @Override
   public PgmKeyObj clone() {
        // This goes through the copy constructor instead of Object.clone, so all state is taken
        // over by assign.
        return new PgmKeyObj(this);
    }
    
    /**
     * Creates DataSet to be used with references
     *
     * @return the associated DataSet
     */
    @Override
    public PgmData createReferencedDataSet() {
        return new PgmData();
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
        // The static array itself is returned, and writing into it changes field metadata for
        // every instance.
        return FIELDINFO;
    }
    
    /**
     * Create a new instance of the same data set class.
     * 
     * @return new instance
     */
    @Override
    public PgmKeyObj createDataSet() {
        return new PgmKeyObj();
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
     * The Key Obj does not have a reference to Pgm.
     * @return Table references of the data set
     */
    public TableRefInfo[] getTableRefInfo() {
        // Every call returns a new empty array.
        return new TableRefInfo[0];
    }

    /**
     * Assigns the contents of another dataset to the current dataset.
     *
     * @param value Object to assign
     */
    public void assign(AbstractDataSet value) {
        // Null is rejected first. Any other class, PgmData included, then throws
        // IllegalArgumentException before anything changes.
        SafeGuard.notNull(value,"DataSet to assign missing");

        if (!(value instanceof PgmKeyObj)) { 
          throw new IllegalArgumentException("Expected PgmKeyObj");
        }

        PgmKeyObj dataset = (PgmKeyObj)value;
        this.pgmkeyi = dataset.pgmkeyi;
        this.modifiedFields.clear();
        // When the source collection is null, the collection here stays empty.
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
        pgmkeyi = 0;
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
        if (!(value instanceof PgmKeyObj)) {
            return false;
        }
        PgmKeyObj other = (PgmKeyObj)value;
        // Only the key value is compared. Modified marks and conditions do not count.
        return (this.pgmkeyi == other.pgmkeyi);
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
        // Only the compared field is hashed, so equal keys always hash alike. Changing pgmkeyi
        // while the key is in a hash set or map leaves it in the wrong bucket.
        return smear(pgmkeyi);
    }
    
    /** 
     * Returns the hash for this data set.
     * @return hash value
     */
    public int getCMHash() {
        // This is the raw value without smearing, e.g. 4096 against 4385 from hashCode.
        return pgmkeyi;
    }
    
    /**
     * Return unboxed 4 byte integer
     * @param nIdx index of field
     * @return value of field
     */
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
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PGM_PGMKEYI_IDX: // pgmkeyi
                this.pgmkeyi = value;
                // The mark is added only after a valid index has matched, so a bad index throws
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
            case PGM_PGMKEYI_IDX: // pgmkeyi
                return this.pgmkeyi;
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
    public void setPgmkeyi(int value) {
        this.pgmkeyi = value;
        this.modifiedFields.add(PGM_PGMKEYI_IDX);
    }

    /**
     * Returns primary column value
     *
     * @return	value of column
     */
    public int getPgmkeyi() {
        return pgmkeyi;
    }

    /**
     * Set pgmkeyi with a condition
     *
     * @param value new value
     * @param condition the condition enum
     */
    public void setPgmkeyi(int value, ConditionEnum condition) {
        this.setPgmkeyi(value);
        // The value is set before the condition is stored, and the new condition replaces any
        // earlier one for this field.
        this.fieldConditions.put(PGM_PGMKEYI_IDX, condition);
    }
    
    /**
     * Converter for a String to the key object
     * We have the only PK field in Pgm table as pgmkeyi
     *
     * @param pgmkeyi value of field
     * @return PgmKeyObj object
     */
    public static PgmKeyObj toPgmKeyObj(String pgmkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty text, non-digits or values
        // outside int range such as "2147483648". A leading sign, as in "-5", is accepted.
        return new PgmKeyObj(Integer.parseInt(pgmkeyi));
    }
}
