/*
 * Holds one sta row of eleven fields (three shorts, six ints and two strings), keyed by the short
 * at index 0. Values are read and written through named getters and setters or through typed
 * index-based calls. Each index-based call accepts only the indices whose Java type matches and
 * throws IllegalArgumentException for the rest. Writes call assertIsWriteable first and then
 * record their index in the inherited modifiedFields, and conditional setters also store a
 * ConditionEnum per index. assign copies all values and tracking collections and underlies the
 * copy constructor, clone and the nested Builder. Equality compares every field, but hashing uses
 * only the key.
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

public final class StaData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * Index constants give each field's position in FIELDINFO and the case labels of the
     * index-based accessors: shorts are 0, 2 and 4, ints are 1 and 5 through 9, and strings are 3
     * and 10.
     */
    public static final int STA_STAKEYS_IDX = 0;
    public static final int STA_STAABPKEYI_IDX = 1;
    public static final int STA_STASTAKEYS_IDX = 2;
    public static final int STA_STABEZC_IDX = 3;
    public static final int STA_STANUMS_IDX = 4;
    public static final int STA_STARECI_IDX = 5;
    public static final int STA_STACOLI_IDX = 6;
    public static final int STA_STARC2I_IDX = 7;
    public static final int STA_STARC3I_IDX = 8;
    public static final int STA_STARC4I_IDX = 9;
    public static final int STA_STAINAC_IDX = 10;

    /**
     * Entries are in index order, so FIELDINFO[nIdx] in the static and instance metadata getters
     * returns the matching field; an index outside 0..10 throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(STA_STAKEYS_IDX, 1, 1, "stakeys", 0, 0),
        new FieldInfo(STA_STAABPKEYI_IDX, 8, 2, "staabpkeyi", 0, 0),
        new FieldInfo(STA_STASTAKEYS_IDX, 10, 1, "stastakeys", 0, 0),
        new FieldInfo(STA_STABEZC_IDX, 0, 14, "stabezc", 40, 0),
        new FieldInfo(STA_STANUMS_IDX, 0, 1, "stanums", 0, 0),
        new FieldInfo(STA_STARECI_IDX, 2, 2, "stareci", 0, 0),
        new FieldInfo(STA_STACOLI_IDX, 2, 2, "stacoli", 0, 0),
        new FieldInfo(STA_STARC2I_IDX, 2, 2, "starc2i", 0, 0),
        new FieldInfo(STA_STARC3I_IDX, 2, 2, "starc3i", 0, 0),
        new FieldInfo(STA_STARC4I_IDX, 2, 2, "starc4i", 0, 0),
        new FieldInfo(STA_STAINAC_IDX, 2, 14, "stainac", 100, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("sta", FIELDINFO, 0);
    /**
     * Only stakeys forms the key, and createKeyObj, hashCode and getCMHash all rely on it alone.
     */
    private static final int[] KEYLIST = new int[]{0};

    private short stakeys;
    private int staabpkeyi;
    private short stastakeys;
    /**
     * The two string fields do not become null through clear or a setter: clear sets them to an
     * empty string, and every string setter rejects null.
     */
    private String stabezc;
    private short stanums;
    private int stareci;
    private int stacoli;
    private int starc2i;
    private int starc3i;
    private int starc4i;
    private String stainac;

    /**
     * Starts with zeros, empty strings and no modified fields.
     */
    public StaData() {
        clear();
    }

    /**
     * Copies only stakeys from the key and marks each index in KEYLIST, here just 0, as modified;
     * all other fields keep their cleared values. A null key throws NullPointerException.
     */
    public StaData(StaKeyObj key) {
        clear();
        this.stakeys = key.getStakeys();
        modifiedFields.clear();
        for (int field : this.getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Marks only index 0 modified, so the other cleared fields are not flagged as written.
     */
    public StaData(short stakeys) {
        clear();
        this.stakeys = stakeys;
        modifiedFields.add(0);
    }

    /**
     * Does not call clear, because assign overwrites every field and all three tracking
     * collections, so the copy starts from the source's state.
     */
    public StaData(final StaData dataset) {
        assign(dataset);
    }

    @Override
    public StaData clone() {
        return new StaData(this);
    }

    /**
     * These static metadata helpers give the same answers as the instance getters below but need
     * no StaData object.
     */
    public static int numStaFields() {
        return FIELDINFO.length;
    }

    public static int getStaFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getStaFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getStaFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getStaFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * indexOf signals an unknown name with -1, which is turned into an IllegalArgumentException
     * naming the field, so callers never receive -1.
     */
    public static int findStaField(String fieldName) {
        final int field = indexOf(StaData.class, fieldName);
        if (field != -1) return field;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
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

    @Override
    public StaData createDataSet() {
        return new StaData();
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
     * Returns the shared static array held by StaDataRef.
     */
    public TableRefInfo[] getTableRefInfo() {
        return StaDataRef.TABLEREFINFO;
    }

    /**
     * Any type other than StaData throws IllegalArgumentException after the null check. The
     * existing tracking state is cleared before copying, so the result mirrors the source rather
     * than merging with it.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof StaData) {
            StaData dataset = (StaData) value;

            this.stakeys = dataset.stakeys;
            this.staabpkeyi = dataset.staabpkeyi;
            this.stastakeys = dataset.stastakeys;
            this.stabezc = dataset.stabezc;
            this.stanums = dataset.stanums;
            this.stareci = dataset.stareci;
            this.stacoli = dataset.stacoli;
            this.starc2i = dataset.starc2i;
            this.starc3i = dataset.starc3i;
            this.starc4i = dataset.starc4i;
            this.stainac = dataset.stainac;

            this.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }

            this.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }

            this.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }

            return;
        }
        throw new IllegalArgumentException("Expected StaData");
    }

    /**
     * Resets every field and empties modifiedFields only; fieldConditions and notBindableFields
     * keep their entries.
     */
    public void clear() {
        this.modifiedFields.clear();

        stakeys = 0;
        staabpkeyi = 0;
        stastakeys = 0;
        stabezc = "";
        stanums = 0;
        stareci = 0;
        stacoli = 0;
        starc2i = 0;
        starc3i = 0;
        starc4i = 0;
        stainac = "";
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof StaData) {
            StaData other = (StaData) value;
            // Strings are compared with Objects.equals, so a null on either side cannot throw;
            // tracking state is not compared.
            return (this.stakeys == other.stakeys
                    && this.staabpkeyi == other.staabpkeyi
                    && this.stastakeys == other.stastakeys
                    && Objects.equals(this.stabezc, other.stabezc)
                    && this.stanums == other.stanums
                    && this.stareci == other.stareci
                    && this.stacoli == other.stacoli
                    && this.starc2i == other.starc2i
                    && this.starc3i == other.starc3i
                    && this.starc4i == other.starc4i
                    && Objects.equals(this.stainac, other.stainac));
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Only the key is hashed, which stays consistent with equals because equal objects share
        // stakeys. The short widens with its sign, and smear folds high bits down. For example,
        // stakeys 5 hashes to 5, while 4096 (0x1000) becomes 0x1001 after the first step and
        // 0x1001 ^ 0x20 ^ 0x100 = 0x1121 = 4385 after the second.
        int hashCode = (int) this.stakeys;
        return smear(hashCode);
    }

    /**
     * Returns the key widened to int, without smearing.
     */
    public int getCMHash() {
        return stakeys;
    }

    /**
     * Only indices 0, 2 and 4 hold shorts; any other index, including the int and string ones,
     * throws IllegalArgumentException.
     */
    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case 0: return this.stakeys;
            case 2: return this.stastakeys;
            case 4: return this.stanums;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // assertIsWriteable runs before the index is examined, and an invalid index throws before
        // modifiedFields is updated, so only real short fields are recorded as modified.
        assertIsWriteable();
        switch (nIdx) {
            case 0: this.stakeys = value; break;
            case 2: this.stastakeys = value; break;
            case 4: this.stanums = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Covers the six int fields: 1 and 5 through 9.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case 1: return this.staabpkeyi;
            case 5: return this.stareci;
            case 6: return this.stacoli;
            case 7: return this.starc2i;
            case 8: return this.starc3i;
            case 9: return this.starc4i;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
            case 1: this.staabpkeyi = value; break;
            case 5: this.stareci = value; break;
            case 6: this.stacoli = value; break;
            case 7: this.starc2i = value; break;
            case 8: this.starc3i = value; break;
            case 9: this.starc4i = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case 3: return this.stabezc;
            case 10: return this.stainac;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
assertIsWriteable();
        // Null is rejected before the switch, so neither string field can become null through this
        // path.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case 3: this.stabezc = value; break;
            case 10: this.stainac = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Widens the three shorts to int and returns the six ints unchanged; the string indices 3 and
     * 10 throw IllegalArgumentException.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case 0: return this.stakeys;
            case 1: return this.staabpkeyi;
            case 2: return this.stastakeys;
            case 4: return this.stanums;
            case 5: return this.stareci;
            case 6: return this.stacoli;
            case 7: return this.starc2i;
            case 8: return this.starc3i;
            case 9: return this.starc4i;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The key object is built from stakeys alone, matching KEYLIST.
     */
    @Override
    public StaKeyObj createKeyObj() {
        return new StaKeyObj(stakeys);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setStakeys(short value) {
        // assertIsWriteable runs before the assignment, and the index is recorded in
        // modifiedFields after it; the other plain setters follow the same order with their own
        // index.
        assertIsWriteable();
        this.stakeys = value;
        modifiedFields.add(0);
    }

    public short getStakeys() {
        return this.stakeys;
    }

/**
 * Stores the value through the plain setter, which calls assertIsWriteable and marks index 0, and
 * then records the condition under index 0. A later call replaces that condition, and the other
 * conditional setters work the same way with their own index.
 */
public void setStakeys(short value, ConditionEnum condition) {
        setStakeys(value);
        fieldConditions.put(0, condition);
    }

    public void setStaabpkeyi(int value) {
        assertIsWriteable();
        this.staabpkeyi = value;
        modifiedFields.add(1);
    }

    public int getStaabpkeyi() {
        return this.staabpkeyi;
    }

public void setStaabpkeyi(int value, ConditionEnum condition) {
        setStaabpkeyi(value);
        fieldConditions.put(1, condition);
    }

    public void setStastakeys(short value) {
        assertIsWriteable();
        this.stastakeys = value;
        modifiedFields.add(2);
    }

    public short getStastakeys() {
        return this.stastakeys;
    }

public void setStastakeys(short value, ConditionEnum condition) {
        setStastakeys(value);
        fieldConditions.put(2, condition);
    }

    public void setStabezc(String value) {
        // Null is rejected before assertIsWriteable, so a null value never marks index 3 modified.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.stabezc = value;
        modifiedFields.add(3);
    }

    public String getStabezc() {
        return this.stabezc;
    }

public void setStabezc(String value, ConditionEnum condition) {
        setStabezc(value);
        fieldConditions.put(3, condition);
    }

    public void setStanums(short value) {
        assertIsWriteable();
        this.stanums = value;
        modifiedFields.add(4);
    }

    public short getStanums() {
        return this.stanums;
    }

public void setStanums(short value, ConditionEnum condition) {
        setStanums(value);
        fieldConditions.put(4, condition);
    }

    public void setStareci(int value) {
        assertIsWriteable();
        this.stareci = value;
        modifiedFields.add(5);
    }

    public int getStareci() {
        return this.stareci;
    }

public void setStareci(int value, ConditionEnum condition) {
        setStareci(value);
        fieldConditions.put(5, condition);
    }

    public void setStacoli(int value) {
        assertIsWriteable();
        this.stacoli = value;
        modifiedFields.add(6);
    }

    public int getStacoli() {
        return this.stacoli;
    }

public void setStacoli(int value, ConditionEnum condition) {
        setStacoli(value);
        fieldConditions.put(6, condition);
    }

    public void setStarc2i(int value) {
        assertIsWriteable();
        this.starc2i = value;
        modifiedFields.add(7);
    }

    public int getStarc2i() {
        return this.starc2i;
    }

public void setStarc2i(int value, ConditionEnum condition) {
        setStarc2i(value);
        fieldConditions.put(7, condition);
    }

    public void setStarc3i(int value) {
        assertIsWriteable();
        this.starc3i = value;
        modifiedFields.add(8);
    }

    public int getStarc3i() {
        return this.starc3i;
    }

public void setStarc3i(int value, ConditionEnum condition) {
        setStarc3i(value);
        fieldConditions.put(8, condition);
    }

    public void setStarc4i(int value) {
        assertIsWriteable();
        this.starc4i = value;
        modifiedFields.add(9);
    }

    public int getStarc4i() {
        return this.starc4i;
    }

public void setStarc4i(int value, ConditionEnum condition) {
        setStarc4i(value);
        fieldConditions.put(9, condition);
    }

    public void setStainac(String value) {
        // Same checks and order as setStabezc, recording index 10.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.stainac = value;
        modifiedFields.add(10);
    }

    public String getStainac() {
        return this.stainac;
    }

public void setStainac(String value, ConditionEnum condition) {
        setStainac(value);
        fieldConditions.put(10, condition);
    }

    /**
     * Collects values on a private StaData and hands out copies. Every call delegates to the
     * StaData setters, so their assertIsWriteable and null checks apply here too and can throw
     * from a chained call.
     */
    public final static class Builder {
        private final StaData data;

        public Builder() {
            // A fresh builder starts from cleared values with nothing marked modified.
            data = new StaData();
        }

        public Builder(StaData data) {
            // Clones the source, so later builder calls leave the caller's object untouched.
            this.data = data.clone();
        }

        public StaData build() {
            // Returns a new copy each time, so one builder can produce several separate objects,
            // and further setter calls do not change objects already built.
            return this.data.clone();
        }

        /**
         * Each builder setter returns this for chaining; the value, its modified index and any
         * condition land on the wrapped object.
         */
        public Builder setStakeys(short value) {
            data.setStakeys(value);
            return this;
        }

        public Builder setStakeys(short value, ConditionEnum condition) {
            data.setStakeys(value, condition);
            return this;
        }

        public Builder setStaabpkeyi(int value) {
            data.setStaabpkeyi(value);
            return this;
        }

        public Builder setStaabpkeyi(int value, ConditionEnum condition) {
            data.setStaabpkeyi(value, condition);
            return this;
        }

        public Builder setStastakeys(short value) {
            data.setStastakeys(value);
            return this;
        }

        public Builder setStastakeys(short value, ConditionEnum condition) {
            data.setStastakeys(value, condition);
            return this;
        }

        public Builder setStabezc(String value) {
            data.setStabezc(value);
            return this;
        }

        public Builder setStabezc(String value, ConditionEnum condition) {
            data.setStabezc(value, condition);
            return this;
        }

        public Builder setStanums(short value) {
            data.setStanums(value);
            return this;
        }

        public Builder setStanums(short value, ConditionEnum condition) {
            data.setStanums(value, condition);
            return this;
        }

        public Builder setStareci(int value) {
            data.setStareci(value);
            return this;
        }

        public Builder setStareci(int value, ConditionEnum condition) {
            data.setStareci(value, condition);
            return this;
        }

        public Builder setStacoli(int value) {
            data.setStacoli(value);
            return this;
        }

        public Builder setStacoli(int value, ConditionEnum condition) {
            data.setStacoli(value, condition);
            return this;
        }

        public Builder setStarc2i(int value) {
            data.setStarc2i(value);
            return this;
        }

        public Builder setStarc2i(int value, ConditionEnum condition) {
            data.setStarc2i(value, condition);
            return this;
        }

        public Builder setStarc3i(int value) {
            data.setStarc3i(value);
            return this;
        }

        public Builder setStarc3i(int value, ConditionEnum condition) {
            data.setStarc3i(value, condition);
            return this;
        }

        public Builder setStarc4i(int value) {
            data.setStarc4i(value);
            return this;
        }

        public Builder setStarc4i(int value, ConditionEnum condition) {
            data.setStarc4i(value, condition);
            return this;
        }

        public Builder setStainac(String value) {
            data.setStainac(value);
            return this;
        }

        public Builder setStainac(String value, ConditionEnum condition) {
            // Goes through setStainac, so a null string throws here before any condition is
            // stored.
            data.setStainac(value, condition);
            return this;
        }
    }

}
