/*
 * Holds one row of the lan table as an int key and three string columns, and lets generic dataset
 * code read and write them by column index through the static FIELDINFO table and the index
 * constants. Each setter, typed or indexed, records the column's index in the inherited
 * modifiedFields, and the condition overloads also store a ConditionEnum in fieldConditions, so
 * callers can tell which columns were set and how. assign copies the values plus those bookkeeping
 * collections, and clone, the copy constructor and the Builder all go through it. The key, column
 * 0, drives createKeyObj, hashCode and getCMHash.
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

/*
 * Dataset [LanData | Table: lan]
 * Persistable Object for Table [lan]
*/
public final class LanData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    /**
     * Positions of the columns in FIELDINFO; the indexed getters and setters switch on these, and
     * the column setters mark the same numbers as literals, so reordering FIELDINFO means changing
     * all of them.
     */
    public static final int LAN_LANKEYI_IDX = 0;
    public static final int LAN_LANBEZC_IDX = 1;
    public static final int LAN_LANLOCC_IDX = 2;
    public static final int LAN_LANINAC_IDX = 3;

    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo( 0, 1, 2,"lankeyi", 0, 0),
        new FieldInfo( 1, 0, 14,"lanbezc", 80, 0),
        new FieldInfo( 2, 0, 14,"lanlocc", 40, 0),
        new FieldInfo( 3, 2, 14,"laninac", 100, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("lan", LanData.FIELDINFO, 0);
    /**
     * Indexes of the primary key columns, here only lankeyi; getKeyList hands out this shared
     * array itself, so callers must not write to it.
     */
    private static final int[] KEYLIST = { 0 };

    private int lankeyi; //INTEGER
    private String lanbezc; //CHAR
    private String lanlocc; //CHAR
    private String laninac; //CHAR

    /**
     * Starts from the values clear sets: key 0, empty strings and no column marked as modified.
     */
    public LanData() {
        clear();
    }

    /**
     * Copies only the key; modifiedFields is then rebuilt from getKeyList so exactly the key
     * column is marked, and a null key fails on key.getLankeyi().
     */
    public LanData(final LanKeyObj key) {
        clear();
        this.lankeyi = key.getLankeyi();
        modifiedFields.clear();
        for(int nKey: getKeyList()) { modifiedFields.add(nKey); }
    }

    /**
     * Marks column 0 as modified directly; unlike the setters, no writeability check is made here.
     */
    public LanData(int lankeyi) {
        clear();
        this.lankeyi = lankeyi;
        modifiedFields.add(0);
    }

    /**
     * Relies on assign to copy every value and all three bookkeeping collections; clear is not
     * called first because assign overwrites each of them.
     */
    public LanData(final LanData ptr) { assign(ptr); }

    @Override
    public LanData clone() {return new LanData(this);}

    //---------------------------------------------------------------
    // STATIC FIELD INFO METHODS
    //---------------------------------------------------------------
    public static int numLanFields()
    {
        return FIELDINFO.length;
    }

    public static int getLanFieldType(int nIdx)
    {
        return FIELDINFO[nIdx].getType();
    }

    public static String getLanFieldName(int nIdx)
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLanFieldFlags(int nIdx)
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getLanFieldLength(int nIdx)
    {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Uses the inherited indexOf lookup and treats -1 as not found, turning it into an
     * IllegalArgumentException that names the field.
     */
    public static int findLanField(final String fieldName)
    {
        int idx = indexOf(LanData.class, fieldName);
        if (idx != -1) return idx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    @Override
    public int numFields() { return FIELDINFO.length; }

    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

    @Override
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

    @Override
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    @Override
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
    public LanData createDataSet() { return new LanData(); }

    @Override
    public String getTabName() { return TABLEINFO.getTable(); }

    @Override
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

    @Override
    public TableInfo getTableInfo() { return TABLEINFO; }

    @Override
    public TableRefInfo[] getTableRefInfo() { return LanDataRef.TABLEREFINFO; }

    @Override
    public void assign(final AbstractDataSet ptr)
    {
        SafeGuard.notNull(ptr, "DataSet to assign missing");
        // Only another LanData is accepted; any other AbstractDataSet ends in the
        // IllegalArgumentException below.
        if (ptr instanceof LanData) {
            final LanData dataset = (LanData)ptr;
            this.lankeyi = dataset.lankeyi;
            this.lanbezc = dataset.lanbezc;
            this.lanlocc = dataset.lanlocc;
            this.laninac = dataset.laninac;
            // Each target collection is cleared before copying, so this dataset ends up with
            // exactly the source's marks, and a source returning null for a collection leaves the
            // target one empty.
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null)
                this.modifiedFields.addAll(dataset.getModifiedFields());

            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null)
                this.fieldConditions.putAll(dataset.getFieldConditions());

            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null)
                this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
        else {
            throw new IllegalArgumentException("Expected LanData");
        }
    }

    @Override
    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
        // entries.
        this.modifiedFields.clear();
        lankeyi = 0;
        lanbezc = "";
        lanlocc = "";
        laninac = "";
    }

    @Override
    public boolean equals(final Object ptr) {
        // Compares all four column values but ignores modifiedFields, fieldConditions and
        // notBindableFields, so two rows with equal values are equal however they were built.
        if (this == ptr) return true;
        if (!(ptr instanceof LanData)) return false;
        final LanData other = (LanData)ptr;
        return (
            (lankeyi == other.lankeyi)
            && Objects.equals(this.lanbezc, other.lanbezc)
            && Objects.equals(this.lanlocc, other.lanlocc)
            && Objects.equals(this.laninac, other.laninac)
        );
    }

    /**
     * Spreads high bits of the key into the low bits with XOR shifts; for 4096 the first step
     * gives 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hash) {
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return (hash ^ (hash >>> 7) ^ (hash >>> 4));
    }

    /**
     * Hashes only the key, which stays consistent with equals because equal rows always have equal
     * keys.
     */
    @Override
    public int hashCode() { return smear(lankeyi); }

    /**
     * Returns the raw key without smearing, unlike hashCode.
     */
    @Override
    public int getCMHash() { return lankeyi; }

    @Override
    public int getLongField(int nFieldIdx) {
        // Only column 0 holds an int; asking for columns 1 to 3, or any other index, throws a
        // DATASET_TYPE_MISMATCH error.
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
        return lankeyi;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nFieldIdx, int nFieldData) {
        // The writeability check comes before the switch, so a read-only dataset rejects the call
        // even for a bad index.
        assertIsWriteable();
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
            lankeyi = nFieldData;
            modifiedFields.add(nFieldIdx);
        return;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nFieldIdx) {
        switch(nFieldIdx) {
        case LAN_LANBEZC_IDX:
        return lanbezc;
        case LAN_LANLOCC_IDX:
        return lanlocc;
        case LAN_LANINAC_IDX:
        return laninac;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nFieldIdx, final String strFieldData) {
        assertIsWriteable();
        // The null check runs before the index is examined, so a null value is refused even for an
        // index the switch would reject.
        SafeGuard.notNull(strFieldData, "Set method called with null value");
        switch(nFieldIdx) {
        case LAN_LANBEZC_IDX:
            lanbezc = strFieldData;
        break;
        case LAN_LANLOCC_IDX:
            lanlocc = strFieldData;
        break;
        case LAN_LANINAC_IDX:
            laninac = strFieldData;
        break;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for the three string columns, since the default branch throws first; an
        // unknown index therefore marks nothing.
        modifiedFields.add(nFieldIdx);
    }

    /**
     * Same lookup as getLongField; only column 0 is numeric.
     */
    public int getNumericField(int nFieldIdx) {
        switch(nFieldIdx) {
        case LAN_LANKEYI_IDX:
        return lankeyi;
        default:
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Built through the key object's int constructor, which marks its key column as modified; this
     * row's conditions and other marks are not carried over.
     */
    @Override
    public LanKeyObj createKeyObj() { return new LanKeyObj(this.lankeyi); }

    @Override
    public int[] getKeyList() { return KEYLIST; }

    //---------------------------------------------------------------
    // Column lankeyi [0]
    // KeyColumn
    // [INTEGER NOT NULL]
    //---------------------------------------------------------------
    public void setLankeyi(int lankeyi) {
        assertIsWriteable();
        this.lankeyi = lankeyi;
        modifiedFields.add(0);
    }

    public int getLankeyi() { return this.lankeyi; }

    /**
     * The value is set first, so if setLankeyi throws for a read-only dataset no condition is
     * stored.
     */
    public void setLankeyi(int lankeyi, final ConditionEnum condition) {
        setLankeyi(lankeyi);
        fieldConditions.put(0, condition);
    }

    //---------------------------------------------------------------
    // Column lanbezc [1]
    // [CHAR(80) NOT NULL]
    //---------------------------------------------------------------
    public void setLanbezc(final String lanbezc) {
        // Null is checked before writeability here, the reverse of setStringField, so with both a
        // null value and a read-only dataset the null check runs first.
        SafeGuard.notNull(lanbezc, "Set method called with null value");
        assertIsWriteable();
        this.lanbezc = lanbezc;
        modifiedFields.add(1);
    }

    public String getLanbezc() { return this.lanbezc; }

    public void setLanbezc(final String lanbezc, final ConditionEnum condition) {
        setLanbezc(lanbezc);
        fieldConditions.put(1, condition);
    }

    //---------------------------------------------------------------
    // Column lanlocc [2]
    // [CHAR(40) NOT NULL]
    //---------------------------------------------------------------
    public void setLanlocc(final String lanlocc) {
        // Same order as setLanbezc: null check, writeability, value, then the mark for column 2.
        SafeGuard.notNull(lanlocc, "Set method called with null value");
        assertIsWriteable();
        this.lanlocc = lanlocc;
        modifiedFields.add(2);
    }

    public String getLanlocc() { return this.lanlocc; }

    public void setLanlocc(final String lanlocc, final ConditionEnum condition) {
        setLanlocc(lanlocc);
        fieldConditions.put(2, condition);
    }

    //---------------------------------------------------------------
    // Column laninac [3]
    // [CHAR(100) NOT NULL]
    //---------------------------------------------------------------
    public void setLaninac(final String laninac) {
        // Same order as setLanbezc, marking column 3.
        SafeGuard.notNull(laninac, "Set method called with null value");
        assertIsWriteable();
        this.laninac = laninac;
        modifiedFields.add(3);
    }

    public String getLaninac() { return this.laninac; }

    public void setLaninac(final String laninac, final ConditionEnum condition) {
        setLaninac(laninac);
        fieldConditions.put(3, condition);
    }

    /**
     * Collects setter calls on a private LanData and hands out copies, so neither the dataset
     * passed in nor any built result shares state with the builder.
     */
    public static final class Builder {
        private final LanData data;

        public Builder() {
            this.data = new LanData();
        }

        public Builder(final LanData data) {
            // Cloned so edits through the builder do not touch the caller's dataset; a null
            // argument fails on data.clone().
            this.data = data.clone();
        }

        public LanData build() {
            // Returns a fresh clone each time, so build can be called repeatedly and later setter
            // calls do not change earlier results.
            return this.data.clone();
        }

        //----------------------------------------------------------
        // Field lankeyi [0]
        // KeyColumn
        // [INTEGER NOT NULL]
        //----------------------------------------------------------
        public Builder setLankeyi(final int lankeyi) {
            // Goes through the dataset's own setter, so marks, null checks and the writeability
            // check apply as they do on LanData.
            this.data.setLankeyi(lankeyi);
            return this;
        }

        public Builder setLankeyi(final int lankeyi, final ConditionEnum condition) {
            this.data.setLankeyi(lankeyi, condition);
            return this;
        }

        //----------------------------------------------------------
        // Field lanbezc [1]
        // [CHAR(80) NOT NULL]
        //----------------------------------------------------------
        public Builder setLanbezc(final String lanbezc) {
            this.data.setLanbezc(lanbezc);
            return this;
        }

        public Builder setLanbezc(final String lanbezc, final ConditionEnum condition) {
            this.data.setLanbezc(lanbezc, condition);
            return this;
        }

        //----------------------------------------------------------
        // Field lanlocc [2]
        // [CHAR(40) NOT NULL]
        //----------------------------------------------------------
        public Builder setLanlocc(final String lanlocc) {
            this.data.setLanlocc(lanlocc);
            return this;
        }

        public Builder setLanlocc(final String lanlocc, final ConditionEnum condition) {
            this.data.setLanlocc(lanlocc, condition);
            return this;
        }

        //----------------------------------------------------------
        // Field laninac [3]
        // [CHAR(100) NOT NULL]
        //----------------------------------------------------------
        public Builder setLaninac(final String laninac) {
            this.data.setLaninac(laninac);
            return this;
        }

        public Builder setLaninac(final String laninac, final ConditionEnum condition) {
            this.data.setLaninac(laninac, condition);
            return this;
        }

    } //end:class:Builder
} //end:class:LanData
