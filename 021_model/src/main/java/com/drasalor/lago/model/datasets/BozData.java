/*
 * Holds one row of the boz table as six typed fields, together with the base class's bookkeeping:
 * which field indices were set, which condition belongs to each, and which fields are not
 * bindable. FIELDINFO and TABLEINFO describe the columns statically. The indexed get and set
 * methods dispatch on the BOZ_*_IDX constants, and every setter records the index it touched in
 * modifiedFields. The first three fields form the key, which createKeyObj and the
 * BozData(BozKeyObj) constructor convert to and from. Builder edits a private copy and hands out
 * clones.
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
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * The class is final, so equals can use instanceof without becoming asymmetric with a subclass.
 */
public final class BozData extends com.drasalor.common.tools.dataset.DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

    /**
     * Each constant is a position in FIELDINFO and the key used in modifiedFields and
     * fieldConditions. It must equal the index passed to its FieldInfo entry and the matching
     * switch cases below.
     */
    public static final int BOZ_BOZBLDKEYI_IDX = 0;
    public static final int BOZ_BOZOBJKEYI_IDX = 1;
    public static final int BOZ_BOZTYPS_IDX = 2;
    public static final int BOZ_BOZNUMS_IDX = 3;
    public static final int BOZ_BOZCTYS_IDX = 4;
    public static final int BOZ_BOZDLAD_IDX = 5;

    /**
     * Column metadata in index order. The static and instance field accessors read this array
     * directly.
     */
    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(BOZ_BOZBLDKEYI_IDX, 9, 2, "bozbldkeyi", 0, 0), 
        new FieldInfo(BOZ_BOZOBJKEYI_IDX, 1, 2, "bozobjkeyi", 0, 0), 
        new FieldInfo(BOZ_BOZTYPS_IDX, 1, 1, "boztyps", 0, 0), 
        new FieldInfo(BOZ_BOZNUMS_IDX, 0, 1, "boznums", 0, 0), 
        new FieldInfo(BOZ_BOZCTYS_IDX, 2, 1, "bozctys", 0, 0), 
        new FieldInfo(BOZ_BOZDLAD_IDX, 2, 8, "bozdlad", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("boz",
        FIELDINFO, 0);
    
    /**
     * Index values of bozbldkeyi, bozobjkeyi and boztyps, the same three fields BozKeyObj holds
     * and createKeyObj copies.
     */
    private static final int[] KEYLIST = {
        0, 1, 2, 
    };
    
    private int bozbldkeyi;
    private int bozobjkeyi;
    private short boztyps;
    private short boznums;
    private short bozctys;
    private java.util.Date bozdlad;
    
    /**
     * After clear(), the fields are zeros, the date is a fresh default date, and no field is
     * marked modified.
     */
    public BozData() {
        clear();
    }

    /**
     * Only the key fields come from the key object. The non-key fields keep their cleared values
     * and are not marked modified.
     */
    public BozData(BozKeyObj key) {
        clear();
        this.bozbldkeyi = key.getBozbldkeyi();
        this.bozobjkeyi = key.getBozobjkeyi();
        this.boztyps = key.getBoztyps();
        this.modifiedFields.clear();
        // Marks exactly the indices in KEYLIST as modified, so the marking follows the key list.
        for (int nIdx : getKeyList()) {
            this.modifiedFields.add(nIdx);
        }
    }

    /**
     * Gives the same result as the key-object constructor, but from raw values: three key fields
     * are set and marked modified, and the rest stay cleared.
     */
    public BozData(int bozbldkeyi,int bozobjkeyi,short boztyps) {
        clear();

        this.bozbldkeyi = bozbldkeyi;
        this.bozobjkeyi = bozobjkeyi;
        this.boztyps = boztyps;
        modifiedFields.add(BOZ_BOZBLDKEYI_IDX);
        modifiedFields.add(BOZ_BOZOBJKEYI_IDX);
        modifiedFields.add(BOZ_BOZTYPS_IDX);
    }
    
    /**
     * Does not call clear() first. assign overwrites all six fields and replaces the three
     * tracking collections, so no default state survives.
     */
    public BozData(BozData dataset) {
        assign(dataset);
    }
    
    /**
     * The copy gets its own tracking contents, but bozdlad refers to the same Date instance as the
     * source.
     */
    public BozData clone() {
        return new BozData(this);
    }
    
    /**
     * Static accessors read column metadata without an instance. An nIdx outside 0..5 throws
     * ArrayIndexOutOfBoundsException, not the IllegalArgumentException the typed getters use.
     */
    public static int numBozFields() {
        return FIELDINFO.length;
    }

    public static int getBozFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getBozFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getBozFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getBozFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * A -1 result from DataSet.indexOf is treated as not found and turned into an
     * IllegalArgumentException that names the field.
     */
    public static int findBozField(String fieldName) {
        int nIdx = DataSet.indexOf(BozData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        }
        throw new IllegalArgumentException("Illegal field name: "
                + fieldName);
    }

    /**
     * Instance counterparts of the static accessors, reading the same FIELDINFO array with the
     * same bounds behaviour.
     */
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

    public BozData createDataSet() {
        return new BozData();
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
     * Reference metadata is kept in BozDataRef, and each call returns that same shared array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return BozDataRef.TABLEREFINFO;
    }
    
    /**
     * Copies all six values and replaces, rather than merges, the modified indices, field
     * conditions and not-bindable fields with the source's. A null collection on the source leaves
     * the target's empty. A null argument fails in SafeGuard before the type check, and any
     * non-BozData argument throws.
     */
    public void assign(AbstractDataSet value)
    {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof BozData) {
            BozData ds = (BozData)value;
            this.bozbldkeyi = ds.bozbldkeyi;
            this.bozobjkeyi = ds.bozobjkeyi;
            this.boztyps = ds.boztyps;
            this.boznums = ds.boznums;
            this.bozctys = ds.bozctys;
            // The Date is copied by reference, so afterwards both objects hold the same instance.
            this.bozdlad = ds.bozdlad;
            this.modifiedFields.clear();
            if ( ds.getModifiedFields() != null ) {
                this.modifiedFields.addAll(ds.getModifiedFields());
            }
            this.fieldConditions.clear();
            if ( ds.getFieldConditions() != null ) {
                this.fieldConditions.putAll(ds.getFieldConditions());
            }
            this.notBindableFields.clear();
            if ( ds.getNotBindableFields() != null ) {
                this.notBindableFields.addAll(ds.getNotBindableFields());
            }
        }
        else {
            throw new IllegalArgumentException("Expected BozData");
        }
    }
    
    /**
     * Resets the values and the modified list only. fieldConditions and notBindableFields keep
     * their contents.
     */
    public void clear() {
        modifiedFields.clear();
        bozbldkeyi = 0;
        bozobjkeyi = 0;
        boztyps = 0;
        boznums = 0;
        bozctys = 0;
        // Builds a new Date from the default's millisecond value, so each object owns its instance
        // instead of holding the object CMDate returns.
        bozdlad = new Date(CMDate.getDefaultDate().getTime());
    }
    
    /**
     * Compares the six values only, so objects with different modified lists or conditions can
     * still be equal. Objects.equals makes two null dates count as equal.
     */
    public boolean equals(Object value)
    {
        if ( this == value ) return true;

        if(value instanceof BozData) {
            BozData other = (BozData)value;
            return this.bozbldkeyi == other.bozbldkeyi
                && this.bozobjkeyi == other.bozobjkeyi
                && this.boztyps == other.boztyps
                && this.boznums == other.boznums
                && this.bozctys == other.bozctys
                && Objects.equals(this.bozdlad, other.bozdlad)
            ;
        }
        return false;
    }

    /**
     * XORs the value with unsigned right shifts of itself, so differences in the high bits also
     * change the low bits.
     */
    private final int smear( int hashCode ) {
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    /**
     * Uses only the three key fields, a subset of what equals compares, so equal objects always
     * get equal hashes. Shifts bind tighter than ^. Example: keys 1, 1, 1 give 1 ^ 1024 ^ 2097152
     * = 2098177, which smear turns into 2246255. BozKeyObj uses the same formula.
     */
    public int hashCode() {
        return smear(this.bozbldkeyi ^ this.bozobjkeyi << 10 ^ this.boztyps << 21);
    }

    /**
     * Returns the first key field without mixing, unlike hashCode.
     */
    public int getCMHash() { return this.bozbldkeyi; }

    /**
     * Serves only the three short columns. An int or date index throws the type-mismatch error
     * instead of converting.
     */
    public short getShortField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZTYPS_IDX:
            return boztyps;
        case BOZ_BOZNUMS_IDX:
            return boznums;
        case BOZ_BOZCTYS_IDX:
            return bozctys;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Writability is checked before any change. The index is recorded only after the switch
     * accepts it, because the default case throws first.
     */
    public void setShortField(int nIdx, short value)
    {
        assertIsWriteable();
        switch(nIdx) {
        case BOZ_BOZTYPS_IDX:
            this.boztyps = value;
            break;
        case BOZ_BOZNUMS_IDX:
            this.boznums = value;
            break;
        case BOZ_BOZCTYS_IDX:
            this.bozctys = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Serves only the two int key columns. Short and date indices throw.
     */
    public int getLongField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            return bozbldkeyi;
        case BOZ_BOZOBJKEYI_IDX:
            return bozobjkeyi;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Same pattern as setShortField, for the two int columns.
     */
    public void setLongField(int nIdx, int value)
    {
        assertIsWriteable();
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            this.bozbldkeyi = value;
            break;
        case BOZ_BOZOBJKEYI_IDX:
            this.bozobjkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public java.util.Date getDateTimeField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZDLAD_IDX:
            return bozdlad;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * A null value is rejected after the writability check but before the index is examined, so
     * null with a wrong index reports the null error.
     */
    public void setDateTimeField(int nIdx, java.util.Date value)
    {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch(nIdx) {
        case BOZ_BOZDLAD_IDX:
            this.bozdlad = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Widens every int and short column to int, so indices 0 to 4 can be read without knowing
     * their width. The date at index 5 throws.
     */
    public int getNumericField(int nIdx)
    {
        switch(nIdx) {
        case BOZ_BOZBLDKEYI_IDX:
            return bozbldkeyi;
        case BOZ_BOZOBJKEYI_IDX:
            return bozobjkeyi;
        case BOZ_BOZTYPS_IDX:
            return boztyps;
        case BOZ_BOZNUMS_IDX:
            return boznums;
        case BOZ_BOZCTYS_IDX:
            return bozctys;
        default:
            break;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    
    /**
     * Builds a separate key from the current values, so later edits to this row do not change the
     * returned key.
     */
    public BozKeyObj createKeyObj()
    {
        return new BozKeyObj(this.bozbldkeyi,this.bozobjkeyi,this.boztyps);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Each named setter follows the same steps: check writability, store the value, record the
     * index as modified.
     */
    public void setBozbldkeyi(int value)
    {
        assertIsWriteable();
        this.bozbldkeyi = value;
        modifiedFields.add(BOZ_BOZBLDKEYI_IDX);
    }

    public int getBozbldkeyi()
    {
        return this.bozbldkeyi;
    }

    /**
     * The plain setter runs first, so if it throws, no condition is stored for this index.
     */
    public void setBozbldkeyi(int value, ConditionEnum condition) 
    {
        setBozbldkeyi(value);
        fieldConditions.put(BOZ_BOZBLDKEYI_IDX, condition);
    }

    public void setBozobjkeyi(int value)
    {
        assertIsWriteable();
        this.bozobjkeyi = value;
        modifiedFields.add(BOZ_BOZOBJKEYI_IDX);
    }

    public int getBozobjkeyi()
    {
        return this.bozobjkeyi;
    }

    public void setBozobjkeyi(int value, ConditionEnum condition) 
    {
        setBozobjkeyi(value);
        fieldConditions.put(BOZ_BOZOBJKEYI_IDX, condition);
    }

    public void setBoztyps(short value)
    {
        assertIsWriteable();
        this.boztyps = value;
        modifiedFields.add(BOZ_BOZTYPS_IDX);
    }

    public short getBoztyps()
    {
        return this.boztyps;
    }

    public void setBoztyps(short value, ConditionEnum condition) 
    {
        setBoztyps(value);
        fieldConditions.put(BOZ_BOZTYPS_IDX, condition);
    }

    public void setBoznums(short value)
    {
        assertIsWriteable();
        this.boznums = value;
        modifiedFields.add(BOZ_BOZNUMS_IDX);
    }

    public short getBoznums()
    {
        return this.boznums;
    }

    public void setBoznums(short value, ConditionEnum condition) 
    {
        setBoznums(value);
        fieldConditions.put(BOZ_BOZNUMS_IDX, condition);
    }

    public void setBozctys(short value)
    {
        assertIsWriteable();
        this.bozctys = value;
        modifiedFields.add(BOZ_BOZCTYS_IDX);
    }

    public short getBozctys()
    {
        return this.bozctys;
    }

    public void setBozctys(short value, ConditionEnum condition) 
    {
        setBozctys(value);
        fieldConditions.put(BOZ_BOZCTYS_IDX, condition);
    }

    /**
     * Unlike the other named setters, this one checks for null before writability. The caller's
     * Date is stored by reference, so later changes to that Date show here.
     */
    public void setBozdlad(java.util.Date value)
    {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.bozdlad = value;
        modifiedFields.add(BOZ_BOZDLAD_IDX);
    }

    public java.util.Date getBozdlad()
    {
        return this.bozdlad;
    }

    public void setBozdlad(java.util.Date value, ConditionEnum condition) 
    {
        setBozdlad(value);
        fieldConditions.put(BOZ_BOZDLAD_IDX, condition);
    }
    
    /**
     * Setters change the private BozData and return the builder for chaining. build returns a
     * clone, so objects already built are unaffected by later builder calls, apart from a shared
     * bozdlad Date.
     */
    public static final class Builder {
        
        private final BozData data;
        
        public Builder() {
            data = new BozData();
        }
        
        /**
         * Cloning keeps the caller's object untouched by builder setters. A null argument throws
         * NullPointerException.
         */
        public Builder(BozData data) {
            this.data = data.clone();
        }
        
        /**
         * Calling build twice gives two distinct objects that are equal.
         */
        public BozData build() {
            return data.clone();
        }
        
        public Builder setBozbldkeyi(int value) {
            data.setBozbldkeyi(value);
            return this;
        }
        
        public Builder setBozbldkeyi(int value, ConditionEnum condition) {
            data.setBozbldkeyi(value, condition);
            return this;
        }
        
        public Builder setBozobjkeyi(int value) {
            data.setBozobjkeyi(value);
            return this;
        }
        
        public Builder setBozobjkeyi(int value, ConditionEnum condition) {
            data.setBozobjkeyi(value, condition);
            return this;
        }
        
        public Builder setBoztyps(short value) {
            data.setBoztyps(value);
            return this;
        }
        
        public Builder setBoztyps(short value, ConditionEnum condition) {
            data.setBoztyps(value, condition);
            return this;
        }
        
        public Builder setBoznums(short value) {
            data.setBoznums(value);
            return this;
        }
        
        public Builder setBoznums(short value, ConditionEnum condition) {
            data.setBoznums(value, condition);
            return this;
        }
        
        public Builder setBozctys(short value) {
            data.setBozctys(value);
            return this;
        }
        
        public Builder setBozctys(short value, ConditionEnum condition) {
            data.setBozctys(value, condition);
            return this;
        }
        
        public Builder setBozdlad(java.util.Date value) {
            data.setBozdlad(value);
            return this;
        }
        
        public Builder setBozdlad(java.util.Date value, ConditionEnum condition) {
            data.setBozdlad(value, condition);
            return this;
        }
    }
}
