/*
 * Holds one row of the "trr" table: two int key fields and one string field, plus inherited
 * bookkeeping (modifiedFields, fieldConditions, notBindableFields) recording which fields were set
 * and with what condition. Constructors first call clear(), which zeroes the values and empties
 * modifiedFields; the key-based constructors then mark only the key fields as modified. Every
 * setter, whether by index or by name, checks writeability, stores the value and adds the field
 * index to modifiedFields, and the ConditionEnum overloads also record a condition. assign()
 * copies values and all three bookkeeping collections, so clones and Builder copies keep that
 * state.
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

import java.util.Objects;

public final class TrrData extends DataSet implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;
    public static final int TRR_TRRKEYI_IDX = 0;
    public static final int TRR_TRRLANKEYI_IDX = 1;
    public static final int TRR_TRRWRDC_IDX = 2;

    /**
     * Entry order must match the TRR_*_IDX constants, because every index-based accessor reads
     * FIELDINFO[nIdx] directly; an out-of-range index there throws ArrayIndexOutOfBoundsException
     * rather than IllegalArgumentException.
     */
    public static final FieldInfo[] FIELDINFO = {new FieldInfo(0, 1, 2, "trrkeyi", 0, 0),
        new FieldInfo(1, 9, 2, "trrlankeyi", 0, 0),
        new FieldInfo(2, 0, 14, "trrwrdc", 250, 0)};
    /**
     * getTabName() reads the table name from here, so it and FIELDINFO describe the row to callers
     * through one object.
     */
    public static final TableInfo TABLEINFO = new TableInfo("trr", FIELDINFO, 0);

    /**
     * Both key fields, in the order createKeyObj() passes them to TrrKeyObj; the key constructor
     * also walks this list to mark fields modified.
     */
    private static final int[] KEYLIST = {0, 1};

    private int trrkeyi;
    private int trrlankeyi;
    private String trrwrdc;

    /**
     * Convenience constructor (empty dataset)
     */
    public TrrData() {
        super();
        clear();
    }

    /**
     * Convenience constructor to create a row from a key object
     */
    public TrrData(final TrrKeyObj key) {
        super();
        clear();
        trrkeyi = key.getTrrkeyi();
        trrlankeyi = key.getTrrlankeyi();
        // Marks exactly the key fields from KEYLIST as modified, so the new row reports its key as
        // set while the description stays at its default empty string and unmarked.
        modifiedFields.clear();
        for (final int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Convenience constructor to create a row from the key fields
     */
    public TrrData(final int trrkeyi, final int trrlankeyi) {
        super();
        // clear() must run before the key values are stored, since it resets both fields to 0 and
        // empties modifiedFields; the reverse order would wipe the keys.
        clear();
        this.trrkeyi = trrkeyi;
        this.trrlankeyi = trrlankeyi;
        modifiedFields.add(TRR_TRRKEYI_IDX);
        modifiedFields.add(TRR_TRRLANKEYI_IDX);
    }

    /**
     * Convenience constructor (cloned dataset)
     */
    public TrrData(final TrrData dataset) {
        super();
        // assign() also brings over the source's modified fields and conditions, so a copy reports
        // the same set fields as the original.
        assign(dataset);
    }

    @Override
    public TrrData clone() {
        return new TrrData(this);
    }

    public static int numTrrFields() {
        return FIELDINFO.length;
    }

    public static int getTrrFieldType(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getType();
    }

    public static String getTrrFieldName(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getField();
    }

    public static int getTrrFieldFlags(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getFlags();
    }

    public static int getTrrFieldLength(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getLength();
    }

    public static int findTrrField(final String fieldName) {
        // indexOf returning -1 is taken as no match and turned into an IllegalArgumentException
        // naming the field, so callers never receive -1.
        final int indexOf = indexOf(TrrData.class, fieldName);
        if (indexOf != -1) {
            return indexOf;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getType();
    }

    public String getFieldName(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getField();
    }

    public int getFieldFlags(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getFlags();
    }

    public int getFieldLen(final int nFieldIndex) {
        return FIELDINFO[nFieldIndex].getLength();
    }

    @Override
    public TrrData createDataSet() {
        return new TrrData();
    }

    @Override
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    @Override
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        return TrrDataRef.TABLEREFINFO;
    }

    /**
     * Allow TrrData only!
     */
    @Override
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        // Any other dataset type is rejected with IllegalArgumentException; a null argument has
        // already failed in SafeGuard above.
        if (value instanceof TrrData) {
            final TrrData dataset = (TrrData) value;
            trrkeyi = dataset.trrkeyi;
            trrlankeyi = dataset.trrlankeyi;
            trrwrdc = dataset.trrwrdc;

            // additional properties
            modifiedFields.clear();
            // Each target collection is cleared before copying, so it ends with exactly the
            // source's entries, not a union; a null source collection leaves the target empty.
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
            throw new IllegalArgumentException("Expected TrrData");
        }
    }

    /**
     * Sets all field values to the default initialization values.
     */
    @Override
    public void clear() {
        // Only modifiedFields is reset here; fieldConditions and notBindableFields keep whatever
        // entries they hold.
        modifiedFields.clear();
        trrkeyi = 0;
        trrlankeyi = 0;
        trrwrdc = "";
        // end of normal declaration of fields
    }

    /**
     * Tests two objects for equality based on all field values.
     *
     * @param value The other object to test.
     * @return true if the other object is another TrrData instance with
     * matching field values.
     */
    @Override
    public boolean equals(final Object value) {
        if (this == value) {
            return true;
        }
        // Compares only the three field values, not the bookkeeping collections, so two rows with
        // the same values but different modified fields are equal.
        if (value instanceof TrrData) {
            final TrrData other = (TrrData) value;
            return trrkeyi == other.trrkeyi
                    && trrlankeyi == other.trrlankeyi
                    && Objects.equals(trrwrdc, other.trrwrdc);
        }
        return false;
    }

    private final int smear(final int hashCode) {
        int n = hashCode;
        // Folds high bits into low ones so keys differing only in upper bits still spread across
        // hash buckets.
        n ^= (n >>> 20) ^ (n >>> 12);
        return (n ^ (n >>> 7) ^ (n >>> 4));
    }

    @Override
    public int hashCode() {
        int nResult = 0;

        // Only the key fields feed the hash, which stays consistent with equals because equal rows
        // have equal keys. Example: trrkeyi 5 and trrlankeyi 3 give 5 ^ (3 << 16) = 0x30005, which
        // smear turns into 0x33636.
        nResult ^= ((int) trrkeyi) ^ (((int) trrlankeyi) << Integer.SIZE / 2);

        return smear(nResult);
    }

    /**
     * Returns the CMHash value of the DataObject.
     */
    @Override
    public int getCMHash() {
        // Only trrkeyi is used, so rows sharing trrkeyi but differing in trrlankeyi yield the same
        // value.
        return trrkeyi;
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case TRR_TRRKEYI_IDX:
                return trrkeyi;
            case TRR_TRRLANKEYI_IDX:
                return trrlankeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case TRR_TRRKEYI_IDX:
                trrkeyi = value;
                break;
            case TRR_TRRLANKEYI_IDX:
                trrlankeyi = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only for a valid index, because the default branch throws first; an invalid
        // index therefore never enters modifiedFields.
        modifiedFields.add(nIdx);
    }

    @Override
    public String getStringField(final int nIdx) {
        switch (nIdx) {
            case TRR_TRRWRDC_IDX:
                return trrwrdc;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // A null value is rejected before the field or modifiedFields changes, so the string field
        // never holds null through this path.
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
            case TRR_TRRWRDC_IDX:
                trrwrdc = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // As in setLongField, only reached after the switch accepted the index.
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case TRR_TRRKEYI_IDX:
                return trrkeyi;
            case TRR_TRRLANKEYI_IDX:
                return trrlankeyi;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public TrrKeyObj createKeyObj() {
        // The key object is built from the current values, so later setter calls on this row do
        // not change it.
        return new TrrKeyObj(trrkeyi, trrlankeyi);
    }

    /**
     * Returns the indexes of fields that are part of the primary key.
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    // getters/setters
    public void setTrrkeyi(final int value) {
        assertIsWriteable();
        trrkeyi = value;
        // Marks the field as set even when the new value equals the old one.
        modifiedFields.add(TRR_TRRKEYI_IDX);
    }

    public int getTrrkeyi() {
        return trrkeyi;
    }

    public void setTrrkeyi(final int value, final ConditionEnum condition) {
        // The plain setter runs first, so if its writeability check throws, no condition is
        // recorded for the field.
        setTrrkeyi(value);
        fieldConditions.put(TRR_TRRKEYI_IDX, condition);
    }

    public void setTrrlankeyi(final int value) {
        assertIsWriteable();
        trrlankeyi = value;
        modifiedFields.add(TRR_TRRLANKEYI_IDX);
    }

    public int getTrrlankeyi() {
        return trrlankeyi;
    }

    public void setTrrlankeyi(final int value, final ConditionEnum condition) {
        setTrrlankeyi(value);
        fieldConditions.put(TRR_TRRLANKEYI_IDX, condition);
    }

    public void setTrrwrdc(final String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        trrwrdc = value;
        modifiedFields.add(TRR_TRRWRDC_IDX);
    }

    public String getTrrwrdc() {
        return trrwrdc;
    }

    public void setTrrwrdc(final String value, final ConditionEnum condition) {
        setTrrwrdc(value);
        fieldConditions.put(TRR_TRRWRDC_IDX, condition);
    }
    // end of normal getters and setters

    // BUILDER
    public static final class Builder {

        /**
         * A private row owned by this builder; setters mutate it in place and each setter returns
         * the builder for chaining.
         */
        private final TrrData data;

        public Builder() {
            data = new TrrData();
        }

        public Builder(final TrrData data) {
            // Works on a clone, so builder calls never alter the row passed in.
            this.data = data.clone();
        }

        public TrrData build() {
            // Returns a fresh clone each time, so one builder can produce several rows and later
            // builder calls do not change rows already built.
            return data.clone();
        }

        public Builder setTrrkeyi(final int value) {
            data.setTrrkeyi(value);
            return this;
        }

        public Builder setTrrkeyi(final int value, final ConditionEnum condition) {
            data.setTrrkeyi(value, condition);
            return this;
        }

        public Builder setTrrlankeyi(final int value) {
            data.setTrrlankeyi(value);
            return this;
        }

        public Builder setTrrlankeyi(final int value, final ConditionEnum condition) {
            data.setTrrlankeyi(value, condition);
            return this;
        }

        public Builder setTrrwrdc(final String value) {
            data.setTrrwrdc(value);
            return this;
        }

        public Builder setTrrwrdc(final String value, final ConditionEnum condition) {
            data.setTrrwrdc(value, condition);
            return this;
        }
    }
}
