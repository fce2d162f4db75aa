package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.io.Serial;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * UicData dataset class. This class provides means to manipulate the records mapped to it.
 * The method setUicx(...) writes the corresponding column .uicx.
 */
@SuppressWarnings("unused")
public final class UicData extends DataSet implements Cloneable, CMHashable {

    /**
     * Serialized instances carry this value. Changing it makes previously serialized UicData
     * objects fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 1;

    /**
     * Defines for the dataset fields
     */
    @SuppressWarnings("WeakerAccess")
    public static final int UIC_UICKEYI_IDX = 0;
    @SuppressWarnings("WeakerAccess")
    public static final int UIC_UICBEZC_IDX = 1;
    @SuppressWarnings("WeakerAccess")
    public static final int UIC_UICTYPS_IDX = 2;
    @SuppressWarnings("WeakerAccess")
    public static final int UIC_UICDLAD_IDX = 3;
    @SuppressWarnings("WeakerAccess")
    public static final int UIC_UICUICB_IDX = 4;

    /**
     * Static dataset field data
     */
    @SuppressWarnings("WeakerAccess")
    public static final FieldInfo[] FIELDINFO =
            {new FieldInfo(UIC_UICKEYI_IDX, 1, 2,  "uickeyi", 0, 0)
            ,new FieldInfo(UIC_UICBEZC_IDX, 0, 14, "uicbezc", 80, 0)
            ,new FieldInfo(UIC_UICTYPS_IDX, 0, 1,  "uictyps", 0, 0)
            ,new FieldInfo(UIC_UICDLAD_IDX, 2, 8,  "uicdlad", 0, 0)
            ,new FieldInfo(UIC_UICUICB_IDX, 2, 9,  "uicuicb", 0, 0)
    };
    /**
     * Every accessor reads FIELDINFO by array position, so the entries must stay in the same order
     * as the _IDX constants. TABLEINFO uses this same array.
     */
    @SuppressWarnings("WeakerAccess")
    public static final TableInfo TABLEINFO = new TableInfo("uic", FIELDINFO, 0);

    /**
     * getKeyList() returns this array itself. Changing its contents changes the key list of every
     * UicData.
     */
    private static final int[] KEYLIST = {UicData.UIC_UICKEYI_IDX};

    /**
     * dataset fields
     */
    private int uickeyi;
    private String uicbezc;
    private short uictyps;
    private Date uicdlad;
    private byte[] uicuicb;

    /**
     * UicData default constructor
     */
    public UicData() {
        clear();
    }

    /**
     * UicData constructor
     *
     * @param key The key values of the UicData
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public UicData(final UicKeyObj key) {
        // Starts from cleared values and takes only the key. Afterwards exactly the key-list
        // fields are marked modified. A null key throws at the getter call.
        clear();
        uickeyi = key.getUickeyi();
        modifiedFields.clear();
        for (final int key_field : getKeyList())
            modifiedFields.add(key_field);
    }

    /**
     * UicData constructor
     *
     * @param uickeyi the key value to be assigned to the DataSet.
     */
    public UicData(final int uickeyi) {
        // Only the key is marked modified. All other fields keep their cleared values.
        clear();
        this.uickeyi = uickeyi;
        modifiedFields.add(UIC_UICKEYI_IDX);
    }

    /**
     * Copy UicData
     *
     * @param dataset The dataset to copy
     */
    public UicData(final UicData dataset) {
        // assign() overwrites every field and the modified, condition and not-bindable state, so
        // no clear() is needed first.
        assign(dataset);
    }

    /**
     * Clone method
     *
     * @return Clone instance of UicData
     */
    @Override
    public UicData clone() {
        // Goes through the copy constructor, so the clone has its own blob array and the same
        // modified fields and conditions.
        return new UicData(this);
    }

    /**
     * Get the number of fields
     *
     * @return The number of fields
     */
    public static int numUicFields() {
        return FIELDINFO.length;
    }

