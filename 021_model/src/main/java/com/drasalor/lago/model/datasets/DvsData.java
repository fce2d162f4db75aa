/*
 * Represents one dvs row as five typed values: an int key, two int columns that DvsDataRef links
 * to DvaData and KavData, and two shorts. Values are reached through named getters and setters or
 * by field index. By index, int and short fields have separate switch-based accessors, and
 * getNumericField reads any of them as an int. Each setter checks writeability, stores the value
 * and then records its index in modifiedFields; the condition overloads also store a ConditionEnum
 * for that index. createKeyObj turns the row into a DvsKeyObj, and the nested Builder assembles
 * rows on a private copy.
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

public final class DvsData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Field indices must equal each entry's position in FIELDINFO and the case labels of the
     * index-based accessors. KEYLIST names only index 0.
     */
    public static final int DVS_DVSKEYI_IDX = 0;

    public static final int DVS_DVSDVAKEYI_IDX = 1;

    public static final int DVS_DVSKAVKEYI_IDX = 2;

    public static final int DVS_DVSSPNS_IDX = 3;

    public static final int DVS_DVSVNRS_IDX = 4;

    /**
     * 0: dvskeyi (primary)
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(DVS_DVSKEYI_IDX, 1, 2, "dvskeyi", 0, 0 ),
        new FieldInfo(DVS_DVSDVAKEYI_IDX, 8, 2, "dvsdvakeyi", 0, 0 ), 
        new FieldInfo(DVS_DVSKAVKEYI_IDX, 8, 2, "dvskavkeyi", 0, 0 ), 
        new FieldInfo(DVS_DVSSPNS_IDX, 0, 1, "dvsspns", 0, 0 ),
        new FieldInfo(DVS_DVSVNRS_IDX, 0, 1, "dvsvnrs", 0, 0 )
    };

    /**
     * Infos for DVS
     */
    public static final TableInfo TABLEINFO = new TableInfo("dvs", FIELDINFO, 0);
    /**
     * Key field indices
     */
    private static final int[] KEYLIST = new int[]{
        DVS_DVSKEYI_IDX
    };
    /**
     * Field Values
     */
    private int dvskeyi;
    private int dvsdvakeyi;
    private int dvskavkeyi;
    /**
     * Short columns are read through getShortField, not getLongField.
     */
    private short dvsspns;
    private short dvsvnrs;

    public DvsData() {
        clear();
    }

    /**
     * Copies only the key value. After clearing, exactly the key-list indices are marked modified,
     * so the other fields stay 0 and unmarked. A null key throws NullPointerException.
     */
    public DvsData(final DvsKeyObj key) {
        clear();
        this.dvskeyi = key.getDvskeyi();

        modifiedFields.clear();
        for(int idx : getKeyList())
            modifiedFields.add(idx);
    }

    /**
     * Sets only the key and marks only its index modified.
     */
    public DvsData(final int dvskeyi) {
        clear();
        this.dvskeyi = dvskeyi;
        modifiedFields.add(DVS_DVSKEYI_IDX);
    }

    /**
     * Copy constructor through assign; clone depends on it to carry over all five values and the
     * tracking collections.
     */
    public DvsData(final DvsData dataset) {
        assign(dataset);
    }

    @Override
    public DvsData clone() {
        return new DvsData(this);
    }

    /**
     * Static counterparts of the instance metadata methods, usable without an instance. An index
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int numDvsFields() {
        return FIELDINFO.length;
    }

    public static int getDvsFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getDvsFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getDvsFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getDvsFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * A -1 from indexOf counts as an unknown name and becomes an IllegalArgumentException, so this
     * method never returns -1.
     */
    public static int findDvsField(final String fieldName) {
        int fieldIdx = indexOf(DvsData.class, fieldName);
        if (fieldIdx != -1) {
            return fieldIdx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
    public DvsData createDataSet() {
        return new DvsData();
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
     * Returns the shared static DvsDataRef array, so every instance reports the same relations.
     */
    public TableRefInfo[] getTableRefInfo() {
        return DvsDataRef.TABLEREFINFO;
    }

    /**
     * Replaces all five values and clears each tracking collection before copying the source's
     * entries; a null source collection leaves it empty. Any non-DvsData argument throws
     * IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof DvsData) {
            DvsData dataset = (DvsData) value;
            this.dvskeyi = dataset.dvskeyi;
            this.dvsdvakeyi = dataset.dvsdvakeyi;
            this.dvskavkeyi = dataset.dvskavkeyi;
            this.dvsspns = dataset.dvsspns;
            this.dvsvnrs = dataset.dvsvnrs;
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
        } else {
            throw new IllegalArgumentException("Expected DvsData");
        }
    }

    /**
     * Zeroes all five values and modifiedFields only; fieldConditions and notBindableFields are
     * kept.
     */
    public void clear() {
        modifiedFields.clear();
        dvskeyi = 0;
        dvsdvakeyi = 0;
        dvskavkeyi = 0;
        dvsspns = 0;
        dvsvnrs = 0;
    }

    /**
     * Compares all five values but no tracking state. hashCode uses only the key, which still
     * agrees with equals because equal rows have equal keys.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof DvsData) {
            DvsData other = (DvsData) value;
            return (this.dvskeyi == other.dvskeyi)
                    && (this.dvsdvakeyi == other.dvsdvakeyi)
                    && (this.dvskavkeyi == other.dvskavkeyi)
                    && (this.dvsspns == other.dvsspns )
                    && (this.dvsvnrs == other.dvsvnrs);
        }
        return false;
    }
    /**
     * Spreads upper key bits into the low bits. 16 becomes 17, since only the shift by 4 is
     * non-zero. Values below 16 come back unchanged.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode() {
        return smear(dvskeyi);
    }

    /**
     * CMHashable
     *
     * @return hashCode
     *
     */
    public int getCMHash() {
        // Raw key, not smeared like hashCode.
        return dvskeyi;
    }

    /**
     * Only the two short fields are valid here; asking for an int field throws rather than
     * converting.
     */
    @Override
    public short getShortField(final int nIdx) {
        switch (nIdx) {
            case DVS_DVSSPNS_IDX:
                return dvsspns;
            case DVS_DVSVNRS_IDX:
                return dvsvnrs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @param nIdx field index
     * @param value new value
     * @exception IllegalArgumentException if type is mismatching
     */
    @Override
    public void setShortField(final int nIdx, final short value) {
        // Checked before the switch, so if this throws, no field or tracking state has changed.
        assertIsWriteable();

        switch (nIdx) {
            case DVS_DVSSPNS_IDX:
                dvsspns = value;
                break;   
            case DVS_DVSVNRS_IDX:
                dvsvnrs = value;
                break;   
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid index, so a bad index leaves modifiedFields as it was.
        modifiedFields.add(nIdx);
    }

    /**
     * Covers the three int fields, indices 0 to 2; the short indices 3 and 4 throw.
     */
    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case DVS_DVSKEYI_IDX:
                return dvskeyi;
            case DVS_DVSDVAKEYI_IDX:
                return dvsdvakeyi;
            case DVS_DVSKAVKEYI_IDX:
                return dvskavkeyi;	
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @param nIdx field index
     * @param value new value
     * @exception IllegalArgumentException if type is mismatching
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();

        switch (nIdx) {
            case DVS_DVSKEYI_IDX:
                dvskeyi = value;
                break;
            case DVS_DVSDVAKEYI_IDX:
                dvsdvakeyi = value;
                break;
            case DVS_DVSKAVKEYI_IDX:
                dvskavkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }
    
    /**
     * Reads every field as an int and keeps the sign when widening a short: a dvsvnrs of -3
     * returns -3.
     */
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case DVS_DVSKEYI_IDX:
                return dvskeyi;
            case DVS_DVSDVAKEYI_IDX:
                return dvsdvakeyi;
            case DVS_DVSKAVKEYI_IDX:
                return dvskavkeyi;
            case DVS_DVSSPNS_IDX:
                return dvsspns;
            case DVS_DVSVNRS_IDX:
                return dvsvnrs;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns correct key object
     *
     * @return Key object
     */
    @Override
    public DvsKeyObj createKeyObj() {
        // The new key holds the current dvskeyi and is marked modified by its int constructor.
        // Later changes to this row do not reach it.
        return new DvsKeyObj(dvskeyi);
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Setters follow a fixed order: writeability check, assignment, then marking the index
     * modified.
     */
    public void setDvskeyi(final int value) {
        assertIsWriteable();
        this.dvskeyi = value;
        modifiedFields.add(DVS_DVSKEYI_IDX);
    }

    public int getDvskeyi() {
        return dvskeyi;
    }

    public void setDvskeyi(final int value, final ConditionEnum condition) {
        // The condition is stored only after setDvskeyi returns, so if that call throws, no
        // condition is recorded.
        setDvskeyi(value);
        fieldConditions.put(DVS_DVSKEYI_IDX, condition);
    }

    public void setDvsdvakeyi(final int value) {
        assertIsWriteable();
        this.dvsdvakeyi = value;
        modifiedFields.add(DVS_DVSDVAKEYI_IDX);
    }

    public int getDvsdvakeyi() {
        return dvsdvakeyi;
    }

    public void setDvsdvakeyi(final int value, final ConditionEnum condition) {
        setDvsdvakeyi(value);
        fieldConditions.put(DVS_DVSDVAKEYI_IDX, condition);
    }

    public void setDvskavkeyi(final int value) {
        assertIsWriteable();
        this.dvskavkeyi = value;
        modifiedFields.add(DVS_DVSKAVKEYI_IDX);
    }

    public int getDvskavkeyi() {
        return dvskavkeyi;
    }

    public void setDvskavkeyi(final int value, final ConditionEnum condition) {
        setDvskavkeyi(value);
        fieldConditions.put(DVS_DVSKAVKEYI_IDX, condition);
    }

    public void setDvsspns(final short value) {
        assertIsWriteable();
        this.dvsspns = value;
        modifiedFields.add(DVS_DVSSPNS_IDX);
    }

    public short getDvsspns() {
        return dvsspns;
    }

    public void setDvsspns(final short value, final ConditionEnum condition) {
        setDvsspns(value);
        fieldConditions.put(DVS_DVSSPNS_IDX, condition);
    }

    public void setDvsvnrs(final short value) {
        assertIsWriteable();
        this.dvsvnrs = value;
        modifiedFields.add(DVS_DVSVNRS_IDX);
    }

    public short getDvsvnrs() {
        return dvsvnrs;
    }

    public void setDvsvnrs(final short value, final ConditionEnum condition) {
        setDvsvnrs(value);
        fieldConditions.put(DVS_DVSVNRS_IDX, condition);
    }

    /**
     * Collects values on its own DvsData, so the same writeability checks and change tracking
     * apply as on a row.
     */
    public static final class Builder {

        private final DvsData data;

        public Builder() {
            data = new DvsData();
        }

        public Builder(DvsData data) {
            // Clones the argument, so later edits to it do not affect the builder; a null argument
            // throws NullPointerException.
            this.data = data.clone();
        }

        public DvsData build() {
            // Returns a fresh clone each time, so one builder can produce several independent
            // rows. Setting a field between two build calls changes only the second result.
            return data.clone();
        }

        public Builder setDvskeyi(int value) {
            data.setDvskeyi(value);
            return this;
        }

        public Builder setDvskeyi(int value, ConditionEnum condition) {
            data.setDvskeyi(value, condition);
            return this;
        }

        public Builder setDvsdvakeyi(int value) {
            data.setDvsdvakeyi(value);
            return this;
        }

        public Builder setDvsdvakeyi(int value, ConditionEnum condition) {
            data.setDvsdvakeyi(value, condition);
            return this;
        }
        public Builder setDvskavkeyi(int value) {
            data.setDvskavkeyi(value);
            return this;
        }

        public Builder setDvskavkeyi(int value, ConditionEnum condition) {
            data.setDvskavkeyi(value, condition);
            return this;
        }

        public Builder setDvsspns(short value) {
            data.setDvsspns(value);
            return this;
        }

        public Builder setDvsspns(short value, ConditionEnum condition) {
            data.setDvsspns(value, condition);
            return this;
        }

        public Builder setDvsvnrs(short value) {
            data.setDvsvnrs(value);
            return this;
        }

        public Builder setDvsvnrs(short value, ConditionEnum condition) {
            data.setDvsvnrs(value, condition);
            return this;
        }
    }
}
