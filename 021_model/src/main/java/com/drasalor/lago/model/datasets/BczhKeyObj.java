/*
 * Holds only the primary key of bczh: a single int described exactly like BczhData's first column,
 * plus the modification and condition tracking inherited from DataSetKey. Instances come from
 * BczhData.createKeyObj, from the int constructor, or from parsing a decimal string in
 * toBczhKeyObj. BczhData(BczhKeyObj) turns a key back into a row dataset that carries just the
 * key, and createReferencedDataSet yields an empty BczhData. equals, hashCode and getCMHash all
 * depend on the key value alone.
 */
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
 *  Primary key of table bczh
 *
 */
@SuppressWarnings("PMD.LongVariable")
public final class BczhKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int BCZH_BCZHLOGKEYI_IDX = 0;

    /**
     * This single entry matches BczhData.FIELDINFO[0], so index 0 means the same column in both
     * classes.
     */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, 2, "bczhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
    };

    public static final TableInfo TABLEINFO = new TableInfo(
            "bczh",
            FIELDINFO,
                        LagoDbVersionEnum.LAGO_5_14_0.value);

    private static final int[] KEYLIST = { BCZH_BCZHLOGKEYI_IDX };

    private int bczhlogkeyi;

    /**
     *  Constructor without parameters
     */
    public BczhKeyObj() {
        this.clear();
    }

    /**
     *  Constructor that receives as attributes the primary key
     *  @param bczhlogkeyi primary key
     */
    public BczhKeyObj(final int bczhlogkeyi) {
        this.clear();

        this.bczhlogkeyi = bczhlogkeyi;
        // Marks the key as set, so a key built from a value always reports index 0 as modified.
        this.modifiedFields.add(0);
    }

    /**
     *  Constructor from Dataset
     * 
     * @param dataset to create object from
     */
    public BczhKeyObj(final BczhKeyObj dataset) {
        // assign throws on null and copies the key along with all three tracking collections.
        assign(dataset);
    }

    @Override
    public BczhKeyObj clone() {
        return new BczhKeyObj(this);
    }

    @Override
    public BczhData createReferencedDataSet() {
        // Returns a cleared BczhData; this key's value is not carried over.
        return new BczhData();
    }

    /**
     *  @see DataSetKey
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     *  @see DataSetKey
     */
    @Override
    public int getFieldType(final int idx) {
        return FIELDINFO[idx].getType();
    }

    /**
     *  @see DataSetKey
     */
    @Override
    public String getFieldName(final int idx) {
        return FIELDINFO[idx].getField();
    }

    /**
     *  @see DataSetKey
     */
    @Override
    public int getFieldFlags(final int idx) {
        return FIELDINFO[idx].getFlags();
    }

    /**
     *  @see DataSetKey
     */
    @Override
    public int getFieldLen(final int idx) {
        return FIELDINFO[idx].getLength();
    }

    @Override
    public BczhKeyObj createDataSet() {
        return new BczhKeyObj();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Creates a new empty array on every call instead of reusing a shared one.
        return new TableRefInfo[0];
    }

    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Only BczhKeyObj is accepted; passing a BczhData raises IllegalArgumentException even
        // though it has the same key column.
        if (value instanceof BczhKeyObj) {
            final BczhKeyObj dataset = (BczhKeyObj) value;
            bczhlogkeyi = dataset.bczhlogkeyi;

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
            throw new IllegalArgumentException("Expected BczhKeyObj");
        }
    }

    /* Fields are initialized in the order they are defined in BczhKeyObj */
    @Override
    public void clear() {
        // Like BczhData.clear, this leaves fieldConditions and notBindableFields intact.
        modifiedFields.clear();

        bczhlogkeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof BczhKeyObj) {
            final BczhKeyObj other = ((BczhKeyObj) value);

            // Equality and both hashes use only the key, so keys built from different sources with
            // the same value match; smear(4096) gives 4385 here, just as in BczhData.
            return (bczhlogkeyi == other.bczhlogkeyi)
            ;
        }

        return false;
    }

    private int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);

        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(this.bczhlogkeyi);
    }

    @Override
    public int getCMHash() {
        return bczhlogkeyi;
    }

    @Override
    public int getLongField(final int idx) {
        switch (idx) {
        case 0:
            return bczhlogkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int idx, final int value) {
        // Unlike BczhData, no writability check is made before the key is written.
        switch (idx) {
        case 0:
            this.bczhlogkeyi = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        // Reached only for index 0, because every other index throws first.
        this.modifiedFields.add(idx);
    }

    @Override
    public int getNumericField(final int idx) {
        switch (idx) {
        case 0:
            return bczhlogkeyi;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setBczhlogkeyi(final int value) {
        bczhlogkeyi = value;
        this.modifiedFields.add(BCZH_BCZHLOGKEYI_IDX);
    }

    public int getBczhlogkeyi() {
        return bczhlogkeyi;
    }

    /**
     * Sets and marks the key, then records or replaces the condition for index 0.
     */
    public void setBczhlogkeyi(final int value, final ConditionEnum condition) {
        this.setBczhlogkeyi(value);
        this.fieldConditions.put(BCZH_BCZHLOGKEYI_IDX, condition);
    }

    public static BczhKeyObj toBczhKeyObj(final String value) {
        // Parses a signed decimal int, so "42" gives a key of 42 with index 0 marked modified;
        // null, empty or out-of-range text throws NumberFormatException.
        return new BczhKeyObj(Integer.parseInt(value));
    }
}
