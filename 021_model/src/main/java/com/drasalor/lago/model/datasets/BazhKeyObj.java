/*
 * Carries only the bazhlogkeyi key of a bazh row, with the same index constant, field metadata and
 * table name as BazhData. It tracks modified indices and per-field conditions the same way. Its
 * equals compares just the key, and its hashCode uses the same smear, so it matches the hash of a
 * BazhData with that key. toBazhKeyObj parses a key from text, and createReferencedDataSet gives
 * an empty BazhData for the same table.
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
 * Key of the BAZH dataset
 */
public final class BazhKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int BAZH_BAZHLOGKEYI_IDX = 0;
    /**
     * Matches the first entry of BazhData.FIELDINFO, so index 0 means the same field in both
     * classes.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(BAZH_BAZHLOGKEYI_IDX, 1, 2, "bazhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value), //$NON-NLS-1$
    };
    public static final TableInfo TABLEINFO = new TableInfo("bazh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value); //$NON-NLS-1$
    private static final int[] KEYLIST = new int[] {
        BAZH_BAZHLOGKEYI_IDX
    };
    // begin dataset parameter
    private int bazhlogkeyi; // ID ключ. часть 1
    // end dataset parameter

    /**
     * default constructor
     */
    public BazhKeyObj() {
        // Key 0, with nothing marked modified.
        clear();
    }

    /**
     * KeyConstructor
     */
    public BazhKeyObj(int anBazhlogkeyi) {
        // Marks index 0 so the key counts as set: new BazhKeyObj(5) holds 5 with the modified set
        // {0}.
        clear();
        bazhlogkeyi = anBazhlogkeyi;
        modifiedFields.add(BAZH_BAZHLOGKEYI_IDX);

    }

    /**
     * Copy constructor
     */
    public BazhKeyObj(BazhKeyObj dataset) {
        assign(dataset);
    }

    /**
     * @see com.drasalor.common.tools.dataset.DataSet#clone()
     */
    @Override
    public BazhKeyObj clone() {
        return new BazhKeyObj(this);
    }

    @Override
    public BazhData createReferencedDataSet() {
        // Returns an empty BazhData. The key held here is not copied into it; new BazhData(this)
        // gives a row that carries the key.
        return new BazhData();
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
    public BazhKeyObj createDataSet() {
        return new BazhKeyObj();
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
        return new TableRefInfo[] {};
    }

    /**
     * @see com.drasalor.common.tools.dataset.AbstractDataSet#assign(com.drasalor.common.tools.dataset.AbstractDataSet)
     */
    public void assign(AbstractDataSet value) {
        // Null is checked first. Any type other than BazhKeyObj, including BazhData, is rejected
        // with IllegalArgumentException.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof BazhKeyObj) {
            BazhKeyObj keyobj = (BazhKeyObj) value;
            bazhlogkeyi = keyobj.bazhlogkeyi;

            modifiedFields.clear();
            if (keyobj.getModifiedFields() != null) {
                modifiedFields.addAll(keyobj.getModifiedFields());
            }
            fieldConditions.clear();
            if (keyobj.getFieldConditions() != null) {
                fieldConditions.putAll(keyobj.getFieldConditions());
            }
            notBindableFields.clear();
            if (keyobj.getNotBindableFields() != null) {
                notBindableFields.addAll(keyobj.getNotBindableFields());
            }
            return;
        } else {
            throw new IllegalArgumentException("Expected BazhKeyObj");
        }
    }

    /**
     * Set values to default<br>
     * Numerics set to "0"<br>
     * Modified fields cleared
     */
    @Override
    public void clear() {
        // Resets only the key and the modified set; conditions and non-bindable fields are kept.
        modifiedFields.clear();
        bazhlogkeyi = 0;
    }

    /**
     * equals can be employed to compare two BazhKeyObj objects<br>
     * Two objects of type BazhKeyObj are deemed to be equal if their key fields are equal.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof BazhKeyObj) {
            BazhKeyObj other = (BazhKeyObj) value;
            // A BazhData with the same key is not equal, because the instanceof test fails for it.
            return this.bazhlogkeyi == other.bazhlogkeyi;
        }
        return false;
    }

    /**
     * Uses the same mixing as BazhData.smear (4096 becomes 4385), which keeps the two hashCode
     * methods in step.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Returns a hash code value for this object.<br>
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return smear(bazhlogkeyi);
    }

    public int getCMHash() {
        // Returns the raw key without smearing.
        return bazhlogkeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                return bazhlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Only index 0 is accepted. The modified mark is added inside the case, so a rejected index
     * leaves the set unchanged.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                bazhlogkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case BAZH_BAZHLOGKEYI_IDX:
                return bazhlogkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        // Shared static array; treat it as read-only.
        return KEYLIST;
    }

    // begin setter/getter
    public void setBazhlogkeyi(int anBazhlogkeyi) {
        bazhlogkeyi = anBazhlogkeyi;
        modifiedFields.add(BAZH_BAZHLOGKEYI_IDX);
    }

    public int getBazhlogkeyi() {
        return this.bazhlogkeyi;
    }

    public void setBazhlogkeyi(int aValue, ConditionEnum aCondition) {
        setBazhlogkeyi(aValue);
        // Stores the condition after the value is set and marked. A second call overwrites the
        // condition for index 0.
        fieldConditions.put(BAZH_BAZHLOGKEYI_IDX, aCondition);
    }

    // end setter/getter

    public static BazhKeyObj toBazhKeyObj(String aBazhLogKeyI) {
        // Integer.parseInt accepts only an optional sign and decimal digits. "42" gives key 42
        // with the modified set {0}, while " 42", "", null or a value outside the int range throw
        // NumberFormatException.
        return new BazhKeyObj(Integer.parseInt(aBazhLogKeyI));
    }

}
