/*
 * Holds the two int key columns of table "lva" and records, per field index, which ones were set
 * and under what condition. Every write path (constructor, named setters, setLongField, assign)
 * updates modifiedFields together with the value. Index-based getters and setters dispatch on the
 * same index constants that order FIELDINFO and KEYLIST. Equality and hashCode use both fields,
 * and createReferencedDataSet hands out an empty LvaData for the row this key points at.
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

public final class LvaKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int LVA_LVAKEYI_IDX = 0;
    public static final int LVA_LVAKVTKEYI_IDX = 1;

    /**
     * Entries follow the order of the LVA_*_IDX constants, so the index passed to getFieldType,
     * getFieldName, getFieldFlags or getFieldLen selects the matching column. An index outside
     * 0..1 raises ArrayIndexOutOfBoundsException there.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(0, 1, 2, "lvakeyi", 0, 0),
        new FieldInfo(1, 9, 2, "lvakvtkeyi", 0, 0) };

    public static final TableInfo   TABLEINFO               = new TableInfo("lva", FIELDINFO, 0);

    /**
     * Both fields form the key. getKeyList returns this shared array itself, so writing into the
     * returned array changes it for every instance.
     */
    private static final int[] KEYLIST = new int[] {LVA_LVAKEYI_IDX, LVA_LVAKVTKEYI_IDX};

    /* Field membervariables */
    private       int       lvakeyi;
    private       int       lvakvtkeyi;

    /**
     * Starts with both keys zero and no field marked as modified.
     */
    public LvaKeyObj() {
        clear();
    }

    /**
     * Unlike the no-arg constructor, this marks both fields as modified, even when a value is
     * zero.
     */
    public LvaKeyObj(final int lvakeyi, final int lvakvtkeyi) {
        clear();
        this.lvakeyi = lvakeyi;
        this.lvakvtkeyi = lvakvtkeyi;
        modifiedFields.add(LVA_LVAKEYI_IDX);
        modifiedFields.add(LVA_LVAKVTKEYI_IDX);
    }

    /**
     * Takes values, modified flags, conditions and non-bindable fields from the source through
     * assign. A null source fails in SafeGuard.notNull.
     */
    public LvaKeyObj(final LvaKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public LvaKeyObj clone() {
        return new LvaKeyObj(this);
    }

    @Override
    public LvaData createReferencedDataSet() {
        return new LvaData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public int getFieldType(final int nIdx) {
            return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
            return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
            return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
            return FIELDINFO[nIdx].getLength();
    }

    @Override
    public LvaKeyObj createDataSet() {
            return new LvaKeyObj();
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
     * There are no outgoing references, and each call returns a new empty array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Replaces rather than merges: each of the three tracking collections is cleared before the
     * source's entries are copied, and a null collection on the source leaves it empty here. A
     * source of another type throws IllegalArgumentException before any field changes.
     */
    public void assign(final AbstractDataSet assignDS) {
        SafeGuard.notNull(assignDS, "DataSet to assign missing");
        if (!(assignDS instanceof LvaKeyObj assignDSTyped)) {
            throw new IllegalArgumentException("Expected LvaKeyObj");
        }
        lvakeyi = assignDSTyped.lvakeyi;
        lvakvtkeyi = assignDSTyped.lvakvtkeyi;
        modifiedFields.clear();
        if (assignDSTyped.getModifiedFields() != null) modifiedFields.addAll(assignDSTyped.getModifiedFields());
        fieldConditions.clear();
        if (assignDSTyped.getFieldConditions() != null) fieldConditions.putAll(assignDSTyped.getFieldConditions());
        notBindableFields.clear();
        if (assignDSTyped.getNotBindableFields() != null) notBindableFields.addAll(assignDSTyped.getNotBindableFields());
    }

    @Override
    public void clear() {
        modifiedFields.clear();
        lvakeyi = 0;
        lvakvtkeyi = 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LvaKeyObj rhs)) {
            return false;
        }
        return lvakeyi == rhs.lvakeyi && lvakvtkeyi == rhs.lvakvtkeyi ;
     }

      private final int smear(int hashCode) {
          hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
          return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
      }

     /**
      * Shifting lvakvtkeyi by 16 keeps its low bits apart from those of lvakeyi before smear folds
      * the high bits downward. For key (1, 2) the input is 1 ^ 131072 = 131073 and the result is
      * 140323.
      */
     @Override
     public int hashCode() {
         return smear(lvakeyi ^ (lvakvtkeyi << 16));
     }

     /**
      * Uses lvakeyi alone, so keys that differ only in lvakvtkeyi give the same value here.
      */
     public int getCMHash() {
         return lvakeyi;
    }

    /**
     * Returns the same values as getNumericField. Any index other than 0 or 1 throws
     * IllegalArgumentException.
     */
    public int getLongField(final int nIdx) {
    int val;
    switch(nIdx) {
        case LVA_LVAKEYI_IDX: val = lvakeyi; break;
        case LVA_LVAKVTKEYI_IDX: val = lvakvtkeyi; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
    return val;
    }

    /**
     * The switch throws before the index is marked, so a bad index leaves modifiedFields
     * unchanged.
     */
    public void setLongField(final int nIdx, final int val) {
    switch(nIdx) {
        case LVA_LVAKEYI_IDX: lvakeyi = val; break;
        case LVA_LVAKVTKEYI_IDX: lvakvtkeyi = val; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
    int val;
    switch(nIdx) {
        case LVA_LVAKEYI_IDX: val = lvakeyi; break;
        case LVA_LVAKVTKEYI_IDX: val = lvakvtkeyi; break;
        default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }
        return val;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setLvakeyi(final int val) {
    	lvakeyi = val;
        modifiedFields.add(LVA_LVAKEYI_IDX);
    }

    public int getLvakeyi() {
       return lvakeyi;
    }

    /**
     * The value is set and marked first, then the condition is stored under the same index,
     * replacing any earlier one.
     */
    public void setLvakeyi(final int val, final ConditionEnum condition) {
        setLvakeyi(val);
        fieldConditions.put(LVA_LVAKEYI_IDX, condition);
    }

    public void setLvakvtkeyi(final int val) {
    	lvakvtkeyi = val;
        modifiedFields.add(LVA_LVAKVTKEYI_IDX);
    }

    public int getLvakvtkeyi() {
       return lvakvtkeyi;
    }

    public void setLvakvtkeyi(final int val, final ConditionEnum condition) {
        setLvakvtkeyi(val);
        fieldConditions.put(LVA_LVAKVTKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
     * "12" and "7" yield key (12, 7) with both fields marked as modified.
     */
    public static LvaKeyObj toLvaKeyObj(final String lvakeyi, final String lvakvtkeyi) {
        return new LvaKeyObj(Integer.parseInt(lvakeyi), Integer.parseInt(lvakvtkeyi));
    }

}
