/*
 * Key object for the prz table, with the same two int fields, index constants, FIELDINFO and
 * KEYLIST as PrzData. Values come in through the constructors, the setters, setLongField, assign
 * or the string factory toPrzKeyObj, and each write records its index in modifiedFields. Equality,
 * hashCode and getCMHash follow the same formulas as PrzData, so a key and a row with the same
 * values hash alike. createReferencedDataSet goes the other way and yields an empty PrzData.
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

public final class PrzKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int PRZ_PRZROLKEYI_IDX = 0;
    public static final int PRZ_PRZPGMKEYI_IDX = 1;

    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 9, 2, "przrolkeyi", 0, 0)
    ,   new FieldInfo(1, 9, 2, "przpgmkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("prz", FIELDINFO, 0);

    private static final int KEYLIST[] = {
        0, 1
    };

    private int przrolkeyi;
    private int przpgmkeyi;

    public PrzKeyObj() {
        clear();
    }

    /**
     * Marks both indices as modified; PrzData.createKeyObj builds its keys through this
     * constructor.
     */
    public PrzKeyObj(final int przrolkeyi, final int przpgmkeyi) {
        this.clear();
        this.przrolkeyi = przrolkeyi;
        this.przpgmkeyi = przpgmkeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    /**
     * Relies on assign to set both values and rebuild the three tracking collections.
     */
    public PrzKeyObj(final PrzKeyObj dataset) {
        this.assign(dataset);
    }

    public PrzKeyObj clone() {
        return new PrzKeyObj(this);
    }

    /**
     * Returns a blank PrzData with zero values; this key's values are not copied into it.
     */
    public PrzData createReferencedDataSet() {
        return new PrzData();
    }

    public int  numFields() {
        return FIELDINFO.length;
    }

    public int  getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int  getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int  getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public PrzKeyObj createDataSet() {
        return new PrzKeyObj();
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
     * Builds a new empty array on each call rather than sharing PrzDataRef.TABLEREFINFO.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[]{
        };
    }

    /**
     * Accepts only a PrzKeyObj, so a PrzData with the same values is rejected with
     * IllegalArgumentException. Each collection is cleared before the source's entries are copied
     * in.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof PrzKeyObj)) {
            throw new IllegalArgumentException("Expected PrzKeyObj");
        }
        final PrzKeyObj other = (PrzKeyObj) value;
        this.przrolkeyi = other.przrolkeyi;
        this.przpgmkeyi = other.przpgmkeyi;
        modifiedFields.clear();
        if (other.getModifiedFields() != null) { modifiedFields.addAll(other.getModifiedFields()); }
        fieldConditions.clear();
        if (other.getFieldConditions() != null) { fieldConditions.putAll(other.getFieldConditions()); }
        notBindableFields.clear();
        if (other.getNotBindableFields() != null) { notBindableFields.addAll(other.getNotBindableFields()); }
    }

    /**
     * Resets only the values and modifiedFields; fieldConditions and notBindableFields keep their
     * entries.
     */
    public void clear() {
        modifiedFields.clear();
        this.przrolkeyi = 0;
        this.przpgmkeyi = 0;
    }

    /**
     * Because of the instanceof check, a PrzData never equals a PrzKeyObj, even when both hold
     * identical values.
     */
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof PrzKeyObj)) {
            return false;
        }
        final PrzKeyObj other = (PrzKeyObj) value;
        return this.przrolkeyi == other.przrolkeyi
            && this.przpgmkeyi == other.przpgmkeyi;
    }

    private final int smear(final int hashCode) {
        int hash = hashCode;
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return hash ^ (hash >>> 7) ^ (hash >>> 4);
    }

    /**
     * Uses the same formula as PrzData.hashCode, so (1, 2) gives 140323 here as well.
     */
    public int hashCode() {
        return smear(this.przrolkeyi ^ (this.przpgmkeyi << 16));
    }

    public int getCMHash() {
        return this.przrolkeyi;
    }

    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return this.przrolkeyi;
            case 1:
                return this.przpgmkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Writes with no writability check, and the index is recorded only for 0 or 1.
     */
    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case 0:
                this.przrolkeyi = value;
                break;
            case 1:
                this.przpgmkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return this.przrolkeyi;
            case 1:
                return this.przpgmkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Writes directly and records index 0, with no writability check.
     */
    public void setPrzrolkeyi(final int value) {
        this.przrolkeyi = value;
        modifiedFields.add(0);
    }

    public int getPrzrolkeyi() {
        return this.przrolkeyi;
    }

    /**
     * The condition is stored after the value, and a later call replaces the condition under index
     * 0.
     */
    public void setPrzrolkeyi(final int value, final ConditionEnum condition) {
        this.setPrzrolkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setPrzpgmkeyi(final int value) {
        this.przpgmkeyi = value;
        modifiedFields.add(1);
    }

    public int getPrzpgmkeyi() {
        return this.przpgmkeyi;
    }

    public void setPrzpgmkeyi(final int value, final ConditionEnum condition) {
        this.setPrzpgmkeyi(value);
        fieldConditions.put(1, condition);
    }

    /**
     * Parses both strings with Integer.parseInt, which throws NumberFormatException for null or
     * non-numeric text. For example, ("12", "7") yields a key with przrolkeyi 12 and przpgmkeyi 7,
     * with both fields marked as modified.
     */
    public static PrzKeyObj toPrzKeyObj(final String przrolkeyi, final String przpgmkeyi) {
        return new PrzKeyObj(
            Integer.parseInt(przrolkeyi)
        ,	Integer.parseInt(przpgmkeyi)
        );
    }
}
