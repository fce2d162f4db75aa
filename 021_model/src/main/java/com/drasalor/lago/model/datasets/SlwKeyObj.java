/*
 * Holds the two-part integer key of a row in table "slw" and gives access to it both through named
 * getters and setters and by field index. Each setter and the two-value constructor record the
 * index they touch in the inherited modifiedFields set. The condition overloads also store a
 * ConditionEnum under that index in fieldConditions. The copy constructor and clone both go
 * through assign, which copies the values and all three inherited tracking collections.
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

public final class SlwKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int SLW_SLWKEYI_IDX = 0;
    public static final int SLW_SLWLANKEYI_IDX = 1;
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(0, 1, 2, "slwkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "slwlankeyi", 0, 0)
    };
    public static final TableInfo TABLEINFO = new TableInfo("slw", FIELDINFO, 0);
    /**
     * Both field indexes make up the key. The same array instance is returned on every call to
     * getKeyList.
     */
    private static final int[] KEYLIST = { 0, 1 };

    private int slwkeyi;
    private int slwlankeyi;

    /**
     * Starts with both values at zero and no field marked modified.
     */
    public SlwKeyObj() {
        super();
        clear();
    }

    /**
     * Marks both indexes modified, even when a value passed is zero.
     */
    public SlwKeyObj(int slwkeyi, int slwlankeyi) {
        super();
        clear();
        this.slwkeyi = slwkeyi;
        this.slwlankeyi = slwlankeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    /**
     * assign copies the values together with the modified fields, conditions and not-bindable
     * fields, so the new key carries the same tracking state as the source.
     */
    public SlwKeyObj(SlwKeyObj dataset) {
        super();
        assign(dataset);
    }

    @Override
    public SlwKeyObj clone() {
        return new SlwKeyObj(this);
    }

    @Override
    public SlwData createReferencedDataSet() {
        return new SlwData();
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
    public SlwKeyObj createDataSet() {
        return new SlwKeyObj();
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
        return new TableRefInfo[] {};
    }

    /**
     * Replaces rather than merges: each tracking collection is cleared before the source's
     * entries, if any, are added. A dataset of any other type leaves this key unchanged and throws
     * IllegalArgumentException.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof SlwKeyObj) {
            SlwKeyObj dataset = (SlwKeyObj) value;
            slwkeyi = dataset.slwkeyi;
            slwlankeyi = dataset.slwlankeyi;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null)
                modifiedFields.addAll(dataset.getModifiedFields());
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null)
                fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null)
                notBindableFields.addAll(dataset.getNotBindableFields());
            return;
        }

        throw new IllegalArgumentException("Expected SlwKeyObj");
    }

    /**
     * Resets only the two values and the modified-field set; field conditions and not-bindable
     * fields stay as they were.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        slwkeyi = 0;
        slwlankeyi = 0;
    }

    /**
     * Only the two key values are compared; tracking state plays no part.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (!(value instanceof SlwKeyObj))
            return false;

        SlwKeyObj o = (SlwKeyObj) value;
        return (slwkeyi == o.slwkeyi)
            && (slwlankeyi == o.slwlankeyi);
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * slwlankeyi is shifted left 16 bits before the XOR, so (1, 2) gives 1 ^ 0x20000 = 0x20001
     * before smear folds the high bits down.
     */
    @Override
    public int hashCode() {
        return smear(slwkeyi ^ (slwlankeyi << 16));
    }

    /**
     * Uses slwkeyi only, so keys that differ just in slwlankeyi, such as (7, 1) and (7, 2), share
     * the same value.
     */
    public int getCMHash() {
        return slwkeyi;
    }

    public int getLongField(int nIdx) {
        switch(nIdx) {
        case 0:
            return slwkeyi;
        case 1:
            return slwlankeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * An unknown index throws before modifiedFields is touched, so a failed call leaves the
     * tracking state unchanged.
     */
    public void setLongField(int nIdx, int value) {
        switch(nIdx) {
        case 0:
            slwkeyi = value;
            break;
        case 1:
            slwlankeyi = value;
            break;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch(nIdx) {
        case 0:
            return slwkeyi;
        case 1:
            return slwlankeyi;
        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSlwkeyi(int value) {
        slwkeyi = value;
        modifiedFields.add(0);
    }

    public int getSlwkeyi() {
        return slwkeyi;
    }

    /**
     * The condition is stored only after the plain setter has set the value and marked index 0. A
     * later call replaces the earlier condition.
     */
    public void setSlwkeyi(int value, ConditionEnum condition) {
        this.setSlwkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setSlwlankeyi(int value) {
        slwlankeyi = value;
        modifiedFields.add(1);
    }

    public int getSlwlankeyi() {
        return slwlankeyi;
    }

    public void setSlwlankeyi(int value, ConditionEnum condition) {
        this.setSlwlankeyi(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Each string goes through Integer.parseInt, so null, empty or non-numeric input throws
     * NumberFormatException. For example, ("12", "3") yields key (12, 3) with both fields marked
     * modified.
     */
    public static SlwKeyObj toSlwKeyObj(String slwkeyi, String slwlankeyi) {
        return new SlwKeyObj(Integer.parseInt(slwkeyi), Integer.parseInt(slwlankeyi));
    }

}
