/*
 * Wraps one short value as a dataset named "short" that has no key: the key list is empty and
 * createKeyObj returns null. Field metadata sits in a private static FIELDINFO array, which both
 * the static and the instance accessors read. Each mutator calls assertIsWriteable first. Unlike
 * the table datasets beside it, no setter records the field in modifiedFields or fieldConditions.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class ShortData extends DataSet implements Cloneable, CMHashable {
    static final public int SHORT_VALUE_IDX = 0;

    static private final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(2, 1, "value", 0)
    };

    private static final int[] KEYLIST = new int[0];

    static public int getShortFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    static public String getShortFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    static public int getShortFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    static public int getShortFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    static public int numShortFields() { return FIELDINFO.length; }

    /**
     * Runs a linear search over FIELDINFO; "value" gives 0, while null or any other name falls
     * through to the IllegalArgumentException.
     */
    static public int findShortField(String name) {
        if (name != null) {
            int nCount = numShortFields();
            for (int nIdx = 0; nIdx < nCount; nIdx ++) {
                if (name.equals(getShortFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }

        throw new IllegalArgumentException("Illegal field name: " + name);
    }


    private short value;


    public ShortData() {
        clear();
    }

    /**
     * Runs assign on a fresh object, so the copy must pass assertIsWriteable, and only the value
     * is copied.
     */
    public ShortData(ShortData dataset) {
        assign(dataset);
    }

    @Override
    public ShortData clone() {
        return new ShortData(this);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    public void assign(AbstractDataSet dataSetObj) {
        assertIsWriteable();

        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }

        // The message pairs the argument's full class name with this class's simple name, in the
        // form found/expected: <full name>/ShortData.
        if (!(dataSetObj instanceof final ShortData dataset)) {
            throw new IllegalArgumentException(
                    "Illegal parameter type (found/expected: "
                                + dataSetObj.getClass().getName() + '/'
                                + getClass().getSimpleName() + ").");
        }

        value = dataset.value;
    }

    @Override
    public int getFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public ShortData createDataSet() {
        return new ShortData();
    }

    /**
     * The name is a fixed literal because this class has no TableInfo.
     */
    public String getTabName() {
        return "short";
    }

    public void clear() {
        assertIsWriteable();

        value = 0;
    }

    public int getNumericField(int nIdx) {
        switch(nIdx) {
            case SHORT_VALUE_IDX:
                // The short widens to int with its sign kept, so -5 is returned as -5.
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public short getShortField(int nIdx) {
        switch(nIdx) {
            case SHORT_VALUE_IDX:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();

        switch(nIdx) {
            case SHORT_VALUE_IDX:
                this.value = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public DataSetKey createKeyObj() {
        // No key object exists for this dataset; callers get null, which matches the empty
        // KEYLIST.
        return null;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }
    
    /**
     * Leaves modifiedFields untouched, so a value set here is not tracked as a modified field.
     */
    public void setValue( final short value ) {
        assertIsWriteable();
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