    /**
     * Get the field type
     *
     * @param nIdx The field index
     *
     * @return The field type. See the class FieldInfo.
     */
    public static int getUicFieldType(final int nIdx) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException. The same holds for every
        // index-based accessor that reads FIELDINFO.
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the field name
     *
     * @param nIdx The field index
     *
     * @return The field name
     */
    public static String getUicFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the field flags
     *
     * @param nIdx The field index
     *
     * @return The field flags. See the class FieldInfo.
     */
    public static int getUicFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the field length
     *
     * @param nIdx The field index
     *
     * @return The field length
     */
    @SuppressWarnings("unused")
    public static int getUicFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Get the field index
     *
     * @param fieldName The field name
     *
     * @return The field index
     */
    @SuppressWarnings("unused")
    public static int findUicField(final String fieldName) {
        // An unknown name throws instead of returning -1, so callers never receive an invalid
        // index.
        final int nIdx = DataSet.indexOf(UicData.class, fieldName);
        if ( nIdx == -1 )
            throw new IllegalArgumentException("Illegal field name: " + fieldName);
        return nIdx;
    }

    /**
     * Get the number of fields
     *
     * @return The number of fields
     */
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Get the field type
     *
     * @param nIdx The field index
     *
     * @return The field type. See the class FieldInfo.
     */
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    /**
     * Get the field name
     *
     * @param nIdx The field index
     *
     * @return The field name
     */
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    /**
     * Get the field flags
     *
     * @param nIdx The field index
     *
     * @return The field flags. See the class FieldInfo.
     */
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    /**
     * Get the field length
     *
     * @param nIdx The field index
     *
     * @return The field length
     */
    @SuppressWarnings("unused")
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * Create UicData dataset
     *
     * @return New instance of UicData
     */
    @Override
    public UicData createDataSet() {
        // Returns a new, cleared instance, not a copy of this one.
        return new UicData();
    }

    /**
     * Get the name of the table
     *
     * @return The name of the table
     */
    @SuppressWarnings("unused")
    public String getTabName() {
        return TABLEINFO.getTable();
    }

    /**
     * Get the field information array
     *
     * @return The field information array
     */
    public FieldInfo[] getFieldInfoArr() {
        return FIELDINFO;
    }

    /**
     * Get the table information
     *
     * @return The table information
     */
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    /**
     * Get the table references information
     *
     * @return The table references information
     */
    public TableRefInfo[] getTableRefInfo() {
        // Uses the shared, empty array from UicDataRef, so no table references are declared.
        return UicDataRef.TABLEREFINFO;
    }

