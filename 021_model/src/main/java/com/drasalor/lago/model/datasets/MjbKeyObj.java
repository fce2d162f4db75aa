/*
 * Holds only the key of an mjb row, the single int mjbkeyi, using the same field-info and
 * typed-access protocol as MjbData but restricted to index 0. It tracks modified fields and
 * conditions in the inherited collections, as MjbData does, yet its setters make no writability
 * check. createReferencedDataSet links it back to an empty MjbData, and toMjbKeyObj parses a key
 * from text.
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

public final class MjbKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    public static final int MJB_MJBKEYI_IDX = 0;

    /**
     * The one entry repeats MjbData's field 0 entry, so index 0 means mjbkeyi in both classes and
     * key values line up between them.
     */
    public static final FieldInfo[] FIELDINFO =
    {
        new FieldInfo(0, 1, 2, "mjbkeyi", 0, 0)
    };

    public static final TableInfo TABLEINFO = new TableInfo("mjb", FIELDINFO, 0);

    private static final int[] KEYLIST = { 0 };

    private int mjbkeyi;

    public MjbKeyObj() {

        clear();
    }

    /**
     * Sets the key and marks field 0 modified; MjbData.createKeyObj uses this constructor.
     */
    public MjbKeyObj(final int mjbkeyi) {

        clear();

        this.mjbkeyi = mjbkeyi;
        modifiedFields.add(0);
    }

    public MjbKeyObj(final MjbKeyObj dataset) {

        assign(dataset);
    }

    /**
     * Cloning goes through the copy constructor and assign, which copy the key and the entries of
     * the three tracking collections.
     */
    @Override
    public MjbKeyObj clone() {

        return new MjbKeyObj(this);
    }

    @Override
    public MjbData createReferencedDataSet() {

        return new MjbData();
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
    public MjbKeyObj createDataSet() {

        return new MjbKeyObj();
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

        // A key object reports no table references, and each call builds a new empty array.
        return new TableRefInfo[] {};
    }

    /**
     * Follows the same copy rule as MjbData.assign, but accepts only MjbKeyObj. Passing an MjbData
     * throws IllegalArgumentException even though it holds the same key.
     */
    public void assign(final AbstractDataSet value) {

        SafeGuard.notNull(value, "DataSet to assign missing");

        if (value instanceof MjbKeyObj) {

            final MjbKeyObj dataset = (MjbKeyObj) value;

            mjbkeyi = dataset.mjbkeyi;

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

            throw new IllegalArgumentException("Expected MjbKeyObj");
        }
    }

    /**
     * Zeroes the key and empties modifiedFields; conditions and not-bindable fields stay as they
     * were.
     */
    @Override
    public void clear() {

        modifiedFields.clear();

        mjbkeyi = 0;
    }

    /**
     * Equality and hashing use mjbkeyi alone, with the same smear as MjbData. A key object and the
     * MjbData it came from therefore have the same hashCode, while equals between them is false.
     */
    @Override
    public boolean equals(final Object value) {

        if (this == value) {
            return true;
        }

        if (value instanceof MjbKeyObj) {
            final MjbKeyObj other = (MjbKeyObj) value;

            return mjbkeyi == other.mjbkeyi;
        }

        return false;
    }

    /**
     * Spreads the bits of the key to reduce hash collisions.
     *
     * @param hashCode the value to smear
     * @return the smeared value
     */
    private final int smear(int hashCode) {

        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {

    	return smear(mjbkeyi);
    }

    public int getCMHash() {

        return mjbkeyi;
    }

    public int getLongField(final int nIdx) {

        switch (nIdx) {
            case 0:
                return mjbkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Writes without calling assertIsWriteable, unlike MjbData.setLongField. Any index other than
     * 0 throws before anything is recorded.
     */
    public void setLongField(final int nIdx, final int value) {

        switch (nIdx) {
            case 0:
                mjbkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {

        switch (nIdx) {
            case 0:
                return mjbkeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {

        return KEYLIST;
    }

    /**
     * No writability check here either: the value is stored and index 0 is marked modified.
     */
    public void setMjbkeyi(final int value) {

        mjbkeyi = value;
        modifiedFields.add(0);
    }

    public int getMjbkeyi() {

        return mjbkeyi;
    }

    public void setMjbkeyi(final int value, final ConditionEnum condition) {

        setMjbkeyi(value);
        fieldConditions.put(0, condition);
    }

    // Parses a key from its string form.
    public static MjbKeyObj toMjbKeyObj(final String mjbkeyi) {

        // Integer.parseInt accepts only an optional sign followed by decimal digits. So "42" gives
        // key 42 with field 0 marked modified, while " 42", "" or a value beyond int range throws
        // NumberFormatException.
        return new MjbKeyObj( Integer.parseInt(mjbkeyi) );
    }
}
