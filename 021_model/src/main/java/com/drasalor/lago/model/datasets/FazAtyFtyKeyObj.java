/*
 * Holds a two-integer key, fazatykeyi and fazftykeyi, for rows of table "faz", and describes both
 * fields to the generic dataset code through the static FIELDINFO, TABLEINFO and KEYLIST arrays.
 * Fields are read and written either through named accessors or by index through getNumericField,
 * getLongField and setLongField, where index 0 is fazatykeyi and index 1 is fazftykeyi. Each write
 * through a setter or a value constructor also records the field index in the inherited
 * modifiedFields set. equals and hashCode both use only the two field values, so the key works in
 * hash-based collections.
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

public final class FazAtyFtyKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    public static final int FAZ_FAZATYKEYI_IDX = 0;
    public static final int FAZ_FAZFTYKEYI_IDX = 1;
    /**
     * Entry positions match the FAZ_*_IDX constants and the switch cases below, so the indexes 0
     * and 1 must stay in this order.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{new FieldInfo(0, 9, 2, "fazatykeyi", 0, LagoDbVersionEnum.LAGO_5_15_0.value), new FieldInfo(1, 9, 2, "fazftykeyi", 0, LagoDbVersionEnum.LAGO_5_15_0.value)};
    public static final TableInfo TABLEINFO = new TableInfo("faz", FIELDINFO, 0);
    /**
     * Both fields form the key, so getKeyList returns index 0 and 1.
     */
    private static final int[] KEYLIST = new int[]{0, 1};
    private int fazatykeyi;
    private int fazftykeyi;

    public FazAtyFtyKeyObj() {
        this.clear();
    }

    /**
     * Marking both indexes as modified records that every key field was set, not left at its
     * cleared value of 0.
     */
    public FazAtyFtyKeyObj(int fazatykeyi, int fazftykeyi) {
        this.clear();
        this.fazatykeyi = fazatykeyi;
        this.fazftykeyi = fazftykeyi;
        this.modifiedFields.add(0);
        this.modifiedFields.add(1);
    }

    public FazAtyFtyKeyObj(FazData dataset) {
        this.clear();
        this.fazatykeyi = dataset.getFazatykeyi();
        this.fazftykeyi = dataset.getFazftykeyi();
        this.modifiedFields.add(0);
        this.modifiedFields.add(1);
    }

    /**
     * Goes through assign, which copies only the two values and neither modifiedFields nor
     * fieldConditions.
     */
    public FazAtyFtyKeyObj(FazAtyFtyKeyObj dataset) {
        this.assign(dataset);
    }

    public static int getFazFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public TableRefInfo[] getTableRefInfo() {
        return FazDataRef.TABLEREFINFO;
    }

    // Spreads the higher bits into the lower ones for a better hash distribution.
    private final int smear(int hashCode) {
        // Worked example for keys 1 and 2: hashCode passes 1 ^ (2 << 16) = 131073, this line gives
        // 131105, and the return gives 131105 ^ 1024 ^ 8194 = 140323.
        hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

    public int hashCode() {
        // The second key sits in the upper 16 bits so that swapped values such as (1, 2) and (2,
        // 1) give different inputs.
        return this.smear(this.fazatykeyi << 0 ^ this.fazftykeyi << 16);
    }

    /**
     * Depends on fazftykeyi alone, so keys that differ only in fazatykeyi get the same value.
     */
    public int getCMHash() {
        return this.fazftykeyi;
    }

    public final boolean equals(Object refObj) {
        if (refObj == this) {
            return true;
        } else if (refObj == null) {
            return false;
        } else if (refObj.getClass() != FazAtyFtyKeyObj.class) {
            return false;
        } else {
            FazAtyFtyKeyObj ref = (FazAtyFtyKeyObj)refObj;
            return this.fazatykeyi == ref.fazatykeyi && this.fazftykeyi == ref.fazftykeyi;
        }
    }

    public FazData createReferencedDataSet() {
        return new FazData();
    }

    public FazAtyFtyKeyObj clone() {
        return new FazAtyFtyKeyObj(this);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public void assign(AbstractDataSet dataSetObj) {
        SafeGuard.notNull(dataSetObj, "DataSet to assign missing");
        // A wrong argument type is passed to SafeGuard.isTrue with false before the cast on the
        // next step.
        if (!(dataSetObj instanceof FazAtyFtyKeyObj)) {
            SafeGuard.isTrue(false, "Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "FazData" + ").");
        }

        FazAtyFtyKeyObj dataset = (FazAtyFtyKeyObj)dataSetObj;
        this.fazatykeyi = dataset.fazatykeyi;
        this.fazftykeyi = dataset.fazftykeyi;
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

    public FazAtyFtyKeyObj createDataSet() {
        return new FazAtyFtyKeyObj();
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
     * Resets the values only; entries already in modifiedFields and fieldConditions stay.
     */
    public void clear() {
        this.fazatykeyi = 0;
        this.fazftykeyi = 0;
    }

    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case 0:
                return this.fazatykeyi;
            case 1:
                return this.fazftykeyi;
            default:
                // Any index other than 0 or 1 ends here, for example a negative or out-of-range
                // index.
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int getLongField(int nIdx) {
        switch(nIdx) {
            case 0:
                return this.fazatykeyi;
            case 1:
                return this.fazftykeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
            case 0:
                this.fazatykeyi = value;
                this.modifiedFields.add(nIdx);
                break;
            case 1:
                this.fazftykeyi = value;
                this.modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setFazatykeyi(int value) {
        this.fazatykeyi = value;
        this.modifiedFields.add(0);
    }

    public int getFazatykeyi() {
        return this.fazatykeyi;
    }

    /**
     * Also stores a per-field condition under the same index, next to the modified mark.
     */
    public void setFazatykeyi(int value, ConditionEnum condition) {
        this.fazatykeyi = value;
        this.modifiedFields.add(0);
        this.fieldConditions.put(0, condition);
    }

    public void setFazftykeyi(int value) {
        this.fazftykeyi = value;
        this.modifiedFields.add(1);
    }

    public int getFazftykeyi() {
        return this.fazftykeyi;
    }

    public void setFazftykeyi(int value, ConditionEnum condition) {
        this.fazftykeyi = value;
        this.modifiedFields.add(1);
        this.fieldConditions.put(1, condition);
    }

    public static FazAtyFtyKeyObj toFazFtyAtyKeyObj(String fazatykeyi, String fazftykeyi) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so no key is
        // built then; on success both fields count as modified.
        return new FazAtyFtyKeyObj(Integer.parseInt(fazatykeyi), Integer.parseInt(fazftykeyi));
    }
}
