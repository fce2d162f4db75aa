/*
 * Holds only the key of a cwo row, cwokeyi and cwokvtkeyi, with the same index constants and field
 * entries as the first two fields of CwoData and the same modification and condition tracking.
 * CwoData.createKeyObj returns one of these, and CwoData's key constructor reads from one.
 * createReferencedDataSet goes the other way and returns an empty CwoData. equals and hashCode use
 * the two values only, and hashCode matches CwoData's for the same key.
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

public final class CwoKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int CWO_CWOKEYI_IDX = 0;
    public static final int CWO_CWOKVTKEYI_IDX = 1;
    /**
     * Positions must match the index constants, since the metadata getters read FIELDINFO[nIdx].
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(CWO_CWOKEYI_IDX, 1, 2, "cwokeyi", 0, 0),
        new FieldInfo(CWO_CWOKVTKEYI_IDX, 9, 2, "cwokvtkeyi", 0, 0) };
    /**
     * Uses the table name cwo, like CwoData, so getTabName reports the same table for a key and
     * its row.
     */
    public static final TableInfo TABLEINFO = new TableInfo("cwo", FIELDINFO, 0);
    private static final int KEYLIST[] = {CWO_CWOKEYI_IDX, CWO_CWOKVTKEYI_IDX};
    private int cwokeyi;
    private int cwokvtkeyi;

    public CwoKeyObj() {
        super();
        clear();
    }

    /**
     * Both values count as modified, matching CwoData's two-int constructor.
     */
    public CwoKeyObj(int cwokeyi, int cwokvtkeyi) {
        super();

        this.clear();
        this.cwokeyi = cwokeyi;
        this.cwokvtkeyi = cwokvtkeyi;

        this.modifiedFields.add(CWO_CWOKEYI_IDX);
        this.modifiedFields.add(CWO_CWOKVTKEYI_IDX);
    }

    /**
     * Through assign, copying both values and all three tracking collections.
     */
    public CwoKeyObj(CwoKeyObj dataset) {
        super();

        this.assign(dataset);
    }

    @Override
    public CwoKeyObj clone() {
        return new CwoKeyObj(this);
    }

    @Override
    public CwoData createReferencedDataSet() {
        // A fresh CwoData with defaults; this key's values are not copied into it.
        return new CwoData();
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
    public CwoKeyObj createDataSet() {
        return new CwoKeyObj();
    }

    @Override
    public String getTabName() {
        return CwoKeyObj.TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return CwoKeyObj.FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return CwoKeyObj.TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // A new empty array on each call; unlike CwoData, which returns CwoDataRef's list, a key
        // reports no relations.
        return new TableRefInfo[0];
    }

    @Override
    public void assign(AbstractDataSet value) {
        // Accepts only another CwoKeyObj: null fails in SafeGuard and other types raise
        // IllegalArgumentException. Null tracking collections on the source count as empty.
        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof CwoKeyObj) {
            CwoKeyObj dataset = (CwoKeyObj) value;

            this.cwokeyi = dataset.cwokeyi;
            this.cwokvtkeyi = dataset.cwokvtkeyi;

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
        } else
            throw new IllegalArgumentException("Expected CwoKeyObj");
    }

    @Override
    public void clear() {
        // Conditions and not-bindable fields survive a clear; only the modified set and the two
        // values are reset.
        this.modifiedFields.clear();
        this.cwokeyi = 0;
        this.cwokvtkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value)
            return true;
        if (value instanceof CwoKeyObj) {
            CwoKeyObj other = (CwoKeyObj)value;
            // Tracking state is ignored; two keys with the same pair of values are equal.
            return (   (this.cwokeyi == other.cwokeyi)
                    && (this.cwokvtkeyi == other.cwokvtkeyi));
        } else 
            return false;
    }

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        // Same formula as CwoData: for key 5 and 3 this is smear(196613) = 210486, so a key and
        // its row hash alike, though equals between the two types is false.
        return smear(this.cwokeyi ^ this.cwokvtkeyi << 16);
    }

    @Override
    public int getCMHash() {
        // Uses cwokeyi alone, as CwoData does.
        return this.cwokeyi;
    }

    @Override
    public int getLongField(int nIdx) {
        int value;
        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                value = this.cwokeyi;
                break;
            case CWO_CWOKVTKEYI_IDX:
                value = this.cwokvtkeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    /**
     * Unlike CwoData, there is no writeable check; an index other than 0 or 1 throws before
     * anything is marked modified.
     */
    @Override
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                this.cwokeyi = (int) (long) value;
                break;
            case CWO_CWOKVTKEYI_IDX:
                this.cwokvtkeyi = (int) (long) value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        this.modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        int value;

        switch (nIdx) {
            case CWO_CWOKEYI_IDX:
                value = this.cwokeyi;
                break;
            case CWO_CWOKVTKEYI_IDX:
                value = this.cwokvtkeyi;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

        return value;
    }

    public int[] getKeyList() {
        return CwoKeyObj.KEYLIST;
    }

    /**
     * Also without a writeable check; marks the field modified on every call, even when the value
     * is unchanged.
     */
    public void setCwokeyi(int value) {
        this.cwokeyi = value;
        this.modifiedFields.add(CWO_CWOKEYI_IDX);
    }

    public int getCwokeyi() {
        return this.cwokeyi;
    }

    /**
     * The condition is stored after the value and replaces any earlier one for this field.
     */
    public void setCwokeyi(int value, ConditionEnum condition) {
        this.setCwokeyi(value);
        this.fieldConditions.put(CWO_CWOKEYI_IDX, condition);
    }

    public void setCwokvtkeyi(int value) {
        this.cwokvtkeyi = value;
        this.modifiedFields.add(CWO_CWOKVTKEYI_IDX);
    }

    public int getCwokvtkeyi() {
        return this.cwokvtkeyi;
    }

    public void setCwokvtkeyi(int value, ConditionEnum condition) {
        this.setCwokvtkeyi(value);
        this.fieldConditions.put(CWO_CWOKVTKEYI_IDX, condition);
    }

    /**
     * Parses both strings as decimal ints with Integer.parseInt, so "12" and "7" give a key with
     * both fields marked modified. A null or non-numeric string throws NumberFormatException, and
     * no key is built.
     */
    public static CwoKeyObj toCwoKeyObj(String cwokeyi, String cwokvtkeyi) {
        return new CwoKeyObj(Integer.parseInt(cwokeyi), Integer.parseInt(cwokvtkeyi));
    }
}
