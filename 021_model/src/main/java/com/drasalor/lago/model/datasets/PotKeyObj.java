/*
 * Key-only counterpart of PotData that carries just potkeyi and tracks it in modifiedFields,
 * conditions and not-bindable fields the same way PotData does. createReferencedDataSet yields an
 * empty PotData for the row the key refers to, and toPotKeyObj builds a key from its decimal
 * string form. equals, hashCode and getCMHash all depend on potkeyi alone, so a PotKeyObj hashes
 * to the same value as a PotData with the same potkeyi.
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

public final class PotKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int POT_POTKEYI_IDX       =  0;

    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(POT_POTKEYI_IDX        ,  1,  2, "potkeyi"   ,   0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("pot", FIELDINFO, 0);

    private static final int[] KEYLIST = { 0 };

    public PotKeyObj() {
        super();
        clear();
    }

    /**
     * Marks the key column as modified, the same state that PotData(PotKeyObj) sets up on the data
     * side.
     */
    public PotKeyObj(int potkeyi) {
        super();
        clear();
        this.potkeyi = potkeyi;
        modifiedFields.add(POT_POTKEYI_IDX);
    }

    public PotKeyObj(PotKeyObj dataset) {
        super();
        assign(dataset);
    }

    @Override
    public PotKeyObj clone() {
        return new PotKeyObj(this);
    }

    /**
     * Returns a cleared PotData without copying this key into it.
     */
    @Override
    public PotData createReferencedDataSet() { return new PotData(); }

    public int numFields() { return FIELDINFO.length; }
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    @Override
    public PotKeyObj createDataSet() { return new PotKeyObj(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * Allocates a new empty array on each call, because a key object declares no references to
     * other tables.
     */
    public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    /**
     * Accepts only another PotKeyObj and throws for any other type, including PotData. Each
     * tracking collection is refilled only when the source returns a non-null one.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof PotKeyObj dataset) {
            potkeyi = dataset.potkeyi;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
        } else {
            throw new IllegalArgumentException("Expected PotKeyObj");
        }
    }

    @Override
    public void clear() {
        modifiedFields.clear();
        potkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (value instanceof PotKeyObj other) {
            return potkeyi   == other.potkeyi  
            ;
        } else return false;
    }

    /**
     * Same bit mixing as PotData.smear, so a key and its data row hash alike; for example, 4096
     * gives 4385 in both.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() { return smear((int)potkeyi >>> 0); }
    public int getCMHash() { return potkeyi; }

    public int getLongField(int nIdx) {
        return switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Unlike the PotData setter, this one runs no writeable check before storing the value.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        return switch (nIdx) {
            case POT_POTKEYI_IDX     -> potkeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    public int[] getKeyList() { return KEYLIST; }

    public void setPotkeyi(int value) {
        this.potkeyi = value; modifiedFields.add(POT_POTKEYI_IDX);
    }
    public int getPotkeyi() { return potkeyi; }
    public void setPotkeyi(int value, ConditionEnum condition) {
        setPotkeyi(value); fieldConditions.put(POT_POTKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric string. For example,
     * "42" yields a key with potkeyi 42 and column 0 marked as modified.
     */
    public static PotKeyObj toPotKeyObj(String value) {
        return new PotKeyObj(Integer.parseInt(value));
    }

    private int potkeyi;

}
