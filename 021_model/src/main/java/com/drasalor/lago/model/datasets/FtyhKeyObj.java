/*
 * Wraps the single integer key of the ftyh table, which is stored in ftyhlogkeyi, as a DataSetKey
 * with the inherited modified-field, condition and non-bindable tracking. The static metadata
 * describes the one field, and the index-based getters and setters accept only index 0. Copies
 * pass through assign, used by both the copy constructor and clone. equals and hashCode look only
 * at the key value, and getCMHash exposes that value unchanged.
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

public final class FtyhKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int FTYH_FTYHLOGKEYI_IDX = 0;

    /**
     * Unlike the other key classes here, the last FieldInfo argument is taken from
     * LagoDbVersionEnum instead of the literal 0.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "ftyhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)};

    public static final TableInfo TABLEINFO = new TableInfo("ftyh", FIELDINFO,
            0);

    private static final int[] KEYLIST = {0};

    private int ftyhlogkeyi;

    /**
     * Delegates to the plain setter, so the field is marked modified, then maps index 0 to the
     * condition. A later plain set keeps that mapping.
     */
    public void setFtyhlogkeyi(int ftyhlogkeyi, ConditionEnum condition) {
        this.setFtyhlogkeyi(ftyhlogkeyi);
        this.fieldConditions.put(FTYH_FTYHLOGKEYI_IDX, condition);
    }

    public FtyhKeyObj() {
        super();
        // clear() zeroes the value and empties modifiedFields, so a fresh key reports nothing
        // written.
        clear();
    }

    public FtyhKeyObj(int ftyhlogkeyi) {
        super();
        clear();
        this.ftyhlogkeyi = ftyhlogkeyi;

        // Marks the key as written even for 0, so new FtyhKeyObj(0) and new FtyhKeyObj() differ in
        // modifiedFields while still comparing equal.
        this.modifiedFields.add(FTYH_FTYHLOGKEYI_IDX);
    }

    public FtyhKeyObj(FtyhKeyObj dataset) {
        super();
        // assign rewrites the value and all three tracking collections, so no clear() is needed
        // beforehand.
        assign(dataset);
    }

    @Override
    public FtyhKeyObj clone() {
        return new FtyhKeyObj(this);
    }

    @Override
    public FtyhData createReferencedDataSet() {
        return new FtyhData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Indexes FIELDINFO without a check, so an index other than 0 throws
     * ArrayIndexOutOfBoundsException.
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
    public FtyhKeyObj createDataSet() {
        return new FtyhKeyObj();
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
        // A new empty array per call.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Null fails this instanceof check as well, so only an FtyhKeyObj is ever copied, and
        // another type is rejected before anything here changes.
        if (value instanceof FtyhKeyObj) {
            FtyhKeyObj dataset = (FtyhKeyObj) value;
            this.ftyhlogkeyi = dataset.ftyhlogkeyi;
            // Each collection is emptied before being refilled from the source, so the result is
            // the source's tracking state, not a merge. A null source collection leaves the local
            // one empty.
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
            throw new IllegalArgumentException("Expected FtyhKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the modified set and the value are reset; conditions and non-bindable fields stay
        // in place.
        this.modifiedFields.clear();

        this.ftyhlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof FtyhKeyObj) {
            FtyhKeyObj other = (FtyhKeyObj) value;
            // Tracking state plays no part, so two keys with the same ftyhlogkeyi are equal
            // regardless of how the value was set.
            return this.ftyhlogkeyi == other.ftyhlogkeyi;
        }
        return false;
    }

    /**
     * The shifts are unsigned, so negative keys are not sign-filled. For 0x80000000, the first
     * step gives 0x80000000 ^ 0x800 ^ 0x80000 = 0x80080800, and the second gives 0x80080800 ^
     * 0x01001010 ^ 0x08008080 = 0x89089890.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Uses only ftyhlogkeyi, keeping hashCode consistent with equals.
        return smear(this.ftyhlogkeyi);
    }

    public int getCMHash() {
        // Returns the raw value, so for 0x80000000 this differs from the smeared hashCode
        // 0x89089890.
        return this.ftyhlogkeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case FTYH_FTYHLOGKEYI_IDX:
                return this.ftyhlogkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case FTYH_FTYHLOGKEYI_IDX:
                this.ftyhlogkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                        toString());
        }
        // Reached only after the switch accepted the index, so a bad index leaves modifiedFields
        // as it was.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Returns the same value as getLongField, with the same IllegalArgumentException for any
        // index but 0.
        switch (nIdx) {
            case FTYH_FTYHLOGKEYI_IDX:
                return this.ftyhlogkeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public int[] getKeyList() {
        // The static array itself is returned, so a change made through it is visible to every
        // instance.
        return KEYLIST;
    }

    public void setFtyhlogkeyi(int ftyhlogkeyi) {
        this.ftyhlogkeyi = ftyhlogkeyi;
        this.modifiedFields.add(FTYH_FTYHLOGKEYI_IDX);
    }

    public int getFtyhlogkeyi() {
        return this.ftyhlogkeyi;
    }

    public static FtyhKeyObj toFtyhKeyObj(String ftyhlogkeyi) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric input. "15" gives a
        // key of 15 marked modified.
        return new FtyhKeyObj(Integer.parseInt(ftyhlogkeyi));
    }
}
