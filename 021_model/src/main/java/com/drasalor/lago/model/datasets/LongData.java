/*
 * Wraps one int value as a DataSet. The FIELDINFO table describes its single field. Code can reach
 * that field by name through setValue/getValue, or by index 0 through the generic numeric and long
 * accessors. Each method that changes the value calls assertIsWriteable first. The copy
 * constructor and clone both copy through assign.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LongData extends DataSet implements Cloneable, CMHashable {

    /**
     * Index of the only field; it matches case 0 in getNumericField, getLongField and setLongField
     * and the single entry of FIELDINFO.
     */
    public static final int LONG_VALUE_IDX = 0;

    /**
     * One-entry metadata table read by both the static getters and the instance getField*
     * overrides, so both report the same name, type, length and flags.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(2, 2, "value",
                    0)
    };

    /**
     * Empty, so the dataset declares no key fields; getKeyList returns this same array on every
     * call.
     */
    private static final int[] KEYLIST = {
    };

    /**
     * The static getters index FIELDINFO directly, so any index other than 0 fails with
     * ArrayIndexOutOfBoundsException, not with the IllegalArgumentException the instance field
     * accessors throw.
     */
    public static int getLongFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getLongFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLongFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static int getLongFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numLongFields() {
        return FIELDINFO.length;
    }

    /**
     * Linear, case-sensitive search by exact name: findLongField("value") returns 0. A null or
     * unknown name falls through to the exception, whose message then ends in "null" or in the
     * given name.
     */
    public static int findLongField(final String name) {
        if (name != null) {
            final int nCount = numLongFields();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(getLongFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    private int value;


    /**
     * clear sets the value to 0 and also runs the writeable check.
     */
    public LongData() {
        clear();
    }

    public LongData(final int value) {
        clear();
        setValue(value);
    }

    public LongData(final LongData dataset) {
        assign(dataset);
    }

    @Override
    public LongData clone() {
        return new LongData(this);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public void assign(final AbstractDataSet dataSetObj) {
        // The writeable check runs before the null and type checks, so on a target that fails it
        // those checks are never reached.
        assertIsWriteable();
        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }
        if (!(dataSetObj instanceof LongData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName()
                    + '/'
                    + "LongData"
                    + ").");
        }
        final LongData dataset = (LongData) dataSetObj;
        value = dataset.value;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public LongData createDataSet() {
        return new LongData();
    }

    @Override
    public String getTabName() {
        return "long";
    }

    @Override
    public void clear() {
        assertIsWriteable();
        value = 0;
    }

    @Override
    public int getNumericField(final int nIdx) {
        // Returns the same value as getLongField; any index but 0 is reported as a type mismatch,
        // not as an out-of-range index.
        switch (nIdx) {
            case 0:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case 0:
                this.value = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setValue(final int value) {
        assertIsWriteable();
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
