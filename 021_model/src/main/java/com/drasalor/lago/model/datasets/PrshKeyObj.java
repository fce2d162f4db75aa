/*
 * Holds the single int key of the prsh table as a DataSetKey, in the same pattern as PrsKeyObj.
 * FIELDINFO and KEYLIST describe its one field at index 0. Setters record that index in
 * modifiedFields, and the condition overload also fills fieldConditions. Equality, hashing and
 * getCMHash read only prshlogkeyi. There are no short accessors, so the field is reached through
 * the long or numeric accessors, and createReferencedDataSet pairs the key with PrshData.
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

public final class PrshKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int PRSH_PRSHLOGKEYI_IDX = 0;
    /**
     * The FIELDINFO lookups index this array directly, so only nIdx 0 is valid; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]
            {
                    new FieldInfo(PRSH_PRSHLOGKEYI_IDX, 1, 2, "prshlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
            }
    ;
    public static final TableInfo TABLEINFO = new TableInfo("prsh", PrshKeyObj.FIELDINFO, 0);
    private static final int[] KEYLIST = new int[] { PrshKeyObj.PRSH_PRSHLOGKEYI_IDX };
    private int prshlogkeyi;

    public PrshKeyObj() {
        clear();
    }

    /**
     * Marks the field modified, unlike the no-argument constructor, which leaves the modified set
     * empty.
     */
    public PrshKeyObj(int prshlogkeyi) {
        clear();
        this.prshlogkeyi = prshlogkeyi;
        this.modifiedFields.add(PrshKeyObj.PRSH_PRSHLOGKEYI_IDX);
    }

    /**
     * assign does all the copying, including the modified, condition and not-bindable collections.
     */
    public PrshKeyObj(PrshKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public PrshKeyObj clone() {
        return new PrshKeyObj(this);
    }

    @Override
    public PrshData createReferencedDataSet() {
        return new PrshData();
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
    public PrshKeyObj createDataSet() {
        return new PrshKeyObj();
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
        return new TableRefInfo[0];
    }

    /**
     * Rejects null via SafeGuard and any type other than PrshKeyObj with IllegalArgumentException.
     * Each target collection is cleared first, so a null source collection leaves it empty.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if(value instanceof PrshKeyObj) {
            PrshKeyObj dataset = (PrshKeyObj) value;
            this.prshlogkeyi = dataset.prshlogkeyi;
            this.modifiedFields.clear();
            if(dataset.getModifiedFields() != null) {
                this.modifiedFields.addAll(dataset.getModifiedFields());
            }
            this.fieldConditions.clear();
            if(dataset.getFieldConditions() != null) {
                this.fieldConditions.putAll(dataset.getFieldConditions());
            }
            this.notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) {
                this.notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected PrshKeyObj");
        }
    }

    /**
     * Zeroes the value and empties the modified set; conditions and not-bindable entries are kept.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        prshlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if(this == value) {
            return true;
        }
        if(value instanceof PrshKeyObj other) {
            return prshlogkeyi == other.prshlogkeyi;
        }
        return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * smear folds high bits into low ones. For prshlogkeyi 4096 (0x1000), the first step gives
     * 0x1000 ^ 0x1 = 0x1001. The second gives 0x1001 ^ 0x20 ^ 0x100 = 0x1121.
     */
    @Override
    public int hashCode() {
        return smear(prshlogkeyi);
    }

    /**
     * Returns the raw key value without smearing, so it can differ from hashCode.
     */
    public int getCMHash() {
        return this.prshlogkeyi;
    }

    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case PrshKeyObj.PRSH_PRSHLOGKEYI_IDX -> prshlogkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * The modified mark is added only for a valid index, because the default case throws first.
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case PrshKeyObj.PRSH_PRSHLOGKEYI_IDX:
                prshlogkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        this.modifiedFields.add(nIdx);
    }

    /**
     * Same single case as getLongField, for callers that handle any numeric field by index.
     */
    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case PrshKeyObj.PRSH_PRSHLOGKEYI_IDX -> prshlogkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setPrshlogkeyi(int value) {
        this.prshlogkeyi = value;
        this.modifiedFields.add(PrshKeyObj.PRSH_PRSHLOGKEYI_IDX);
    }

    public int getPrshlogkeyi() {
        return prshlogkeyi;
    }

    /**
     * Goes through the plain setter, so the field is marked modified, then stores or replaces its
     * condition.
     */
    public void setPrshlogkeyi(int value, ConditionEnum condition) {
        setPrshlogkeyi(value);
        this.fieldConditions.put(PrshKeyObj.PRSH_PRSHLOGKEYI_IDX, condition);
    }

    /**
     * Represents a Prsh as PrshKeyObj
     *
     * @param prshlogkeyi String
     * @return PrshKeyObj
     */
    public static PrshKeyObj toPrshKeyObj(String prshlogkeyi) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
        // for values beyond the int range such as "3000000000".
        return new PrshKeyObj(Integer.parseInt(prshlogkeyi));
    }
}
