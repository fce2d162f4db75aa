/*
 * Carries the single integer key of the fty table, together with per-field tracking of which field
 * was written and under what ConditionEnum. The index-based accessors read the static FIELDINFO
 * metadata, and every one of them accepts index 0 only. Cloning and the copy constructor funnel
 * through assign, and equality and hashing depend solely on ftykeyi.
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

public final class FtyKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int FTY_FTYKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "ftykeyi", 0, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("fty", FIELDINFO,
            0);

    private static final int[] KEYLIST = {0};

    private int ftykeyi;

    /**
     * Sets the value through the plain setter, which marks it modified, then records the condition
     * for index 0. The condition survives later plain sets.
     */
    public void setFtykeyi(int ftykeyi, ConditionEnum condition) {
        this.setFtykeyi(ftykeyi);
        this.fieldConditions.put(FTY_FTYKEYI_IDX, condition);
    }

    public FtyKeyObj() {
        super();
        // Leaves the key at 0 with an empty modifiedFields set.
        clear();
    }

    public FtyKeyObj(int ftykeyi) {
        super();
        clear();
        this.ftykeyi = ftykeyi;

        // Marks the key as written even when the value is 0, which is what separates this
        // constructor from the no-argument one.
        this.modifiedFields.add(FTY_FTYKEYI_IDX);
    }

    public FtyKeyObj(FtyKeyObj dataset) {
        super();
        // No clear() call here; assign overwrites the value and every tracking collection.
        assign(dataset);
    }

    @Override
    public FtyKeyObj clone() {
        return new FtyKeyObj(this);
    }

    @Override
    public FtyData createReferencedDataSet() {
        return new FtyData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Reads FIELDINFO by index with no check, so an index other than 0 throws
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
    public FtyKeyObj createDataSet() {
        return new FtyKeyObj();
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
        // Returns a fresh, empty array each time.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Null and any other dataset type both fail this test; only an FtyKeyObj is copied, and
        // other types are rejected with IllegalArgumentException before any field changes.
        if (value instanceof FtyKeyObj) {
            FtyKeyObj dataset = (FtyKeyObj) value;
            this.ftykeyi = dataset.ftykeyi;
            // Clearing before refilling makes this key a copy of the source's tracking state
            // instead of a union with its own.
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
            throw new IllegalArgumentException("Expected FtyKeyObj");
        }
    }

    @Override
    public void clear() {
        // Resets only modifiedFields and the value; attached conditions and non-bindable fields
        // survive clear().
        this.modifiedFields.clear();

        this.ftykeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value instanceof FtyKeyObj) {
            FtyKeyObj other = (FtyKeyObj) value;
            // Equality ignores tracking state, so keys with the same ftykeyi are equal whether or
            // not either was marked modified.
            return this.ftykeyi == other.ftykeyi;
        }
        return false;
    }

    /**
     * Spreads high bits downward through unsigned shifts. For 0x1000, the first step gives 0x1000
     * ^ 0 ^ 0x1 = 0x1001, and the second gives 0x1001 ^ 0x20 ^ 0x100 = 0x1121.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Depends only on ftykeyi, matching equals.
        return smear(this.ftykeyi);
    }

    public int getCMHash() {
        // Returns ftykeyi unsmeared, so for 0x1000 this is 0x1000 while hashCode is 0x1121.
        return this.ftykeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case FTY_FTYKEYI_IDX:
                return this.ftykeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case FTY_FTYKEYI_IDX:
                this.ftykeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                        toString());
        }
        // Runs only after the switch accepted the index; an invalid index throws first and records
        // nothing.
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        // Same result as getLongField for index 0, and the same IllegalArgumentException
        // otherwise.
        switch (nIdx) {
            case FTY_FTYKEYI_IDX:
                return this.ftykeyi;
        }
        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.
                toString());
    }

    public int[] getKeyList() {
        // Shared static array, not a copy; a write through it affects every instance.
        return KEYLIST;
    }

    public void setFtykeyi(int ftykeyi) {
        this.ftykeyi = ftykeyi;
        this.modifiedFields.add(FTY_FTYKEYI_IDX);
    }

    public int getFtykeyi() {
        return this.ftykeyi;
    }

    public static FtyKeyObj toFtyKeyObj(String ftykeyi) {
        // Non-numeric or null text throws NumberFormatException from Integer.parseInt. "7" yields
        // key 7 marked modified.
        return new FtyKeyObj(Integer.parseInt(ftykeyi));
    }
}
