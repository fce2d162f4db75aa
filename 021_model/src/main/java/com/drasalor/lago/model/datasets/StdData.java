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

/**
 * Data set of the table <b>std</b>.<br>
 * <br>
 * The class <i>StdData</i> provides among others the following methods:<br>
 * FieldInfo[] <b>getFieldInfoArr()</b> - Get a FieldInfo Array containing all
 * fields that are defined on this table<br>
 * TableInfo <b>getTableInfo()</b> - Get a TableInfo Object containing
 * informations about this table<br>
 * TableRefInfo[] <b>getTableRefInfo()</b> - Get an Array containing all
 * relations to other tables<br>
 */
public final class StdData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * <i>int, Primary Key</i>
     */
    public static final int STD_STDZPLKEYI_IDX = 0;
    /**
     * <i>short, Primary Key</i>
     */
    public static final int STD_STDSTAKEYS_IDX = 1;
    /**
     * <i>short</i>
     */
    public static final int STD_STDDAUS_IDX = 2;

    /**
     * Entry order must match the _IDX constants, since every accessor looks up FIELDINFO[nIdx]; an
     * index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(STD_STDZPLKEYI_IDX, 9, 2, "stdzplkeyi", 0, 0),
        new FieldInfo(STD_STDSTAKEYS_IDX, 9, 1, "stdstakeys", 0, 0),
        new FieldInfo(STD_STDDAUS_IDX, 2, 1, "stddaus", 0, 0)
    };

    /**
     * Must stay declared after FIELDINFO: static fields initialize in text order, and an earlier
     * position would pass null.
     */
    public static final TableInfo TABLEINFO = new TableInfo("std", FIELDINFO, 0);

    /**
     * getKeyList hands this very array to every caller, so it must not be written to.
     */
    private static final int[] KEYLIST = { STD_STDZPLKEYI_IDX, STD_STDSTAKEYS_IDX };

    private int stdzplkeyi;
    private short stdstakeys;
    private short stddaus;

    public StdData() {
        super();
        clear();
    }

    public StdData(StdKeyObj key) {
        super();
        clear();
        // Only the key fields are taken; stddaus keeps 0 and the modified set ends up holding
        // exactly the key indexes. A null key throws NullPointerException here.
        this.stdzplkeyi = key.getStdzplkeyi();
        this.stdstakeys = key.getStdstakeys();
        this.modifiedFields.clear();
        for (int i : getKeyList()) {
            modifiedFields.add(i);
        }
    }

    public StdData(int stdzplkeyi, short stdstakeys) {
        super();
        clear();
        this.stdzplkeyi = stdzplkeyi;
        this.stdstakeys = stdstakeys;
        // Both key fields are marked modified; stddaus is not.
        modifiedFields.add(STD_STDZPLKEYI_IDX);
        modifiedFields.add(STD_STDSTAKEYS_IDX);
    }

    /**
     * Copy Constructor
     *
     * @param dataset Data set to copy
     */
    public StdData(StdData dataset) {
        super();
        // No clear() is needed, since assign overwrites every value and clears and refills all
        // three collections.
        assign(dataset);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#clone()
     */
    @Override
    public StdData clone() {
        // Goes through the copy constructor, so the collection contents are copied with addAll and
        // putAll rather than by Object.clone.
        return new StdData(this);
    }

    /**
     * Static method - Get the number of fields in this table.
     *
     * @return <i>Number of fields in this table</i>
     */
    public static int numStdFields() {
        return FIELDINFO.length;
    }

    /**
     * Static method - Get the type of field <b>nIdx</b>.
     *
     * @param nIdx
     * @return <i>Type of field</i>
     */
    public static int getStdFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Static method - Get the name of field <b>nIdx</b>.
     *
     * @param nIdx
     * @return <i>Name of field</i>
     */
    public static String getStdFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Static method - Get the flags of field <b>nIdx</b>.
     *
     * @param nIdx
     * @return <i>Flags of field</i>
     */
    public static int getStdFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Static method - Get the length of field <b>nIdx</b>.
     *
     * @param nIdx
     * @return <i>Length of field</i>
     */
    public static int getStdFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Static method - Get the index of field <b>fieldName</b>.
     *
     * @throws IllegalArgumentException if the fieldName is not found.
     * @param fieldName
     * @return <i>Index of field</i>
     */
    public static int findStdField(String fieldName) {
        int idx = DataSet.indexOf(StdData.class, fieldName);
        // indexOf reports an unknown name as -1, which becomes an exception here.
        if (idx != -1) {
            return idx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#numFields()
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldType(int)
     */
    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldName(int)
     */
    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldFlags(int)
     */
    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldLen(int)
     */
    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#createDataSet()
     */
    @Override
    public StdData createDataSet() {
        return new StdData();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getTabName()
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getFieldInfoArr()
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        // Returns the shared static array; a change made by a caller would affect every StdData.
        return FIELDINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getTableInfo()
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getTableRefInfo()
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        return StdDataRef.TABLEREFINFO;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The class is final, so this admits exactly StdData; a StdKeyObj with the same key is
        // rejected.
        if (!(value instanceof StdData)) {
            throw new IllegalArgumentException("Expected StdData");
        }
        StdData dataset = (StdData) value;
        stdzplkeyi = dataset.stdzplkeyi;
        stdstakeys = dataset.stdstakeys;
        stddaus = dataset.stddaus;
        // The modified set, conditions and not-bindable fields are replaced, not merged; a null
        // collection on the source leaves the one here empty.
        modifiedFields.clear();
        if (dataset.getModifiedFields() != null) {
            modifiedFields.addAll(dataset.getModifiedFields());
        }
        fieldConditions.clear();
        if (dataset.getFieldConditions() != null) {
            fieldConditions.putAll(dataset.getFieldConditions());
        }
        notBindableFields.clear();
        if (dataset.getNotBindableFields() != null) {
            notBindableFields.addAll(dataset.getNotBindableFields());
        }
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#clear()
     */
    @Override
    public void clear() {
        // Resets the values and the modified set only; field conditions and not-bindable fields
        // survive a clear.
        modifiedFields.clear();
        stdzplkeyi = 0;
        stdstakeys = 0;
        stddaus = 0;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof StdData) {
            StdData p = (StdData) value;
            // Compares field values only; the modified set and conditions are ignored, and a
            // StdKeyObj never matches.
            return stdzplkeyi == p.stdzplkeyi && stdstakeys == p.stdstakeys && stddaus == p.stddaus;
        }
        return false;
    }

    /**
     * Spreads the bits of a hash code to make it more suitable for hashtable
     * keys.
     *
     * @param hashCode hashcode input
     * @return Redistributed int
     */
    private final int smear(int hashCode) {
        // Folds high bits into the low ones. Example: input 0x10000 (stdzplkeyi 0, stdstakeys 1)
        // becomes 0x10010 after this line and 0x11211 is returned, so the key reaches the low
        // bits.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the two key fields feed the hash, with the same formula as StdKeyObj, so a row and
        // its key object hash alike. stddaus is left out, which still keeps equal objects hashing
        // equal because equals compares all three fields. The short is sign-extended before the
        // shift, so stdstakeys = -1 sets the whole upper half: 0xFFFF0000.
        return smear(stdzplkeyi ^ (stdstakeys << 16));
    }

    /**
     * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
     */
    public int getCMHash() {
        // Depends on stdzplkeyi alone, so every row with the same stdzplkeyi, and the matching
        // StdKeyObj, share this value; it differs from hashCode.
        return stdzplkeyi;
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getShortField(int)
     */
    @Override
    public short getShortField(int nIdx) {
        // Only the short fields answer; index 0 is an int and throws a type mismatch even though
        // it is a valid field.
        switch (nIdx) {
            case STD_STDSTAKEYS_IDX:
                return stdstakeys;
            case STD_STDDAUS_IDX:
                return stddaus;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#setShortField(int, short)
     */
    @Override
    public void setShortField(int nIdx, short value) {
        // The writability check runs before any field is touched, and the index is marked modified
        // only after the switch accepted it, so an unknown index changes nothing.
        assertIsWriteable();
        switch (nIdx) {
            case STD_STDSTAKEYS_IDX:
                stdstakeys = value;
                break;
            case STD_STDDAUS_IDX:
                stddaus = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
     */
    @Override
    public int getLongField(int nIdx) {
        // Despite the name this serves the int field, index 0 only.
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                return stdzplkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
     */
    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                stdzplkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#getNumericField(int)
     */
    @Override
    public int getNumericField(int nIdx) {
        // Accepts every field, widening the two shorts to int.
        switch (nIdx) {
            case STD_STDZPLKEYI_IDX:
                return stdzplkeyi;
            case STD_STDSTAKEYS_IDX:
                return stdstakeys;
            case STD_STDDAUS_IDX:
                return stddaus;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Create the primary key object.<br>
     * A primary key object only contains the key fields of a DataSet.
     *
     * @return <i>New primary key object</i>
     */
    @Override
    public StdKeyObj createKeyObj() {
        // Carries only the two keys; stddaus, conditions and not-bindable fields are dropped, and
        // both keys come out marked modified.
        return new StdKeyObj(stdzplkeyi, stdstakeys);
    }

    /**
     * Get a list, containing all indexes of the key fields
     *
     * @return <i>List of indexes</i>
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     *
     * @param value stdzplkeyi
     */
    public void setStdzplkeyi(int value) {
        assertIsWriteable();
        this.stdzplkeyi = value;
        modifiedFields.add(STD_STDZPLKEYI_IDX);
    }

    /**
     * @return stdzplkeyi
     */
    public int getStdzplkeyi() {
        return stdzplkeyi;
    }

    /**
     *
     * @param value stdzplkeyi
     * @param condition Condition value
     * @see ConditionEnum
     */
    public void setStdzplkeyi(int value, ConditionEnum condition) {
        setStdzplkeyi(value);
        // The value is set and marked first, then the condition replaces any earlier one for this
        // field.
        fieldConditions.put(STD_STDZPLKEYI_IDX, condition);
    }

    /**
     *
     * @param value stdstakeys
     */
    public void setStdstakeys(short value) {
        assertIsWriteable();
        this.stdstakeys = value;
        modifiedFields.add(STD_STDSTAKEYS_IDX);
    }

    /**
     * @return stdstakeys
     */
    public short getStdstakeys() {
        return stdstakeys;
    }

    /**
     *
     * @param value stdstakeys
     * @param condition Condition value
     * @see ConditionEnum
     */
    public void setStdstakeys(short value, ConditionEnum condition) {
        setStdstakeys(value);
        fieldConditions.put(STD_STDSTAKEYS_IDX, condition);
    }

    /**
     *
     * @param value stddaus
     */
    public void setStddaus(short value) {
        assertIsWriteable();
        this.stddaus = value;
        modifiedFields.add(STD_STDDAUS_IDX);
    }

    /**
     * @return stddaus
     */
    public short getStddaus() {
        return stddaus;
    }

    /**
     *
     * @param value stddaus
     * @param condition Condition value
     * @see ConditionEnum
     */
    public void setStddaus(short value, ConditionEnum condition) {
        setStddaus(value);
        fieldConditions.put(STD_STDDAUS_IDX, condition);
    }

    /**
     * Builder for creating StdData
     *
     */
    public static final class Builder {

        private final StdData data;

        /**
         * Constructor
         */
        public Builder() {
            this.data = new StdData();
        }

        /**
         * Constructor starting from a copy of the given data
         *
         * @param data Data to copy
         */
        public Builder(StdData data) {
            // Works on a copy, so later changes to the passed object do not reach the builder.
            this.data = data.clone();
        }

        /**
         * Build the StdData
         *
         * @return The StdData
         */
        public StdData build() {
            // Returns a copy, so the builder can be reused and later setter calls do not alter
            // objects already built.
            return data.clone();
        }

        /**
         *
         * @param value stdzplkeyi
         */
        public Builder setStdzplkeyi(int value) {
            // Setters act on the builder's own copy and pass through its writability check.
            data.setStdzplkeyi(value);
            return this;
        }

        /**
         *
         * @param value stdzplkeyi
         * @param condition Condition value
         * @see ConditionEnum
         */
        public Builder setStdzplkeyi(int value, ConditionEnum condition) {
            data.setStdzplkeyi(value, condition);
            return this;
        }

        /**
         *
         * @param value stdstakeys
         */
        public Builder setStdstakeys(short value) {
            data.setStdstakeys(value);
            return this;
        }

        /**
         *
         * @param value stdstakeys
         * @param condition Condition value
         * @see ConditionEnum
         */
        public Builder setStdstakeys(short value, ConditionEnum condition) {
            data.setStdstakeys(value, condition);
            return this;
        }

        /**
         *
         * @param value stddaus
         */
        public Builder setStddaus(short value) {
            data.setStddaus(value);
            return this;
        }

        /**
         *
         * @param value stddaus
         * @param condition Condition value
         * @see ConditionEnum
         */
        public Builder setStddaus(short value, ConditionEnum condition) {
            data.setStddaus(value, condition);
            return this;
        }

    }

}
