/*
 * Carries only the poskeyi value of a pos dataset, with the same change-tracking collections as
 * PosData. It is the key that PosData.createKeyObj produces, and createReferencedDataSet maps it
 * to an empty PosData. Its index 0 is the base from which PosData numbers all its fields. Unlike
 * PosData, its setters run no writability check.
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

@SuppressWarnings({"unused","java:S101"})
public final class PosKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    // PosData derives all its indices from this value, so changing it shifts every PosData field
    // index.
    public final static int POS_POSKEYI_IDX = 0;

    public final static FieldInfo[] FIELDINFO = { //
            new FieldInfo(POS_POSKEYI_IDX, 1, 2, "poskeyi", 0, 0) };

    public final static TableInfo TABLEINFO = new TableInfo("pos", FIELDINFO, LagoDbVersionEnum.LAGO_6_11_6.value);

    // Shared array returned by getKeyList, so callers must not modify it.
    private final static int[] KEYLIST = { POS_POSKEYI_IDX };

    private int poskeyi;


    public PosKeyObj() {
        clear();
    }

    /**
     * Simple key constructor
     *
     * @param poskeyi The key to initialize (and thus identify) this dataset
     */
    public PosKeyObj(int poskeyi) {
        // Leaves modifiedFields as {0}.
        this.clear();
        this.poskeyi = poskeyi;
        modifiedFields.add(POS_POSKEYI_IDX);
    }

    public PosKeyObj(PosKeyObj dataset) {
        this.assign(dataset);
    }

    @Override
    public PosKeyObj clone() {
        return new PosKeyObj(this);
    }

    /**
     * @return a new, empty dataset of the table identified by this key
     */
    @Override
    public PosData createReferencedDataSet() {
        // Returns an empty PosData whose poskeyi is 0. This key's value is not carried over.
        return new PosData();
    }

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

    @Override
    public PosKeyObj createDataSet() {
        return new PosKeyObj();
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
        // Key objects declare no foreign-key links, and a new empty array is created on each call.
        return new TableRefInfo[0];
    }

    // Copies poskeyi and replaces the three tracking collections with the source's, skipping any
    // that are null. Any other type throws IllegalArgumentException before anything changes.
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PosKeyObj dataset) {
            this.poskeyi = dataset.poskeyi;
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
        throw new IllegalArgumentException("Expected PosKeyObj");
    }

    @Override
    public void clear() {
        this.modifiedFields.clear();
        this.poskeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        // Only poskeyi is compared. A PosData with the same poskeyi is never equal, because the
        // type check fails, even though the two hash the same.
        if (this == value) {
            return true;
        }
        if (value instanceof PosKeyObj other) {
            return (this.poskeyi == other.poskeyi) //
            ;
        }

        return false;
    }

    private int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    // Uses the same smear as PosData, so for a poskeyi of 4096 both classes return 4385.
    @Override
    public int hashCode() {
        final int hash = this.poskeyi;
        return smear(hash);
    }

    public int getCMHash() {
        return this.poskeyi;
    }


    public int getLongField(int nIdx) {
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                return this.poskeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    // Accepts only index 0 and, unlike PosData, writes without a writability check. An invalid
    // index throws before anything is marked.
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                this.poskeyi = value;
                break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case POS_POSKEYI_IDX:
                return this.poskeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setPoskeyi(int value) {
        this.poskeyi = value;
        this.modifiedFields.add(POS_POSKEYI_IDX);
    }

    public int getPoskeyi() {
        return this.poskeyi;
    }

    // The setter runs first, so the condition is recorded alongside the modification mark.
    public void setPoskeyi(int value, ConditionEnum condition) {
        this.setPoskeyi(value);
        this.fieldConditions.put(POS_POSKEYI_IDX, condition);
    }


    /**
     * Convert a key in string form to an instance of PosKeyObj.
     *
     * @param source The poskeyi value as a decimal string
     * @return The key object that was represented in the input String
     */
    public static PosKeyObj toPosKeyObj(final String source) {
        // Integer.parseInt throws NumberFormatException for null or non-decimal input. The string
        // "42" yields a key with poskeyi 42 and index 0 marked modified.
        return new PosKeyObj(Integer.parseInt(source));
    }

    
}
