/*
 * Holds the single integer key of the asr table and lets generic dataset code read and write it by
 * field index. Field metadata comes from the static FIELDINFO array and TABLEINFO, which all
 * instances share. The per-instance state is the key value plus the inherited modifiedFields,
 * fieldConditions and notBindableFields collections, which the constructors, setters and assign
 * update. createReferencedDataSet returns an empty AsrData, so callers can go from a key to a full
 * row object. Equality and hash code depend only on the key value.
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

@SuppressWarnings("unused")
public final class AsrKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Position of the key in FIELDINFO; it is also the index recorded in modifiedFields and
     * fieldConditions when the key is set.
     */
    public static final int ASR_ASRKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = { // first is key
            new FieldInfo(ASR_ASRKEYI_IDX, 1, 2, "asrkeyi",
                    0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("asr", FIELDINFO,
            LagoDbVersionEnum.LAGO_5_21_0.value);

    private static final long serialVersionUID = 1L;
    /**
     * Static array that getKeyList returns as it is, so every instance and every caller sees the
     * same array object.
     */
    private static final int[] KEYLIST =
            { ASR_ASRKEYI_IDX, };
    private int asrkeyi;

    public AsrKeyObj() {
        this.clear();
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public AsrKeyObj(AsrKeyObj dataset) {
        this.assign(dataset);
    }

    /**
     * clear runs first and empties modifiedFields, so afterwards only the key index is marked as
     * modified.
     */
    public AsrKeyObj(int asrkeyi) {
        this.clear();
        this.asrkeyi = asrkeyi;
        modifiedFields.add(ASR_ASRKEYI_IDX);
    }

    @Override
    public AsrKeyObj clone() {
        return new AsrKeyObj(this);
    }

    @Override
    public AsrData createReferencedDataSet() {
        return new AsrData();
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public AsrKeyObj createDataSet() {
        return new AsrKeyObj();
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
        return new TableRefInfo[0];
    }

    @Override
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof AsrKeyObj dataset) {
            this.asrkeyi = dataset.asrkeyi;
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
            throw new IllegalArgumentException("Expected AsrKeyObj");
        }
    }

    @Override
    public void clear() {

        this.modifiedFields.clear();

        this.asrkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        return value instanceof AsrKeyObj other && (this.asrkeyi == other.asrkeyi);
    }

    /**
     * Folds high bits into low ones, e.g. 4096 becomes 4097 after the first step, then 4097 ^ 32 ^
     * 256 = 4385.
     */
    private int smear(int hc) {
        hc ^= (hc >>> 20) ^ (hc >>> 12);
        return hc ^ (hc >>> 7) ^ (hc >>> 4);
    }

    @Override
    public int hashCode() {
        return this.smear(this.asrkeyi);
    }

    @Override
    public int getCMHash() {
        return this.asrkeyi;
    }

    /**
     * Returns the int key for ASR_ASRKEYI_IDX; any other index throws with the type-mismatch error
     * text.
     */
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case ASR_ASRKEYI_IDX -> this.asrkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Writes the key and marks it modified; an unknown index throws before anything changes.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case ASR_ASRKEYI_IDX -> {
                this.asrkeyi = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case ASR_ASRKEYI_IDX -> this.asrkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setAsrkeyi(int value) {
        this.asrkeyi = value;
        modifiedFields.add(ASR_ASRKEYI_IDX);
    }

    public int getAsrkeyi() {
        return this.asrkeyi;
    }


    /**
     * Sets the value first, then stores the condition under the key index, replacing any earlier
     * condition for that field.
     */
    public void setAsrkeyi(int value, ConditionEnum condition) {
        setAsrkeyi(value);
        this.fieldConditions.put(ASR_ASRKEYI_IDX, condition);
    }



    /**
     * Parses a decimal string, e.g. "42" gives key 42 marked modified; non-numeric or null input
     * throws NumberFormatException.
     */
    public static AsrKeyObj toAsrKeyObj(String id) {
        return new AsrKeyObj(Integer.parseInt(id));
    }
}
