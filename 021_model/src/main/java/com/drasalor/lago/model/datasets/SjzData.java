/*
 * Holds one row of table "sjz": a short sjzstakeys column and an int sjzjsekeyi column, both
 * listed in KEYLIST so that together they form the key that createKeyObj turns into an SjzKeyObj.
 * Static FIELDINFO and TABLEINFO describe the columns, and the typed getters and setters dispatch
 * on the field index. Each setter checks assertIsWriteable and records the index in
 * modifiedFields, and the condition overloads also fill fieldConditions. assign copies both values
 * plus the three tracking collections, references to other tables come from SjzDataRef, and the
 * nested Builder edits a private copy and hands out clones.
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

public final class SjzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    static final public int SJZ_SJZSTAKEYS_IDX            = 0;
    static final public int SJZ_SJZJSEKEYI_IDX            = 1;

    static final public FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(SJZ_SJZSTAKEYS_IDX, 9, 1, "sjzstakeys", 0, 0),
        new FieldInfo(SJZ_SJZJSEKEYI_IDX, 9, 2, "sjzjsekeyi", 0, 0)
    };

    static public final TableInfo TABLEINFO = new TableInfo("sjz", FIELDINFO, 0);
    static private final int[] KEYLIST = { 0, 1 };

    private short sjzstakeys;

    private int sjzjsekeyi;


    public SjzData() {
        clear();
    }

    /**
     * Copies both key parts from the key object and marks every index in KEYLIST as modified; a
     * null key throws NullPointerException at the first getter.
     */
    public SjzData(SjzKeyObj key) {
        clear();

        this.sjzstakeys = key.getSjzstakeys();
        this.sjzjsekeyi = key.getSjzjsekeyi();

        modifiedFields.clear();
        for (final int keyId : getKeyList()) {
            modifiedFields.add(keyId);
        }
    }

    /**
     * Marks the two indices directly rather than walking KEYLIST; both approaches give the same
     * set while KEYLIST is {0, 1}.
     */
    public SjzData(short sjzstakeys, int sjzjsekeyi) {
        clear();

        this.sjzstakeys = sjzstakeys;
        this.sjzjsekeyi = sjzjsekeyi;
        modifiedFields.add(SJZ_SJZSTAKEYS_IDX);
        modifiedFields.add(SJZ_SJZJSEKEYI_IDX);
    }

    /**
     * Relies on assign alone, so the null check and type check in assign apply to the source.
     */
    public SjzData(SjzData dataset) {
        assign(dataset);
    }

    @Override
    public SjzData clone() {
        return new SjzData(this);
    }

    static public int numSjzFields() { return FIELDINFO.length; }
    static public int getSjzFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    static public String getSjzFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    static public int getSjzFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    static public int getSjzFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    static public int findSjzField(String fieldName) {
        // A -1 result from DataSet.indexOf becomes an IllegalArgumentException here; any other
        // result is returned as the index.
        int nIdx = DataSet.indexOf(SjzData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        }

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
    public SjzData createDataSet() {
        return new SjzData();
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
        // The array is shared from SjzDataRef: sjzjsekeyi is paired with the JseData table and
        // sjzstakeys with the StaData table.
        return SjzDataRef.TABLEREFINFO;
    }

    public void assign(AbstractDataSet value) {
        // Null fails in SafeGuard; a non-null value of any other class reaches the
        // IllegalArgumentException below.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof final SjzData dataset) {
            sjzstakeys = dataset.sjzstakeys;
            sjzjsekeyi = dataset.sjzjsekeyi;

            // Each collection is emptied before copying so that nothing from this object's earlier
            // state remains.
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

            return;
        }

        throw new IllegalArgumentException("Expected SjzData");
    }

    public void clear() {
        // fieldConditions and notBindableFields are left untouched; only modifiedFields and the
        // two values are reset.
        modifiedFields.clear();

        sjzstakeys = 0;
        sjzjsekeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof final SjzData other) {
            // Both key parts must match; the tracking collections are not compared.
            return sjzstakeys == other.sjzstakeys
                && sjzjsekeyi == other.sjzjsekeyi;
        }

        return false;
    }

    // Spreads the higher bits downward for a better hash distribution
    private final int smear(int hashCode) {
        // For sjzstakeys 3 and sjzjsekeyi 2, the input 0x20003 becomes 0x20023 here, and the next
        // line gives 0x20023 ^ 0x400 ^ 0x2002 = 0x22421.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The short is sign-extended before the XOR, so sjzstakeys -1 flips all the high bits: -1
        // with sjzjsekeyi 2 gives 0xFFFDFFFF before smearing.
        int hash = sjzstakeys ^ (sjzjsekeyi << 16);

        return smear(hash);
    }

    public int getCMHash() {
        // Uses only sjzstakeys, so rows that differ only in sjzjsekeyi share this hash.
        return sjzstakeys;
    }

    @Override
    public short getShortField(int nIdx) {
        // Only index 0 holds a short; asking for index 1 here throws even though it is a valid
        // field.
        switch(nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                return sjzstakeys;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();

        switch(nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                sjzstakeys = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(int nIdx) {
        // Only index 1 holds an int; index 0 must be read through getShortField or
        // getNumericField.
        switch(nIdx) {
            case SJZ_SJZJSEKEYI_IDX:
                return sjzjsekeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();

        switch(nIdx) {
            case SJZ_SJZJSEKEYI_IDX:
                sjzjsekeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getNumericField(int nIdx) {
        // Both fields widen to int here, so this is the one accessor that accepts either index.
        switch(nIdx) {
            case SJZ_SJZSTAKEYS_IDX:
                return sjzstakeys;
            case SJZ_SJZJSEKEYI_IDX:
                return sjzjsekeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public SjzKeyObj createKeyObj() {
        // The key takes the current values whether or not they were ever set, so a cleared row
        // yields the key (0, 0).
        return new SjzKeyObj(sjzstakeys, sjzjsekeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSjzstakeys(short value) {
        assertIsWriteable();
        sjzstakeys = value;

        modifiedFields.add(SJZ_SJZSTAKEYS_IDX);
    }

    public short getSjzstakeys() {
        return sjzstakeys;
    }

    public void setSjzstakeys(short value, ConditionEnum condition) {
        setSjzstakeys(value);

        fieldConditions.put(SJZ_SJZSTAKEYS_IDX, condition);
    }

    public void setSjzjsekeyi(int value) {
        assertIsWriteable();
        sjzjsekeyi = value;

        modifiedFields.add(SJZ_SJZJSEKEYI_IDX);
    }

    public int getSjzjsekeyi() {
        return sjzjsekeyi;
    }

    public void setSjzjsekeyi(int value, ConditionEnum condition) {
        setSjzjsekeyi(value);

        fieldConditions.put(SJZ_SJZJSEKEYI_IDX, condition);
    }

    static public final class Builder {
        /**
         * The builder owns this instance and never hands it out directly, only as clones.
         */
        private final SjzData data;

        public Builder() {
            data = new SjzData();
        }

        public Builder(SjzData data) {
            // Cloning keeps later setter calls from changing the caller's SjzData, and the clone
            // carries over its modified fields and conditions.
            this.data = data.clone();
        }

        public SjzData build() {
            // Each call returns a fresh clone, so building twice gives two separate equal objects,
            // and later setter calls do not change objects already built.
            return data.clone();
        }

        public Builder setSjzstakeys(short value) {
            data.setSjzstakeys(value);
            return this;
        }

        public Builder setSjzstakeys(short value, ConditionEnum condition) {
            // Delegates to the data's own overload, which marks the field modified before storing
            // the condition.
            data.setSjzstakeys(value, condition);
            return this;
        }

        public Builder setSjzjsekeyi(int value) {
            data.setSjzjsekeyi(value);
            return this;
        }

        public Builder setSjzjsekeyi(int value, ConditionEnum condition) {
            data.setSjzjsekeyi(value, condition);
            return this;
        }
    }
}
