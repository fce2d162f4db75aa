/*
 * Holds an int at index 0 and a String at index 1 as a DataSet, so the generic accessors are split
 * by type. The numeric and long accessors serve only index 0, and the string accessors only index
 * 1. FIELDINFO provides the metadata for both indexes to the static helpers and the instance
 * getField* overrides. Methods that change a value run assertIsWriteable, and the string setters
 * also reject null. assign copies both values and backs the copy constructor and clone.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LongstringData extends DataSet implements Cloneable, CMHashable {

    /**
     * index for value1 field
     */
    public static final int LONGSTRING_VALUE1_IDX = 0;
    /**
     * Index of the String field; index 0 holds the int.
     */
    public static final int LONGSTRING_VALUE2_IDX = 1;

    /**
     * Entry order fixes the indexes: "value1" is at 0 and "value2" at 1, so
     * findStringstringField("value2") returns 1.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(2, 2, "value1", 0),
            new FieldInfo(2, 14, "value2", 0)
    };

    private static final int[] KEYLIST = {
    };

    /**
     * Direct array access, so indexes outside 0..1 throw ArrayIndexOutOfBoundsException.
     */
    public static int getStringstringFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getStringstringFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getStringstringFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static int getStringstringFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numStringstringFields() {
        return FIELDINFO.length;
    }

    public static int findStringstringField(final String name) {
        if (name != null) {
            final int nCount = numStringstringFields();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(getStringstringFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    private int value1;
    private String value2;


    public LongstringData() {
        super();

        clear();
    }

    /**
     * Sets both fields directly, without going through clear or the setters, so value2 is stored
     * exactly as passed.
     */
    public LongstringData(final int id, final String value2) {
        super();

        value1 = id;
        this.value2 = value2;
    }


    public LongstringData(final LongstringData dataset) {
        super();

        assign(dataset);
    }

    @Override
    public LongstringData clone() {
        return new LongstringData(this);
    }

    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public void assign(final AbstractDataSet dataSetObj) {
        assertIsWriteable();

        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }

        if (!(dataSetObj instanceof LongstringData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName()
                    + '/'
                    + "StringstringData"
                    + ").");
        }

        // Copies the int and the String reference, so the copy holds the same String instance as
        // the source.
        final LongstringData dataset = (LongstringData) dataSetObj;
        value1 = dataset.value1;
        value2 = dataset.value2;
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
    public LongstringData createDataSet() {
        return new LongstringData();
    }

    @Override
    public String getTabName() {
        return "longstring";
    }


    @Override
    public void clear() {
        assertIsWriteable();

        value1 = 0;
        // Uses an empty string rather than null, in line with setStringField and setValue2, which
        // reject null.
        value2 = "";
    }

    /**
     * Only index 0 is numeric; asking for index 1, the String field, throws the type-mismatch
     * IllegalArgumentException.
     */
    @Override
    public int getNumericField(final int nIdx) {
        if (nIdx == 0) {
            return value1;
        }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }


    @Override
    public int getLongField(final int nIdx) {
        if (nIdx == 0) {
            return value1;
        }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

    }

    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();

        if (nIdx == 0) {
            value1 = value;
        } else {

            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Only index 1 holds a String; index 0 throws the same type-mismatch exception as any other
     * index.
     */
    @Override
    public String getStringField(final int nIdx) {
        if (nIdx == 1) {
            return value2;
        }

        throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Checks writeability, then null, then the index, so setStringField(0, null) on a writeable
     * dataset throws NullPointerException before the index is looked at.
     */
    @Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();

        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }

        if (nIdx == 1) {
            value2 = value;
        } else {
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }

    }

    /**
     * KEYLIST is empty, so null is returned.
     */
    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }


    public void setValue1(final int value) throws NullPointerException {
        assertIsWriteable();
        this.value1 = value;
    }

    public int getValue1() {
        return value1;
    }

    /**
     * Unlike setValue1, this checks for null before the writeable check, so a null argument is
     * rejected with NullPointerException whatever the dataset's state.
     */
    public void setValue2(final String value) throws NullPointerException {
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        assertIsWriteable();
        value2 = value;
    }

    public String getValue2() {
        return value2;
    }


}
