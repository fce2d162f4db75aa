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
 * Abstraction for primary key object for table <code>bfv</code> in database.
 */
public final class BfvKeyObj extends DataSetKey
    implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int BFV_BFVBFLKEYI_IDX = 0;
    public static final int BFV_BFVKVTKEYI_IDX = 1;
    /**
     * Field information.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        /* idx: 0 */ new FieldInfo(0, 9, 2, "bfvbflkeyi", 0, 0),
        /* idx: 1 */ new FieldInfo(1, 9, 2, "bfvkvtkeyi", 0, 0)
    };

    /**
     * Declared after FIELDINFO because static fields initialize in textual order and this line
     * reads that array.
     */
    public static final TableInfo TABLEINFO = new TableInfo("bfv", FIELDINFO, 0);

    /**
     * Primary key list.
     */
    private static final int[] KEYLIST = new int[] {
        0, 1
    };

    private int bfvbflkeyi;
    private int bfvkvtkeyi;

    public BfvKeyObj() {
        this.clear();
    }

    /**
     * Construct a BfvKeyObj instance and assign the values passed.
     */
    public BfvKeyObj(final int bfvbflkeyi, final int bfvkvtkeyi) {
        this.clear();
        this.bfvbflkeyi = bfvbflkeyi;
        this.bfvkvtkeyi = bfvkvtkeyi;
        // Both fields are marked modified, even when the value passed is 0.
        super.modifiedFields.add(0);
        super.modifiedFields.add(1);
    }

    @Override
    public BfvKeyObj clone() {
        return new BfvKeyObj(this);
    }

    /**
     * Does not call clear(), because assign replaces both values and all collections.
     */
    public BfvKeyObj(final BfvKeyObj dataset) {
        this.assign(dataset);
    }

    @Override
    public BfvData createReferencedDataSet() {
        // The returned row is empty; the key values are not carried over.
        return new BfvData();
    }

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
     * Create Second new instance of BfvKeyObj.
     *
     * @return new BfvKeyObj
     */
    @Override
    public BfvKeyObj createDataSet() {
        return new BfvKeyObj();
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
        // A key object has no relations, and a new empty array is returned on each call.
        return new TableRefInfo[] {};
    }

    /**
     * Assign row to current row.
     *
     * @param value row to assign
     *
     * @throws IllegalArgumentException if value is not a BfvKeyObj
     */
    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // BfvData is rejected here as well, since it is a different type.
        if (value instanceof final BfvKeyObj dataset) {
            this.bfvbflkeyi = dataset.bfvbflkeyi;
            this.bfvkvtkeyi = dataset.bfvkvtkeyi;

            // Collections are cleared before copying so entries from the earlier state do not
            // remain. A null collection on the source leaves them empty.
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

        throw new IllegalArgumentException("Expected BfvKeyObj");
    }

    /**
     * Clear all fields of row.
     */
    @Override
    public void clear() {
        // Only the values and the modified set are reset. Conditions and not-bindable fields are
        // kept.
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

        if (value instanceof final BfvKeyObj other) {
            // Only the two key values take part, matching hashCode. A BfvData holding the same
            // values is not equal because the type differs.
            return this.bfvbflkeyi == other.bfvbflkeyi && this.bfvkvtkeyi == other.bfvkvtkeyi;
        }

        return false;
    }

    /*
     * Spreads the bits of a hash code.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Gives the same hash as BfvData for the same pair, e.g. 140323 for (1, 2). Pairs like
        // (65536, 0) and (0, 1) collide because the second value is shifted 16 bits.
        return this.smear((this.bfvbflkeyi) ^ (this.bfvkvtkeyi << 16));
    }

    /**
     * Get primary key as int for hash map index.
     *
     * @return primary key
     */
    @Override
    public int getCMHash() {
        // Uses only bfvbflkeyi, so all keys sharing that value get the same hash.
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
        // Reached only for index 0 or 1. Other indices throw before being recorded.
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
        // A later condition for the same field replaces this one.
        super.fieldConditions.put(BFV_BFVBFLKEYI_IDX, condition);
    }

    /**
     * Set value for field <strong>bfvkvtkeyi</strong> in database row.
     *
     * @param value int value
     */
    public void setBfvkvtkeyi(final int value) {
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

    public static BfvKeyObj toBfvKeyObj(final String bfvbflkeyi, final String bfvkvtkeyi) {
        // Throws NumberFormatException if either string is null, not a decimal number, or outside
        // the int range, e.g. "2147483648".
        return new BfvKeyObj(Integer.parseInt(bfvbflkeyi), Integer.parseInt(bfvkvtkeyi));
    }
}
