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

import java.io.Serial;

/**
 * UicKeyObj dataset class. This class provides means to manipulate the records mapped to it.
 * The method setUicx(...) writes the corresponding column .uicx.
 */
@SuppressWarnings("unused")
public final class UicKeyObj extends DataSetKey implements Cloneable, CMHashable {

    /**
     * Serialized instances carry this value. Changing it makes previously serialized key objects
     * fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 1;

    /**
     * Defines for the dataset fields
     */
    public static final int UIC_UICKEYI_IDX = 0;

    /**
     * Static dataset field data
     */
    public static final FieldInfo[] FIELDINFO = {new FieldInfo(UIC_UICKEYI_IDX, 1, 2, "uickeyi", 0, 0),};
    public static final TableInfo TABLEINFO = new TableInfo("uic", FIELDINFO, 0);

    /**
     * getKeyList() returns this array itself, so changing it affects every UicKeyObj.
     */
    private static final int[] KEYLIST = {UicKeyObj.UIC_UICKEYI_IDX};

    /**
     * dataset fields
     */
    private int uickeyi;

    /**
     * UicKeyObj default constructor
     */
    public UicKeyObj() {
        clear();
    }

    /**
     * UicKeyObj constructor
     *
     * @param uickeyi the key value to be assigned to the DataSet.
     */
    public UicKeyObj(final int uickeyi) {
        // The result has exactly the key marked modified, since clear() emptied the set first.
        clear();
        setUickeyi(uickeyi);
        modifiedFields.add(UIC_UICKEYI_IDX);
    }

    /**
     * Copy UicKeyObj
     *
     * @param dataset The dataset to copy
     */
    public UicKeyObj(final UicKeyObj dataset) {
        assign(dataset);
    }

    /**
     * Clone method
     *
     * @return Clone instance of UicKeyObj
     */
    @Override
    public UicKeyObj clone() {
        return new UicKeyObj(this);
    }


    /**
     * Create dataset for a referenced table
     *
     * @return New instance of UicData
     */
    @Override
    public UicData createReferencedDataSet() {
        // Returns a cleared UicData, not one filled with this object's key.
        return new UicData();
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
     * Create UicKeyObj dataset
     *
     * @return New instance of UicKeyObj
     */
    @Override
    public UicKeyObj createDataSet() {
        return new UicKeyObj();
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
        // Returns a new empty array on each call, so no table references are declared.
        return new TableRefInfo[0];
    }

    /**
     * Assign a dataset to this dataset
     *
     * @param value Dataset to assign
     */
    public void assign(final AbstractDataSet value) {
        // A null argument fails here. Any type other than UicKeyObj throws without changing this
        // object. Modified fields, conditions and not-bindable fields are replaced by the
        // source's.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if ( value instanceof UicKeyObj ds ) {
            uickeyi = ds.uickeyi;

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
            throw new IllegalArgumentException("Expected UicKeyObj");
    }

    /**
     * Clear all dataset fields
     */
    public void clear() {
        // Conditions and not-bindable fields are kept. Only the key and the modified-field set are
        // reset.
        modifiedFields.clear();
        uickeyi = 0;
    }

    /**
     * Test for equality
     *
     * @param value UicKeyObj to test
     *
     * @return True if all fields of 'value' have the same value as the fields of this dataset
     */
    public boolean equals(final Object value) {
        if ( this == value )
            return true;
        if ( value instanceof UicKeyObj u ) {
            // Equality and hash both depend on the key alone, so equal key objects always hash
            // alike.
            return ((uickeyi == u.uickeyi));
        }
        return false;
    }

    /**
     * Generates hash code from int value
     * @param hashCode the input hash code
     * @return new hash code
     */
    private int smear(int hashCode) {
        // Same mixing as UicData.smear, so a key object and a dataset with the same key get the
        // same hashCode(). equals() across the two types is still false.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /**
     * Get hash code of the key values
     *
     * @return Hash code from the key fields of the dataset
     */
    public int hashCode() {
        return smear(this.uickeyi);
    }

    public int getCMHash() {
        // Returns the raw key. hashCode() returns the smeared value instead.
        return this.uickeyi;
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
        // Unlike UicData.setLongField, no write check runs before the key is changed.
        switch ( nIdx ) {
            case UIC_UICKEYI_IDX -> {
                uickeyi = value;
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
    public int getNumericField(final int nIdx) {
        int result;
        switch ( nIdx ) {
            case UIC_UICKEYI_IDX -> result = uickeyi;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return result;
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
        // No write check here. The key is marked modified on every call, even with an unchanged
        // value.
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
    public void setUickeyi(final int value, final ConditionEnum condition) {
        setUickeyi(value);
        fieldConditions.put(UIC_UICKEYI_IDX, condition);
    }


    /**
     * String to UicKeyObj transformer
     *
     * @param value The string to transform
     *
     * @return Instance of UicKeyObj
     * @throws NumberFormatException if the string is not a valid integer
     */
    @SuppressWarnings("unused")
    public static UicKeyObj toUicKeyObj(final String value) throws NumberFormatException {
        // Integer.parseInt rules apply. "42" gives key 42 and "+7" gives 7. Null, blank, "4.2" and
        // out-of-range input such as "2147483648" throw NumberFormatException.
        return new UicKeyObj(Integer.parseInt(value));
    }
}