    /**
     * Assign a dataset to this dataset
     *
     * @param value Dataset to assign
     */
    public void assign(final AbstractDataSet value) {
        // A null argument fails here. Any type other than UicData throws IllegalArgumentException
        // before any field is touched.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if ( value instanceof UicData ds ) {
            uickeyi = ds.uickeyi;
            uicbezc = ds.uicbezc;
            uictyps = ds.uictyps;
            uicdlad = ds.uicdlad;
            // Copies the blob, so a later write into either array does not show in the other
            // dataset.
            uicuicb = Arrays.copyOf(ds.uicuicb, ds.uicuicb.length);

            // The source's modified fields, conditions and not-bindable fields replace this
            // dataset's own. A null collection on the source leaves the matching set empty.
            modifiedFields.clear();
            if (ds.getModifiedFields() != null)
                modifiedFields.addAll(ds.getModifiedFields());
            fieldConditions.clear();
            if (ds.getFieldConditions() != null)
                fieldConditions.putAll(ds.getFieldConditions());
            notBindableFields.clear();
            if (ds.getNotBindableFields() != null)
                notBindableFields.addAll(ds.getNotBindableFields());
        }
        else
            throw new IllegalArgumentException("Expected UicData");
    }

    /**
     * Clear all dataset fields
     */
    public void clear() {
        // Only the modified-field set is reset. Field conditions and not-bindable fields survive
        // clear(), and no write check is made.
        modifiedFields.clear();
        uickeyi = 0;
        uicbezc = "";
        uictyps = (short) 0;
        // Creates a fresh Date on each call, so no two datasets share the default date object.
        uicdlad = new Date(CMDate.getDefaultDate().getTime());
        // Setters always store a new array, so this shared empty blob is replaced, never written
        // into.
        uicuicb = AbstractDataSet.emptyBlob;
    }

    /**
     * Test for equality
     *
     * @param value UicData to test
     *
     * @return True if all fields of 'value' have the same value as the fields of this dataset
     */
    public boolean equals(final Object value) {
        // Compares every field, not just the key. Two rows with the same key but a different
        // uicbezc are unequal. The blob is compared by content and the date by its millisecond
        // value.
        if ( this == value )
            return true;
        if ( value instanceof UicData u ) {
            return ((uickeyi == u.uickeyi)
                && Objects.equals(uicbezc, u.uicbezc)
                && (uictyps == u.uictyps)
                && Objects.equals(uicdlad, u.uicdlad)
                && Arrays.equals(uicuicb, u.uicuicb)
            );
        }
        return false;
    }

    /**
     * Generates hash code from int value
     * @param hashCode the input hash code
     * @return new hash code
     */
    private int smear(int hashCode) {
        // Folds high bits into the low ones, so keys that differ only in high bits still spread
        // across a small hash table. Example: 0x100000 becomes 0x100101 after the first line and
        // 0x112113 after the second. 0 stays 0.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Get hash code of the key values
     *
     * @return Hash code from the key fields of the dataset
     */
    public int hashCode() {
        // Hashes only the key. Equal datasets always have equal keys, so this agrees with
        // equals(). Rows that share a key but differ elsewhere get the same hash.
        return smear(this.uickeyi);
    }

    /**
     * Returns the raw key, not the smeared value, so it differs from hashCode() for most keys.
     * Example: key 16 gives 16 here and 17 from hashCode().
     */
    public int getCMHash() {
        return this.uickeyi;
    }

    /**
     * Get the short field with the specified index
     *
     * @param nIdx Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    public short getShortField(final int nIdx) {
        short result;
        // Only uictyps is a short field. Any other index throws, including valid indices of other
        // types.
        switch ( nIdx ) {
            case UIC_UICTYPS_IDX -> result = uictyps;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Set the short field with the specified index
     *
     * @param nIdx  The index of the field
     * @param value The value to set
     */
    @SuppressWarnings("unused")
    public void setShortField(final int nIdx, final short value) {
        // Fails before any change if the dataset is not writeable. The field is marked modified
        // even when the new value equals the old one.
        assertIsWriteable();
        switch ( nIdx ) {
            case UIC_UICTYPS_IDX -> {
                uictyps = value;
                modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    /**
     * Get the long field with the specified index
     *
     * @param nIdx Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    @SuppressWarnings("unused")
    public int getLongField(final int nIdx) {
        int result;
        // Only the key is served here. Every other index throws.
        switch ( nIdx ) {
            case UIC_UICKEYI_IDX -> result = uickeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Set the long field with the specified index
     *
     * @param nIdx  The index of the field
     * @param value The value to set
     */
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch ( nIdx ) {
            case UIC_UICKEYI_IDX -> {
                uickeyi = value;
                modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }


    /**
     * Get the string field with the specified index
     *
     * @param nIdx Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    public String getStringField(final int nIdx) {
        String result;
        switch ( nIdx ) {
            case UIC_UICBEZC_IDX -> result = uicbezc;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Set the string field with the specified index
     *
     * @param nIdx  The index of the field
     * @param value The value to set
     */
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        // The write check runs before the null check here, so a null value never reaches the
        // field.
        SafeGuard.notNull(value, "Set method called with null value");
        switch ( nIdx ) {
            case UIC_UICBEZC_IDX -> {
                uicbezc = value;
                modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the datetime field with the specified index
     *
     * @param nIdx Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    public Date getDateTimeField(final int nIdx) {
        Date result;
        switch ( nIdx ) {
            case UIC_UICDLAD_IDX -> result = uicdlad;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Set the datetime field with the specified index
     *
     * @param nIdx  The index of the field
     * @param value The value to set
     */
    public void setDateTimeField(final int nIdx, final Date value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch ( nIdx ) {
            case UIC_UICDLAD_IDX -> {
                uicdlad = value;
                modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the blob field with the specified index
     *
     * @param nIdx  Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    public byte[] getBlobField(final int nIdx) {
        byte[] result;
        switch ( nIdx ) {
            case UIC_UICUICB_IDX -> result = uicuicb;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }

    /**
     * Set the blob field with the specified index
     *
     * @param nIdx  The index of the field
     * @param value The value to set
     */
    public void setBlobField(final int nIdx, final byte[] value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch ( nIdx ) {
            case UIC_UICUICB_IDX -> {
                // Stores a copy, so later changes to the caller's array do not reach this dataset.
                uicuicb = Arrays.copyOf(value, value.length);
                modifiedFields.add(nIdx);
            }
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Get the numeric field with the specified index
     *
     * @param nIdx Field index
     *
     * @return The value of the field with index 'nIdx'
     */
    @SuppressWarnings("unused")
    public int getNumericField(final int nIdx) {
        int result;
        switch ( nIdx ) {
            // The short uictyps is widened to int and the key is returned as is. Description, date
            // and blob indices throw.
            case UIC_UICTYPS_IDX -> result = uictyps;
            case UIC_UICKEYI_IDX -> result = uickeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
    }


    /**
     * Create a key object from the current dataset
     *
     * @return The just created key object
     */
    public UicKeyObj createKeyObj() {
        // The key object is created with its key marked modified.
        return new UicKeyObj(uickeyi);
    }

    /**
     * Return the field indices of the key fields
     *
     * @return List of the field indices of the key fields
     */
    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Set the value for the field 'uickeyi'
     *
     * @param value The value to set
     */
    public void setUickeyi(final int value) {
        assertIsWriteable();
        uickeyi = value;
        modifiedFields.add(UIC_UICKEYI_IDX);
    }

    /**
     * Get the value of the field 'uickeyi'
     *
     * @return The value of the field 'uickeyi'
     */
    public int getUickeyi() {
        return uickeyi;
    }

    /**
     * Set the condition to apply on the field 'uickeyi' and sets the value of 'uickeyi'
     *
     * @param value     The value to set
     * @param condition The condition to apply
     */
    @SuppressWarnings("unused")
    public void setUickeyi(final int value, final ConditionEnum condition) {
        // The value is set and marked modified first, then the condition is recorded for the same
        // field. If the write check throws, no condition is stored.
        setUickeyi(value);
        fieldConditions.put(UIC_UICKEYI_IDX, condition);
    }

    /**
     * Set the value for the field 'uicbezc'
     *
     * @param value The value to set
     */
    @SuppressWarnings("SameParameterValue")
    public void setUicbezc(final String value) {
        // The null check runs before the write check, so a null value is reported even on a
        // dataset that is not writeable.
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        uicbezc = value;
        modifiedFields.add(UIC_UICBEZC_IDX);
    }

    /**
     * Get the value of the field 'uicbezc'
     *
     * @return The value of the field 'uicbezc'
     */
    @SuppressWarnings("unused")
    public String getUicbezc() {
        return uicbezc;
    }

    /**
     * Set the condition to apply on the field 'uicbezc' and sets the value of 'uicbezc'
     *
     * @param value     The value to set
     * @param condition The condition to apply
     */
    @SuppressWarnings("unused")
    public void setUicbezc(final String value, final ConditionEnum condition) {
        setUicbezc(value);
        fieldConditions.put(UIC_UICBEZC_IDX, condition);
    }

    /**
     * Set the value for the field 'uictyps'
     *
     * @param value The value to set
     */
    public void setUictyps(final short value) {
        assertIsWriteable();
        uictyps = value;
        modifiedFields.add(UIC_UICTYPS_IDX);
    }

    /**
     * Get the value of the field 'uictyps'
     *
     * @return The value of the field 'uictyps'
     */
    public short getUictyps() {
        return uictyps;
    }

    /**
     * Set the condition to apply on the field 'uictyps' and sets the value of 'uictyps'
     *
     * @param value     The value to set
     * @param condition The condition to apply
     */
    public void setUictyps(final short value, final ConditionEnum condition) {
        setUictyps(value);
        fieldConditions.put(UIC_UICTYPS_IDX, condition);
    }

    /**
     * Set the value for the field 'uicdlad'
     *
     * @param value The value to set
     */
    public void setUicdlad(final Date value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        uicdlad = value;
        modifiedFields.add(UIC_UICDLAD_IDX);
    }

    /**
     * Get the value of the field 'uicdlad'
     *
     * @return The value of the field 'uicdlad'
     */
    public Date getUicdlad() {
        return uicdlad;
    }

    /**
     * Set the condition to apply on the field 'uicdlad' and sets the value of 'uicdlad'
     *
     * @param value     The value to set
     * @param condition The condition to apply
     */
    @SuppressWarnings("unused")
    public void setUicdlad(final Date value, final ConditionEnum condition) {
        setUicdlad(value);
        fieldConditions.put(UIC_UICDLAD_IDX, condition);
    }

    /**
     * Set the value for the field 'uicuicb'
     *
     * @param value The value to set
     */
    public void setUicuicb(final byte[] value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        // Same copy rule as setBlobField: the caller keeps ownership of its array.
        uicuicb = Arrays.copyOf(value, value.length);
        modifiedFields.add(UIC_UICUICB_IDX);
    }

    /**
     * Get the value of the field 'uicuicb'
     *
     * @return The value of the field 'uicuicb'
     */
    @SuppressWarnings("unused")
    public byte[] getUicuicb() {
        return uicuicb;
    }

    /**
     * Set the condition to apply on the field 'uicuicb' and sets the value of 'uicuicb'
     *
     * @param value     The value to set
     * @param condition The condition to apply
     */
    public void setUicuicb(final byte[] value, final ConditionEnum condition) {
        setUicuicb(value);
        fieldConditions.put(UIC_UICUICB_IDX, condition);
    }


    /**
     * UicData builder class
     */
    public static final class Builder {

        // Instance of UicData
        private final UicData data;

        /**
         * UicData builder default constructor
         */
        public Builder() {
            // Starts from a cleared dataset with no field marked modified.
            data = new UicData();
        }

        /**
         * UicData builder constructor
         *
         * @param data UicData to clone
         */
        public Builder(final UicData data) {
            // The builder works on a copy, so its calls never alter the dataset passed in.
            this.data = data.clone();
        }

        /**
         * Build a UicData dataset from this builder instance
         *
         * @return New instance of UicData
         */
        public UicData build() {
            // Each build returns a separate copy. Later builder calls do not change datasets
            // already built, so one builder can produce several.
            return data.clone();
        }

        /**
         * Set the long value for the field 'uickeyi'
         *
         * @param value The value to set
         *
         * @return The builder instance
         */
        public Builder setUickeyi(final int value){
            data.setUickeyi(value);
            return this;
        }
        /**
         * Set the condition to apply on the field 'uickeyi' and sets the value of 'uickeyi'
         *
         * @param value     The long value to set
         * @param condition The condition to apply
         *
         * @return The builder instance
         */
        @SuppressWarnings("unused")
        public Builder setUickeyi(final int value, final ConditionEnum condition) {
            data.setUickeyi(value, condition);
            return this;
        }

        /**
         * Set the string value for the field 'uicbezc'
         *
         * @param value The value to set
         *
         * @return The builder instance
         */
        @SuppressWarnings("SameParameterValue")
        public Builder setUicbezc(final String value){
            data.setUicbezc(value);
            return this;
        }
        /**
         * Set the condition to apply on the field 'uicbezc' and sets the value of 'uicbezc'
         *
         * @param value     The string value to set
         * @param condition The condition to apply
         *
         * @return The builder instance
         */
        @SuppressWarnings("unused")
        public Builder setUicbezc(final String value, final ConditionEnum condition) {
            data.setUicbezc(value, condition);
            return this;
        }

        /**
         * Set the short value for the field 'uictyps'
         *
         * @param value The value to set
         *
         * @return The builder instance
         */
        public Builder setUictyps(final short value){
            data.setUictyps(value);
            return this;
        }
        /**
         * Set the condition to apply on the field 'uictyps' and sets the value of 'uictyps'
         *
         * @param value     The short value to set
         * @param condition The condition to apply
         *
         * @return The builder instance
         */
        @SuppressWarnings("unused")
        public Builder setUictyps(final short value, final ConditionEnum condition) {
            data.setUictyps(value, condition);
            return this;
        }

        /**
         * Set the Date value for the field 'uicdlad'
         *
         * @param value The value to set
         *
         * @return The builder instance
         */
        public Builder setUicdlad(final Date value){
            data.setUicdlad(value);
            return this;
        }
        /**
         * Set the condition to apply on the field 'uicdlad' and sets the value of 'uicdlad'
         *
         * @param value     The Date value to set
         * @param condition The condition to apply
         *
         * @return The builder instance
         */
        @SuppressWarnings("unused")
        public Builder setUicdlad(final Date value, final ConditionEnum condition) {
            data.setUicdlad(value, condition);
            return this;
        }

        /**
         * Set the byte array value for the field 'uicuicb'
         *
         * @param value The value to set
         *
         * @return The builder instance
         */
        public Builder setUicuicb(final byte[] value){
            data.setUicuicb(value);
            return this;
        }
        /**
         * Set the condition to apply on the field 'uicuicb' and sets the value of 'uicuicb'
         *
         * @param value     The byte array value to set
         * @param condition The condition to apply
         *
         * @return The builder instance
         */
        @SuppressWarnings("unused")
        public Builder setUicuicb(final byte[] value, final ConditionEnum condition) {
            data.setUicuicb(value, condition);
            return this;
        }
    }
}
