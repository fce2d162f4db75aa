/*
 * Holds the single integer key of the ast table and lets generic dataset code read and write it by
 * field index. All instances share the static FIELDINFO and TABLEINFO metadata. Each instance
 * keeps only the key value and the inherited modifiedFields, fieldConditions and notBindableFields
 * collections, which the constructors, setters and assign maintain. createReferencedDataSet
 * returns an empty AstData, and AstData.createKeyObj builds one of these from a row. Equality and
 * hash code depend only on the key.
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
public final class AstKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Position of the key in FIELDINFO and the index recorded in modifiedFields and
     * fieldConditions whenever the key is set.
     */
    public static final int AST_ASTKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = { // first is key
            new FieldInfo(AST_ASTKEYI_IDX, 1, 2, "astkeyi",
                    0, 0),
    };

    public static final TableInfo TABLEINFO = new TableInfo("ast", FIELDINFO,
            LagoDbVersionEnum.LAGO_5_21_0.value);

    private static final long serialVersionUID = 1L;
    /**
     * Returned as it is by getKeyList, so all instances and callers share this single array.
     */
    private static final int[] KEYLIST =
            { AST_ASTKEYI_IDX, };
    private int astkeyi;

    public AstKeyObj() {
        this.clear();
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public AstKeyObj(AstKeyObj dataset) {
        this.assign(dataset);
    }

    /**
     * clear empties modifiedFields first, leaving the key index as the only marked field.
     */
    public AstKeyObj(int astkeyi) {
        this.clear();
        this.astkeyi = astkeyi;
        modifiedFields.add(AST_ASTKEYI_IDX);
    }

    @Override
    public AstKeyObj clone() {
        return new AstKeyObj(this);
    }

    @Override
    public AstData createReferencedDataSet() {
        return new AstData();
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
    public AstKeyObj createDataSet() {
        return new AstKeyObj();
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
        if (value instanceof AstKeyObj dataset) {
            this.astkeyi = dataset.astkeyi;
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
            throw new IllegalArgumentException("Expected AstKeyObj");
        }
    }

    @Override
    public void clear() {

        this.modifiedFields.clear();

        this.astkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        return value instanceof AstKeyObj other && (this.astkeyi == other.astkeyi);
    }

    /**
     * Spreads high bits downward, e.g. 4096 first turns into 4097, then 4097 ^ 32 ^ 256 gives
     * 4385.
     */
    private int smear(int hc) {
        hc ^= (hc >>> 20) ^ (hc >>> 12);
        return hc ^ (hc >>> 7) ^ (hc >>> 4);
    }

    @Override
    public int hashCode() {
        return this.smear(this.astkeyi);
    }

    @Override
    public int getCMHash() {
        return this.astkeyi;
    }

    /**
     * Returns the int key for AST_ASTKEYI_IDX; every other index throws with the type-mismatch
     * error text.
     */
    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTKEYI_IDX -> this.astkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Unlike the AstData setters, there is no writability check here; an unknown index throws
     * before anything changes.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case AST_ASTKEYI_IDX -> {
                this.astkeyi = value;
                this.modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case AST_ASTKEYI_IDX -> this.astkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setAstkeyi(int value) {
        this.astkeyi = value;
        modifiedFields.add(AST_ASTKEYI_IDX);
    }

    public int getAstkeyi() {
        return this.astkeyi;
    }


    /**
     * Sets the value, then stores the condition under the key index, replacing any earlier one.
     */
    public void setAstkeyi(int value, ConditionEnum condition) {
        setAstkeyi(value);
        this.fieldConditions.put(AST_ASTKEYI_IDX, condition);
    }



    /**
     * Parses a decimal string, e.g. "7" gives key 7 marked modified; null or non-numeric input
     * throws NumberFormatException.
     */
    public static AstKeyObj toAstKeyObj(String id) {
        return new AstKeyObj(Integer.parseInt(id));
    }
}
