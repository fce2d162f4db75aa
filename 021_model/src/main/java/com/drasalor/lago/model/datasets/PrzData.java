/*
 * Holds one row of the prz table as two int fields, przrolkeyi and przpgmkeyi, and both of them
 * form the key listed in KEYLIST. Values come in through the constructors, the named setters,
 * setLongField or assign, and each write records the field index in the inherited modifiedFields.
 * The condition setters also store a ConditionEnum in fieldConditions. Generic callers work by
 * index through FIELDINFO, whose order matches the index constants and the switch cases. PrzKeyObj
 * carries the same two fields, and createKeyObj and the key constructor convert between the two,
 * while the nested Builder edits a private copy and hands out clones.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Equality and hashing use only the two field values, not the modified-field, condition or
 * bindability state, so two rows with the same values but different change tracking compare equal.
 */
public final class PrzData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    /**
     * These index constants match the positions in FIELDINFO and the cases in getLongField,
     * setLongField and getNumericField, so changing the field order means changing all of them
     * together.
     */
    public static final int PRZ_PRZROLKEYI_IDX = 0;
    public static final int PRZ_PRZPGMKEYI_IDX = 1;

    public static final FieldInfo FIELDINFO[] = {
        new FieldInfo(0, 9, 2, "przrolkeyi", 0, 0)
    ,   new FieldInfo(1, 9, 2, "przpgmkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("prz", FIELDINFO, 0);

    /**
     * Both fields form the key; the key constructor marks exactly these indices as modified.
     */
    private static final int KEYLIST[] = {
        0, 1
    };

    private int przrolkeyi;
    private int przpgmkeyi;

    public PrzData() {
        clear();
    }

    /**
     * Copies both values from the key, then replaces modifiedFields with the indices from
     * getKeyList, so the row reports both fields as changed; a null key throws
     * NullPointerException at the first getter call.
     */
    public PrzData(final PrzKeyObj key) {
        this.clear();
        this.przrolkeyi = key.getPrzrolkeyi();
        this.przpgmkeyi = key.getPrzpgmkeyi();
        modifiedFields.clear();
        for (final int numField : this.getKeyList()) {
            modifiedFields.add(numField);
        }
    }

    /**
     * Marks both indices as modified even when a value is zero, so a row built as (0, 0) differs
     * in modifiedFields from one made by the no-argument constructor.
     */
    public PrzData(final int przrolkeyi, final int przpgmkeyi) {
        this.clear();
        this.przrolkeyi = przrolkeyi;
        this.przpgmkeyi = przpgmkeyi;
        modifiedFields.add(0);
        modifiedFields.add(1);
    }

    /**
     * Skips clear because assign overwrites both fields and rebuilds all three tracking
     * collections from the source.
     */
    public PrzData(final PrzData dataset) {
        this.assign(dataset);
    }

    /**
     * The copy gets the source's tracked indices, conditions and non-bindable fields through
     * assign.
     */
    public PrzData clone() {
        return new PrzData(this);
    }

    public static int numPrzFields() {
        return FIELDINFO.length;
    }

    public static int getPrzFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static String getPrzFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getPrzFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getPrzFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Looks up the index through the inherited indexOf and turns a -1 result into an
     * IllegalArgumentException naming the field, so callers never receive -1.
     */
    public static int findPrzField(final String fieldName) {
        final int nIdx = indexOf(PrzData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        } else {
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        }
    }

    /**
     * The instance forms mirror the static accessors above for callers that hold only a DataSet;
     * an index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
     */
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

    public PrzData createDataSet() {
        return new PrzData();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * PrzDataRef.TABLEREFINFO is empty, so this yields a zero-length array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return PrzDataRef.TABLEREFINFO;
    }

    /**
     * Checks value with SafeGuard.notNull, then rejects anything but a PrzData. Each of the three
     * collections is cleared before the source's entries are added, so nothing from the previous
     * state survives, and a null collection on the source leaves the target's collection empty.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (!(value instanceof PrzData)) {
            throw new IllegalArgumentException("Expected PrzData");
        }
        final PrzData other = (PrzData) value;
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

    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (!(value instanceof PrzData)) {
            return false;
        }
        final PrzData other = (PrzData) value;
        return this.przrolkeyi == other.przrolkeyi
            && this.przpgmkeyi == other.przpgmkeyi;
    }

    /**
     * Folds the high bits downward with XOR shifts, so inputs that differ only in their upper bits
     * still differ in their low bits.
     */
    private final int smear(final int hashCode) {
        int hash = hashCode;
        hash ^= (hash >>> 20) ^ (hash >>> 12);
        return hash ^ (hash >>> 7) ^ (hash >>> 4);
    }

    /**
     * Packs przpgmkeyi into the upper 16 bits before mixing. For (1, 2) the input is 1 ^ 131072 =
     * 131073, which smear turns into 140323. Bits of przpgmkeyi above bit 15 are shifted out and
     * do not change the hash, while equals still tells such rows apart.
     */
    public int hashCode() {
        return smear(this.przrolkeyi ^ (this.przpgmkeyi << 16));
    }

    /**
     * Depends on przrolkeyi alone, so rows that share that value get the same CM hash whatever
     * their przpgmkeyi.
     */
    public int getCMHash() {
        return this.przrolkeyi;
    }

    /**
     * Returns the same values as getNumericField. Only indices 0 and 1 are valid, and any other
     * index throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
     */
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
     * assertIsWriteable runs before the index check, and the index is recorded only after a valid
     * case, so an invalid index leaves modifiedFields unchanged.
     */
    public void setLongField(final int nIdx, final int value) {
        this.assertIsWriteable();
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

    /**
     * The new key's constructor marks both fields as modified, whatever this row's own tracking
     * holds.
     */
    public PrzKeyObj createKeyObj() {
        return new PrzKeyObj(
            this.przrolkeyi
        ,	this.przpgmkeyi
        );
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Checks writability first, then writes the value and records index 0 in modifiedFields.
     */
    public void setPrzrolkeyi(final int value) {
        assertIsWriteable();
        this.przrolkeyi = value;
        modifiedFields.add(0);
    }

    public int getPrzrolkeyi() {
        return this.przrolkeyi;
    }

    /**
     * The condition is stored only after the plain setter returns, so a failed writability check
     * leaves fieldConditions untouched, and a later call replaces the condition under index 0.
     */
    public void setPrzrolkeyi(final int value, final ConditionEnum condition) {
        this.setPrzrolkeyi(value);
        fieldConditions.put(0, condition);
    }

    public void setPrzpgmkeyi(final int value) {
        assertIsWriteable();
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
     * Works on a private PrzData: the copying constructor clones its argument and build returns
     * another clone, so neither the caller's row nor rows built earlier see later setter calls.
     */
    public static final class Builder {
        private final PrzData data;

        public Builder() {
            data = new PrzData();
        }

        public Builder(final PrzData data) {
            this.data = data.clone();
        }

        public PrzData build() {
            return data.clone();
        }

        /**
         * Setters delegate to the row's own setters, so writability checks and modified-field
         * tracking apply as usual, and each returns this for chaining.
         */
        public Builder setPrzrolkeyi(final int value) {
            data.setPrzrolkeyi(value);
            return this;
        }

        public Builder setPrzrolkeyi(final int value, final ConditionEnum condition) {
            data.setPrzrolkeyi(value, condition);
            return this;
        }

        public Builder setPrzpgmkeyi(final int value) {
            data.setPrzpgmkeyi(value);
            return this;
        }

        public Builder setPrzpgmkeyi(final int value, final ConditionEnum condition) {
            data.setPrzpgmkeyi(value, condition);
            return this;
        }
    }
}
