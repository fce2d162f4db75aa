/*
 * Carries the key of a dvs row as one int plus the modified, condition and non-bindable tracking
 * inherited from DataSetKey. DvsData.createKeyObj builds one from a row, and
 * createReferencedDataSet goes the other way, returning an empty DvsData. Constructors, setters
 * and assign record the key's index in modifiedFields. Equality and hashCode use only the key
 * value.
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

public final class DvsKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Index of dvskeyi in FIELDINFO and KEYLIST, also used as the tracking key in modifiedFields
     * and fieldConditions.
     */
    public static final int DVS_DVSKEYI_IDX = 0;

    /**
     * 0: dvskeyi (primary)
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
        new FieldInfo(DVS_DVSKEYI_IDX, 1, 2, "dvskeyi", 0, 0 )
    };

    /**
     * Infos for DVS
     */
    public static final TableInfo TABLEINFO = new TableInfo("dvs", FIELDINFO, 0);
    /**
     * Key field indices
     */
    private static final int[] KEYLIST = new int[]{
        DVS_DVSKEYI_IDX
    };
    /**
     * Field Values
     */
    private int dvskeyi;

    public DvsKeyObj() {
        clear();
    }

    /**
     * Even a value of 0 is marked modified here, whereas clear leaves 0 unmarked.
     */
    public DvsKeyObj(final int dvskeyi) {
        clear();
        this.dvskeyi = dvskeyi;
        modifiedFields.add(DVS_DVSKEYI_IDX);
    }

    /**
     * Delegates to assign, so a null source fails in SafeGuard.notNull, and the value and tracking
     * entries come from the source.
     */
    public DvsKeyObj(final DvsKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public DvsKeyObj clone() {
        return new DvsKeyObj(this);
    }

    @Override
    public DvsData createReferencedDataSet() {
        return new DvsData();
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
    public DvsKeyObj createDataSet() {
        return new DvsKeyObj();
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
     * Keys carry no relations; a new empty array is built on each call.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[0];
    }

    /**
     * Each tracking collection is cleared and then refilled from the source, so earlier entries do
     * not survive, and a null source collection leaves it empty. Anything other than a DvsKeyObj,
     * DvsData included, throws IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof DvsKeyObj) {
            DvsKeyObj dataset = (DvsKeyObj) value;
            this.dvskeyi = dataset.dvskeyi;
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
            throw new IllegalArgumentException("Expected DvsKeyObj");
        }
    }

    /**
     * Conditions and non-bindable fields are not reset here, only the value and modifiedFields.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        dvskeyi = 0;
    }

    /**
     * Only dvskeyi is compared; tracking state plays no part in equality.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof DvsKeyObj) {
            DvsKeyObj other = (DvsKeyObj) value;
            return (this.dvskeyi == other.dvskeyi);
        }
        return false;
    }
    /**
     * Mixes high bits downward. Values below 16 are unchanged. 4096 becomes 4097 after the first
     * step and 4385 after the second.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode() {
        return smear(dvskeyi);
    }

    /**
     * CMHashable
     *
     * @return hashCode
     *
     */
    public int getCMHash() {
        // Returns the key as is, without the smearing that hashCode applies.
        return dvskeyi;
    }

    /**
     * Accepts index 0 only; every other index throws.
     */
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return dvskeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(final int nIdx, final int value) {
        switch (nIdx) {
            case 0:
                dvskeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Runs only after the switch accepted the index, so a rejected index changes no tracking
        // state.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case DVS_DVSKEYI_IDX:
                return dvskeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The shared static array is returned directly.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setDvskeyi(final int value) {
        this.dvskeyi = value;
        modifiedFields.add(DVS_DVSKEYI_IDX);
    }

    public int getDvskeyi() {
        return dvskeyi;
    }

    /**
     * The value is set and marked first, then the condition is stored under the same index.
     */
    public void setDvskeyi(final int value, final ConditionEnum condition) {
        setDvskeyi(value);
        fieldConditions.put(DVS_DVSKEYI_IDX, condition);
    }

    /**
     * NumberFormatException from Integer.parseInt covers null, empty, non-numeric and out-of-range
     * input. "7" gives a key of 7 marked as modified.
     */
    public static DvsKeyObj toDvsKeyObj(final String dvskeyi) {
        return new DvsKeyObj(Integer.parseInt(dvskeyi));
    }
}
