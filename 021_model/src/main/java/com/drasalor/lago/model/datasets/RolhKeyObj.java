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
 * Key part of RolhData
 *
 * @see RolhData
 */
public final class RolhKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    /**
     * Index into FIELDINFO. Every accessor below reads FIELDINFO with these constants, so the
     * array order must match them.
     */
    public static final int ROLH_ROLHLOGKEYI_IDX = 0;

    public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
            new FieldInfo(ROLH_ROLHLOGKEYI_IDX, 1, 2, "rolhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
    };

    public static final TableInfo TABLEINFO = new TableInfo("rolh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);

    /**
     * Single-field key. getKeyList returns this shared array, so callers must not write to it.
     */
    private static final int[] KEYLIST = new int[]{ROLH_ROLHLOGKEYI_IDX};

    private int rolhlogkeyi;

    /**
     * Constructs an uninitialized data set.
     */
    public RolhKeyObj() {
        // Leaves no field marked modified, so a default instance reports no values as set.
        clear();
    }

    /**
     * Constructs an initialized data set. These fields are set:
     * <ul>
     *  <li>Logged junction hierarchy key</li>
     * </ul>

     * @param rolhlogkeyi Logged junction hierarchy key
     */
    public RolhKeyObj(int rolhlogkeyi) {
        // Clearing first, then marking, means the key is the only field reported as modified.
        clear();
        this.rolhlogkeyi = rolhlogkeyi;
        modifiedFields.add(ROLH_ROLHLOGKEYI_IDX);
    }

    /**
     * Constructs a shallow copy of dataset.
     * <p>
     * @param dataset The dataset to copy.
     */
    public RolhKeyObj(RolhKeyObj dataset) {
        // No clear() is needed first, because assign overwrites the key and replaces all three
        // tracking collections.
        assign(dataset);
    }

    @Override
    public RolhKeyObj clone() {
        // Copies through the constructor, so the tracking collections are refilled by assign.
        return new RolhKeyObj(this);
    }

    /**
     * Returns a new RolhData dataset
     * @return RolhData dataset
     */
    @Override
    public RolhData createReferencedDataSet() {
        return new RolhData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Returns the field type of the field specified by the index nIdx.
     * <p>
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The type of the field.
     */
    public int getFieldType(int nIdx) {
        // An index outside 0..numFields()-1 throws ArrayIndexOutOfBoundsException from the array
        // access, not the IllegalArgumentException of the typed accessors.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Returns the field name of the field specified by the index nIdx.
     * <p>
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return String The field name of the field.
     */
    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Returns the field flags of the field specified by the index nIdx.
     * <p>
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The flags of the field.
     */
    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Returns the field length of the field specified by the index nIdx.
     * The field length is not used for all field types, it makes sense
     * for e.g. VARCHAR.
     * <p>
     * @param nIdx Index of field, Values <b>Must</b> be valid.
     * @return Integer The length of the field.
     */
    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public RolhKeyObj createDataSet() {
        return new RolhKeyObj();
    }

    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Array of all field info structures, which describes
     * each field of the data set.
     * <p>
     * @return The field info array.
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Returns the field info structure, which describes
     * the table and referencing tables information.
     * <p>
     * @return The table info.
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Array of all field infos for datasets that have a content of this table.
     * e.g.: artnr: Table ART, pri.key: Table PRE
     * @return The table reference infos.
     */
    public TableRefInfo[] getTableRefInfo() {
        // Returns a fresh empty array on each call, so this key declares no table references.
        return new TableRefInfo[0];
    }

    public void assign(AbstractDataSet value) {
        // The null check runs before any field is copied.
        SafeGuard.notNull(value, "DataSet to assign missing");
        // The type check comes before every write, so a wrong type throws and leaves this object
        // unchanged.
        if (value instanceof RolhKeyObj dataset) {
            this.rolhlogkeyi = dataset.rolhlogkeyi;

            // Tracking state is replaced, not merged. A null collection on the source leaves the
            // target's collection empty.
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
        } else {
            throw new IllegalArgumentException("Expected RolhKeyObj");
        }
    }

    @Override
    public void clear() {
        // Only the value and the modified set are reset. Field conditions and not-bindable fields
        // are kept.
        modifiedFields.clear();
        rolhlogkeyi = 0;
    }

    /**
     * Two data sets are said to be equal, if all fields of
     * the two data sets are equals.
     * <p>
     * @param value
     * @return True if all fields equals or only an address comparison.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }
        if (value instanceof RolhKeyObj other) {
            return this.rolhlogkeyi == other.rolhlogkeyi;
        }
        return false;
    }

    /**
     * Folds high bits into the low ones, so tables that pick buckets from the low bits still
     * spread the keys. Example: 0x00100000 becomes 0x00112113, and zero stays zero.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
        return smear(this.rolhlogkeyi);
    }

    /**
     * Unlike hashCode, this returns the raw key without smearing.
     */
    public int getCMHash() {
        return rolhlogkeyi;
    }

    /**
     * getLongField and getNumericField return the same int. Any index other than 0 throws
     * IllegalArgumentException.
     */
    public int getLongField(int nIdx) {
        switch (nIdx) {
            case ROLH_ROLHLOGKEYI_IDX:
                return rolhlogkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
            case ROLH_ROLHLOGKEYI_IDX:
                rolhlogkeyi = value;
                modifiedFields.add(nIdx);
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case ROLH_ROLHLOGKEYI_IDX:
                return rolhlogkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Key list for this DataSet. The list is array of ints, containing
     * the indices of the primary key fields.
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set the Logged junction hierarchy key (INT32).
     * <pre>
     * Fieldname: rolhlogkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>

     */
    public void setRolhlogkeyi(int value) {
        rolhlogkeyi = value;
        modifiedFields.add(ROLH_ROLHLOGKEYI_IDX);
    }

    /**
     * Get the Logged junction hierarchy key (INT32).
     * <pre>
     * Fieldname: rolhlogkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>

     */
    public int getRolhlogkeyi() {
        return rolhlogkeyi;
    }

    /**
     * Set the Logged junction hierarchy key (INT32).
     * <pre>
     * Fieldname: rolhlogkeyi
     * Fieldlength: 0
     * Primary key field.
     * </pre>

     */
    public void setRolhlogkeyi(int value, ConditionEnum condition) {
        setRolhlogkeyi(value);
        // The value is stored and marked modified before the condition is recorded under the same
        // index.
        fieldConditions.put(ROLH_ROLHLOGKEYI_IDX, condition);
    }
    /**
     * Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-int-range
     * text, and it accepts a leading sign. The result has the key marked modified.
     */
    public static RolhKeyObj toRolhKeyObj(String rolhlogkeyi) {
        return new RolhKeyObj(Integer.parseInt(rolhlogkeyi));
    }
}
