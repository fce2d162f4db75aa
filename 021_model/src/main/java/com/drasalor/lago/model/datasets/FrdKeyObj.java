/*
 * Holds the single integer key of the frd table as a DataSetKey, noting in the inherited
 * modifiedFields set whether that key has been written, and in fieldConditions any ConditionEnum
 * attached to it. The static FIELDINFO and TABLEINFO describe the one field. The generic accessors
 * answer by index into that metadata, and 0 is the only index they accept. The copy constructor
 * and clone both copy through assign, while equals and hashCode look at the key value alone.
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

public final class FrdKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int FRD_FRDKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "frdkeyi", 0, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("frd", FIELDINFO,
            0);

    private static final int[] KEYLIST = {0};

    private int frdkeyi;

    /**
     * Goes through the plain setter, so the field is marked modified, then stores the condition
     * under index 0. A later plain setFrdkeyi call leaves that condition in place.
     */
    public void setFrdkeyi(int frdkeyi, ConditionEnum condition) {
        this.setFrdkeyi(frdkeyi);
        this.fieldConditions.put(FRD_FRDKEYI_IDX, condition);
    }

    public FrdKeyObj() {
        super();
        // clear() empties modifiedFields and zeroes the key, so a key built this way reports no
        // written field.
        clear();
    }

    public FrdKeyObj(int frdkeyi) {
        super();
        clear();
        this.frdkeyi = frdkeyi;

        // Unlike the no-argument constructor, this one marks the key as written. new FrdKeyObj(0)
        // therefore differs from new FrdKeyObj() in modifiedFields, yet equals treats the two as
        // equal.
        this.modifiedFields.add(FRD_FRDKEYI_IDX);
    }

    public FrdKeyObj(FrdKeyObj dataset) {
        super();
        // assign replaces every tracking collection wholesale, so no clear() is needed first.
        assign(dataset);
    }

    @Override
    public FrdKeyObj clone() {
        return new FrdKeyObj(this);
    }

    @Override
    public FrdData createReferencedDataSet() {
        return new FrdData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Indexes FIELDINFO directly, so any index but 0 throws ArrayIndexOutOfBoundsException rather
     * than the IllegalArgumentException thrown by the field getters below.
     */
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
    public FrdKeyObj createDataSet() {
        return new FrdKeyObj();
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
        // Builds a new empty array on each call.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Null fails this instanceof test too, so neither null nor another dataset type reaches
        // the copying below, and this key is left unchanged.
        if (value instanceof FrdKeyObj) {
            FrdKeyObj dataset = (FrdKeyObj) value;
            this.frdkeyi = dataset.frdkeyi;
            // Each collection is emptied and then refilled from the source, so afterwards this key
            // mirrors the source instead of merging with it. A null collection on the source
            // leaves the matching one here empty.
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

        } else {
            throw new IllegalArgumentException("Expected FrdKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries
        // across clear().
        this.modifiedFields.clear();

        this.frdkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof FrdKeyObj) {
            FrdKeyObj other = (FrdKeyObj) value;
            // Compares the value only, ignoring modified fields and conditions, so new
            // FrdKeyObj(5) equals a key whose 5 came from setLongField.
            return this.frdkeyi == other.frdkeyi;
        }
        return false;
    }

    /**
     * Folds high bits into low ones with unsigned shifts. For 0x100000, the first step gives
     * 0x100000 ^ 0x1 ^ 0x100 = 0x100101, and the second gives 0x100101 ^ 0x2002 ^ 0x10010 =
     * 0x112113.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(this.frdkeyi);
    }

    public int getCMHash() {
        // Returns the raw value rather than the smeared hashCode, so for 0x100000 this gives
        // 0x100000 while hashCode gives 0x112113.
        return this.frdkeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case FRD_FRDKEYI_IDX:
                return this.frdkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case FRD_FRDKEYI_IDX:
                this.frdkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                        toString());
        }
        // Reached only for a valid index, so a rejected index leaves modifiedFields untouched.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Returns the same value as getLongField. Both throw IllegalArgumentException with the
        // DATASET_TYPE_MISMATCH text for any index but 0.
        switch (nIdx) {
            case FRD_FRDKEYI_IDX:
                return this.frdkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public int[] getKeyList() {
        // Returns the shared static array, not a copy, so a write through it is seen by every
        // instance.
        return KEYLIST;
    }

    public void setFrdkeyi(int frdkeyi) {
        this.frdkeyi = frdkeyi;
        this.modifiedFields.add(FRD_FRDKEYI_IDX);
    }

    public int getFrdkeyi() {
        return this.frdkeyi;
    }

    public static FrdKeyObj toFrdKeyObj(String frdkeyi) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text. For "42", it
        // yields a key of 42 marked as modified.
        return new FrdKeyObj(Integer.parseInt(frdkeyi));
    }
}
