/*
 * Represents the key of a dvf row as a single int, together with the modified, condition and
 * non-bindable tracking inherited from DataSetKey. Constructors, setters and assign write the
 * value and record its index in modifiedFields. assign also copies all three tracking collections
 * from another DvfKeyObj. Equality and the smeared hash depend only on the key value, and
 * createReferencedDataSet hands back an empty DvfData.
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

public final class DvfKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Position of dvfkeyi in FIELDINFO and KEYLIST, and the index recorded in modifiedFields and
     * fieldConditions whenever the key is set.
     */
    public static final int DVF_DVFKEYI_IDX = 0;

    /**
     * 0: dvfkeyi (primary)
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(DVF_DVFKEYI_IDX, 1, 2, "dvfkeyi", 0, 0 )
    };

    /**
     * Infos for DVF
     */
    public static final TableInfo TABLEINFO = new TableInfo("dvf", FIELDINFO, 0);
    /**
     * Key field indices
     */
    private static final int[] KEYLIST = new int[]{
        DVF_DVFKEYI_IDX
    };
    /**
     * Field Values
     */
    private int dvfkeyi;

    public DvfKeyObj() {
        clear();
    }

    /**
     * A passed 0 is still marked modified, unlike the 0 that clear leaves behind.
     */
    public DvfKeyObj(final int dvfkeyi) {
        clear();
        this.dvfkeyi = dvfkeyi;
        modifiedFields.add(DVF_DVFKEYI_IDX);
    }

    /**
     * Copies through assign, so a null argument fails in SafeGuard.notNull, and the copy's
     * tracking collections receive the source's entries.
     */
    public DvfKeyObj(final DvfKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public DvfKeyObj clone() {
        return new DvfKeyObj(this);
    }

    @Override
    public DvfData createReferencedDataSet() {
        return new DvfData();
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
    public DvfKeyObj createDataSet() {
        return new DvfKeyObj();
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
     * A key has no relations, so each call returns a new empty array.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Replaces rather than merges: each tracking collection is cleared before the source's entries
     * are added, and a null collection on the source leaves it empty. Any other dataset type,
     * DvfData included, is rejected with IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof DvfKeyObj) {
            DvfKeyObj dataset = (DvfKeyObj) value;
            this.dvfkeyi = dataset.dvfkeyi;
            modifiedFields.clear();
            if (dataset.getModifiedFields() != null) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }
            fieldConditions.clear();
            if (dataset.getFieldConditions() != null) {
                fieldConditions.putAll(dataset.getFieldConditions());
            }
            notBindableFields.clear();
            if (dataset.getNotBindableFields() != null) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected DvfKeyObj");
        }
    }

    /**
     * Resets only the value and modifiedFields; conditions and non-bindable fields survive a
     * clear.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        dvfkeyi = 0;
    }

    /**
     * Compares only dvfkeyi, so keys with equal values but different tracking state count as
     * equal.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof DvfKeyObj) {
            DvfKeyObj other = (DvfKeyObj) value;
            return (this.dvfkeyi == other.dvfkeyi);
        }
        return false;
    }
    /**
     * Folds high bits into the low ones. Values below 16 pass through unchanged. For 1048576 (bit
     * 20), the first step gives 1048833 and the second gives 1122579.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode() {
        return smear(dvfkeyi);
    }

    /**
     * CMHashable
     *
     * @return hashCode
     *
     */
    public int getCMHash() {
        // Unlike hashCode, this returns the raw key without smearing.
        return dvfkeyi;
    }

    /**
     * Index 0 is the only valid field; any other index throws.
     */
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return dvfkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case 0:
                dvfkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid index, so a bad index leaves modifiedFields untouched.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case DVF_DVFKEYI_IDX:
                return dvfkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setDvfkeyi(final int value) {
        this.dvfkeyi = value;
        modifiedFields.add(DVF_DVFKEYI_IDX);
    }

    public int getDvfkeyi() {
        return dvfkeyi;
    }

    /**
     * Sets the value first, which marks it modified, then records the condition under the same
     * index.
     */
    public void setDvfkeyi(final int value, final ConditionEnum condition) {
        setDvfkeyi(value);
        fieldConditions.put(DVF_DVFKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
     * text. "42" yields a key of 42 that is marked modified.
     */
    public static DvfKeyObj toDvfKeyObj(final String dvfkeyi) {
        return new DvfKeyObj(Integer.parseInt(dvfkeyi));
    }
}
