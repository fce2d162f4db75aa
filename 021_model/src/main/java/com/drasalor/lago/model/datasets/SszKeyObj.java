/*
 * Holds the two-part key of an ssz row as two int values, the first at index 0 and the second at
 * index 1, readable through named accessors or by index. The two-value constructor and every
 * setter record the written index in the inherited modifiedFields, and the conditional setters
 * also store a ConditionEnum per index in fieldConditions. assign copies the values and all three
 * tracking collections, and both the copy constructor and clone rely on it. Equality and hashing
 * look only at the two values.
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

public final class SszKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int SSZ_SSZSCCKEYI_IDX = 0;
    public static final int SSZ_SSZSCRKEYI_IDX = 1;

    /**
     * Entries sit at array positions equal to their index constants, so FIELDINFO[nIdx] in the
     * metadata getters finds the right field; an index outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(SSZ_SSZSCCKEYI_IDX, 9, 2, "sszscckeyi", 0, 0),
        new FieldInfo(SSZ_SSZSCRKEYI_IDX, 9, 2, "sszscrkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("ssz", FIELDINFO, 0);
    /**
     * Both fields together make up the key, in index order.
     */
    private static final int[] KEYLIST = new int[]{0, 1};

    private int sszscckeyi;
    private int sszscrkeyi;

    public SszKeyObj() {
        clear();
    }

    /**
     * Both indices are marked modified even when a value is zero, while the no-argument
     * constructor leaves modifiedFields empty.
     */
    public SszKeyObj(int sszscckeyi, int sszscrkeyi) {
        clear();
        this.sszscckeyi = sszscckeyi;
        this.sszscrkeyi = sszscrkeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    public SszKeyObj(final SszKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public SszKeyObj clone() {
        return new SszKeyObj(this);
    }

    @Override
    public SszData createReferencedDataSet() {
        return new SszData();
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
    public SszKeyObj createDataSet() {
        return new SszKeyObj();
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
     * Reports no table references; a new empty array is created on each call.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Any type other than SszKeyObj throws IllegalArgumentException after the null check. On
     * success, the earlier tracking state is replaced, not merged.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SszKeyObj) {
            SszKeyObj dataset = (SszKeyObj) value;

            this.sszscckeyi = dataset.sszscckeyi;
            this.sszscrkeyi = dataset.sszscrkeyi;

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
        throw new IllegalArgumentException("Expected SszKeyObj");
    }

    @Override
    public void clear() {
        this.modifiedFields.clear();

        sszscckeyi = 0;
        sszscrkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof SszKeyObj) {
            SszKeyObj other = (SszKeyObj) value;
            // Tracking state is ignored, so keys with the same two values are equal whatever was
            // marked modified.
            return (this.sszscckeyi == other.sszscckeyi
                    && this.sszscrkeyi == other.sszscrkeyi);
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // The second value is shifted 16 bits into the upper half before the XOR, which drops its
        // own upper 16 bits; smear then folds high bits down. Example: values 1 and 2 give 1 ^
        // 0x20000 = 0x20001. The first smear step gives 0x20021, and the second gives 0x20021 ^
        // 0x400 ^ 0x2002 = 0x22423.
        int hashCode = (int) (this.sszscckeyi ^ (this.sszscrkeyi << 16));
        return smear(hashCode);
    }

    /**
     * Uses only the first value, so keys that differ only in the second give the same result.
     */
    public int getCMHash() {
        return sszscckeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case 0: return this.sszscckeyi;
            case 1: return this.sszscrkeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * An index other than 0 or 1 throws before modifiedFields is touched, so only valid indices
     * are recorded.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case 0: this.sszscckeyi = value; break;
            case 1: this.sszscrkeyi = value; break;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case 0: return this.sszscckeyi;
            case 1: return this.sszscrkeyi;
            default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSszscckeyi(int value) {
        this.sszscckeyi = value;
        modifiedFields.add(0);
    }

    public int getSszscckeyi() {
        return this.sszscckeyi;
    }

public void setSszscckeyi(int value, ConditionEnum condition) {
        // The value is set and index 0 marked modified before the condition is stored under the
        // same index. A later call replaces that condition, and setSszscrkeyi does the same for
        // index 1.
        setSszscckeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setSszscrkeyi(int value) {
        this.sszscrkeyi = value;
        modifiedFields.add(1);
    }

    public int getSszscrkeyi() {
        return this.sszscrkeyi;
    }

public void setSszscrkeyi(int value, ConditionEnum condition) {
        setSszscrkeyi(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Both strings are parsed as decimal ints by Integer.parseInt, which throws
     * NumberFormatException for null, empty or non-numeric text. The result has both fields marked
     * modified.
     */
    public static SszKeyObj toSszKeyObj(String sszscckeyi, String sszscrkeyi) {
        return new SszKeyObj(Integer.parseInt(sszscckeyi),
                Integer.parseInt(sszscrkeyi));
    }

}
