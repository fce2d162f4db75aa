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
 * Abstraction for table <code>bfv</code> in database.
 */
public final class BfvData extends DataSet
    implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int BFV_BFVBFLKEYI_IDX = 0;
    public static final int BFV_BFVKVTKEYI_IDX = 1;
    /**
     * The position of each entry has to match its BFV_*_IDX constant and the switch cases in the
     * field accessors.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        /* idx: 0 */ new FieldInfo(0, 9, 2, "bfvbflkeyi", 0, 0),
        /* idx: 1 */ new FieldInfo(1, 9, 2, "bfvkvtkeyi", 0, 0)
    };
    /**
     * Must stay below FIELDINFO. Static fields initialize in textual order, so moving this line up
     * would pass null.
     */
    public static final TableInfo TABLEINFO = new TableInfo("bfv", FIELDINFO, 0);
    /**
     * Both fields form the key, so a row is identified only by the pair.
     */
    private static final int[] KEYLIST = new int[] {0, 1};
    private int bfvbflkeyi;
    private int bfvkvtkeyi;

    public BfvData() {
        clear();
    }

    /**
     * Construct a BfvData instance from a {@link BfvKeyObj}.
     */
    public BfvData(final BfvKeyObj key) {
        this.clear();
        this.bfvbflkeyi = key.getBfvbflkeyi();
        this.bfvkvtkeyi = key.getBfvkvtkeyi();
        super.modifiedFields.clear();
        // Every key field is marked modified, whatever the key object had marked.
        for (final int field : this.getKeyList()) {
            super.modifiedFields.add(field);
        }
    }

    /**
     * Construct a BfvData instance and assign the values passed.
     */
    public BfvData(final int bfvbflkeyi, final int bfvkvtkeyi) {
        this.clear();
        this.bfvbflkeyi = bfvbflkeyi;
        this.bfvkvtkeyi = bfvkvtkeyi;
        super.modifiedFields.add(0);
        super.modifiedFields.add(1);
    }

    /**
     * Does not call clear(), because assign overwrites both values and all three collections.
     */
    public BfvData(final BfvData dataset) {
        this.assign(dataset);
    }

    @Override
    public BfvData clone() {
        return new BfvData(this);
    }

    //region static field informations
    /**
     * Get number of fields.
     *
     * @return number of fields
     */
    public static int numBfvFields() {
        return FIELDINFO.length;
    }

    /**
     * Get type of a specific field.
     *
     * @param nIdx index
     *
     * @return type of field
     *
     * @throws IndexOutOfBoundsException
     */
    public static int getBfvFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get name of a specific field.
     *
     * @param nIdx index
     *
     * @return name of field
     *
     * @throws IndexOutOfBoundsException
     */
    public static String getBfvFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get flags of a specific field.
     *
     * @param nIdx index
     *
     * @return flags
     *
     * @throws IndexOutOfBoundsException
     */
    public static int getBfvFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get length of a specific field.
     *
     * @param nIdx index
     *
     * @return length of field
     *
     * @throws IndexOutOfBoundsException
     */
    public static int getBfvFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Find index of a field.
     *
     * @param fieldName name of field
     *
     * @return index of field
     *
     * @throws IllegalArgumentException if the field is not found
     */
    public static int findBfvField(final String fieldName) {
        final int indexOf = indexOf(BfvData.class, fieldName);
        // indexOf reports an unknown name as -1, which becomes an exception here.
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }
    //endregion

    //region field informations
    /**
     * Get number of fields.
     *
     * @return number of fields.
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Get type of a specific field.
     *
     * @param nIdx index
     *
     * @return type of field
     *
     * @throws IndexOutOfBoundsException
     */
    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get name of a specific field.
     *
     * @param nIdx index
     *
     * @return name of field
     *
     * @throws IndexOutOfBoundsException
     */
    @Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get flags of a specific field.
     *
     * @param nIdx index
     *
     * @return flags
     *
     * @throws IndexOutOfBoundsException
     */
    @Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get length of a specific field.
     *
     * @param nIdx index
     *
     * @return length of field
     *
     * @throws IndexOutOfBoundsException
     */
    @Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    //endregion

    /**
     * Create a second new instance of BfvData.
     *
     * @return new BfvData
     */
    @Override
    public BfvData createDataSet() {
        return new BfvData();
    }

    /**
     * Get name of table.
     *
     * @return name of table
     */
    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Get field informations as array.
     *
     * @return field informations as array.
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Get table information for building SQL queries.
     *
     * @return all field information
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Get table information for relations.
     *
     * @return array relation informations
     */
    @Override
    public TableRefInfo[] getTableRefInfo() {
        return BfvDataRef.TABLEREFINFO;
    }

    /**
     * Assign row to current row.
     *
     * @param value row to assign
     *
     * @throws IllegalArgumentException if value is not a BfvData
     */
    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // After the null check, any other type, including BfvKeyObj, is rejected with
        // IllegalArgumentException.
        if (value instanceof final BfvData dataset) {
            this.bfvbflkeyi = dataset.bfvbflkeyi;
            this.bfvkvtkeyi = dataset.bfvkvtkeyi;

            // Each collection is cleared before copying, so nothing from this row's earlier state
            // survives. A null collection on the source leaves it empty here.
            super.modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                super.modifiedFields.addAll(dataset.getModifiedFields());
            }

            super.fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                super.fieldConditions.putAll(dataset.getFieldConditions());
            }

            super.notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                super.notBindableFields.addAll(dataset.getNotBindableFields());
            }
            return;
        }

        throw new IllegalArgumentException("Expected BfvData");
    }

    /**
     * Clear all fields of row.
     */
    @Override
    public void clear() {
        // Only the values and the modified set are reset. Field conditions and not-bindable fields
        // stay as they are.
        super.modifiedFields.clear();

        this.bfvbflkeyi = 0;
        this.bfvkvtkeyi = 0;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof final BfvData other) {
            // Equality compares only the two key values. Modified fields, conditions and
            // not-bindable fields are ignored, which keeps equals consistent with hashCode.
            return this.bfvbflkeyi == other.bfvbflkeyi && this.bfvkvtkeyi == other.bfvkvtkeyi;
        }

        return false;
    }

    /*
     * Spreads the bits of a hash code.
     */
    private final int smear(int hashCode) {
        // Folds the higher bits into the lower ones, which hash tables use to pick a bucket. It
        // depends only on its argument, so equal keys always smear to the same value.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The second key value is shifted 16 bits before the XOR, so the two values mostly occupy
        // different bits. For (1, 2) the input is 1 ^ 131072 = 131073, and smear turns it into
        // 140323. Pairs whose bits line up still give the same hash: (65536, 0) and (0, 1) both
        // feed in 65536.
        return this.smear((this.bfvbflkeyi) ^ (this.bfvkvtkeyi << 16));
    }

    /**
     * Get primary key as int for hash map index.
     *
     * @return primary key
     */
    @Override
    public int getCMHash() {
        // Uses only the first key value, so rows that share bfvbflkeyi but differ in bfvkvtkeyi
        // get the same hash.
        return this.bfvbflkeyi;
    }


    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#getLongField(int)
     */
    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
        case 0:
            return this.bfvbflkeyi;
        case 1:
            return this.bfvkvtkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#setLongField(int,
     *      int)
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        // The writeable check runs first, so a refused write leaves the value and the modified set
        // unchanged.
        this.assertIsWriteable();
        switch (nIdx) {
        case 0:
            this.bfvbflkeyi = value;
            break;
        case 1:
            this.bfvkvtkeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for index 0 or 1. An unknown index throws before anything is recorded.
        super.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
        case BFV_BFVBFLKEYI_IDX:
            return this.bfvbflkeyi;
        case BFV_BFVKVTKEYI_IDX:
            return this.bfvkvtkeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public BfvKeyObj createKeyObj() {
        return new BfvKeyObj(this.bfvbflkeyi, this.bfvkvtkeyi);
    }

    /**
     * Get list of primary keys.
     *
     * @return list of primary keys
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set value for field <strong>bfvbflkeyi</strong> in database row.
     *
     * @param value int value
     */
    public void setBfvbflkeyi(final int value) {
        this.assertIsWriteable();
        this.bfvbflkeyi = value;
        super.modifiedFields.add(BFV_BFVBFLKEYI_IDX);
    }

    /**
     * Get int value of field <strong>bfvbflkeyi</strong> from database row.
     *
     * @return int value
     */
    public int getBfvbflkeyi() {
        return this.bfvbflkeyi;
    }

    /**
     * Set value and where condition for bfvbflkeyi.
     *
     * @param value int value
     * @param condition condition for bfvbflkeyi
     */
    public void setBfvbflkeyi(final int value, final ConditionEnum condition) {
        this.setBfvbflkeyi(value);
        // The condition is stored per field index, and a later call for the same field replaces
        // it.
        super.fieldConditions.put(BFV_BFVBFLKEYI_IDX, condition);
    }

    /**
     * Set value for field <strong>bfvkvtkeyi</strong> in database row.
     *
     * @param value int value
     */
    public void setBfvkvtkeyi(final int value) {
        this.assertIsWriteable();
        this.bfvkvtkeyi = value;
        super.modifiedFields.add(BFV_BFVKVTKEYI_IDX);
    }

    /**
     * Get int value of field <strong>bfvkvtkeyi</strong> from database row.
     *
     * @return int value
     */
    public int getBfvkvtkeyi() {
        return this.bfvkvtkeyi;
    }

    /**
     * Set value and where condition for bfvkvtkeyi.
     *
     * @param value int value
     * @param condition condition for bfvkvtkeyi
     */
    public void setBfvkvtkeyi(final int value, final ConditionEnum condition) {
        this.setBfvkvtkeyi(value);
        super.fieldConditions.put(BFV_BFVKVTKEYI_IDX, condition);
    }

    /**
     * Works on a copy. The constructor clones the given row and build returns a fresh clone, so
     * later setter calls on the builder do not change the values of the given row or of rows
     * already built.
     */
    public static final class Builder {

        private final BfvData data;

        public Builder() {
            this.data = new BfvData();
        }

        public Builder(final BfvData data) {
            this.data = data.clone();
        }

        public BfvData build() {
            return this.data.clone();
        }

        public Builder setBfvbflkeyi(final int value) {
            this.data.setBfvbflkeyi(value);
            return this;
        }

        public Builder setBfvbflkeyi(final int value, final ConditionEnum refType) {
            this.data.setBfvbflkeyi(value, refType);
            return this;
        }

        public Builder setBfvkvtkeyi(final int value) {
            this.data.setBfvkvtkeyi(value);
            return this;
        }

        public Builder setBfvkvtkeyi(final int value, final ConditionEnum refType) {
            this.data.setBfvkvtkeyi(value, refType);
            return this;
        }
    }
}
