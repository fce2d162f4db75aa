/*
 * Holds three int values, reached by index 0, 1 and 2 or through setValue1..3/getValue1..3. The
 * entry order of FIELDINFO fixes those indexes for both the static helpers and the instance
 * metadata getters. The LONGTRIPLE_*_IDX constants match the switch cases in the generic
 * accessors. Each setter, clear and assign call assertIsWriteable before changing fields, and the
 * copy constructor and clone both route through assign.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Dataset holding three int values
 */
public final class LongTripleData extends DataSet implements Cloneable, CMHashable {

    /**
     * index for value1 key
     */
    public static final int LONGTRIPLE_VALUE1_IDX = 0;
    /**
     * index for value2 key
     */
    public static final int LONGTRIPLE_VALUE2_IDX = 1;
    /**
     * index for value3 key
     */
    public static final int LONGTRIPLE_VALUE3_IDX = 2;

    /**
     * Three entries in index order. The trailing comma after the last entry is valid Java and adds
     * no element, so numFields returns 3.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 2, "value1", 0),
            new FieldInfo(0, 2, "value2", 0),
            new FieldInfo(0, 2, "value3", 0),
    };

    /**
     * Empty, so the dataset declares no key fields, which matches createKeyObj returning null.
     */
    private static final int[] KEYLIST = {
    };

    /**
     * Indexes FIELDINFO directly, so an index outside 0..2 throws ArrayIndexOutOfBoundsException
     * rather than the type-mismatch IllegalArgumentException.
     */
    public static int getLongLongFieldLength(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getLongLongFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getLongLongFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();

    }

    public static int getLongLongFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numLongLongFields() {
        return FIELDINFO.length;
    }

    /**
     * findLongLongField("value3") returns 2; null skips the loop and, like an unknown name, throws
     * IllegalArgumentException.
     */
    public static int findLongLongField(final String name) {
        if (name != null) {
            final int nCount = numLongLongFields();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(getLongLongFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }
        throw new IllegalArgumentException("Illegal field name: " + name);
    }

    private int value1;
    private int value2;
    private int value3;


    public LongTripleData() {
        super();
        clear();
    }

    /**
     * Relies on assign for the null and type checks, so passing null throws NullPointerException.
     */
    public LongTripleData(final LongTripleData dataset) {
        super();
        assign(dataset);
    }

    @Override
    public LongTripleData clone() {
        return new LongTripleData(this);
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
        if (!(dataSetObj instanceof LongTripleData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName()
                    + '/'
                    + "LongTripleData"
                    + ").");
        }
        final LongTripleData dataset = (LongTripleData) dataSetObj;
        // All three values are copied here; a field added to this class must also be copied here,
        // or copies and clones will not carry it.
        value1 = dataset.value1;
        value2 = dataset.value2;
        value3 = dataset.value3;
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
    public LongTripleData createDataSet() {
        return new LongTripleData();
    }

    @Override
    public String getTabName() {
        return "LongTriple";
    }

    @Override
    public void clear() {
        assertIsWriteable();
        // All three fields go back to 0, the same state the default constructor produces.
        value1 = 0;
        value2 = 0;
        value3 = 0;
    }

    /**
     * Identical to getLongField: each index returns its int value, and an index outside 0..2
     * throws IllegalArgumentException with the type-mismatch text.
     */
    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return value1;
            case 1:
                return value2;
            case 2:
                return value3;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return value1;
            case 1:
                return value2;
            case 2:
                return value3;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * The writeable check comes before the switch, so the index is only validated on a writeable
     * dataset. Example: setLongField(2, 9) sets only value3 to 9.
     */
    @Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case 0:
                this.value1 = value;
                break;
            case 1:
                this.value2 = value;
                break;
            case 2:
                this.value3 = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Returns null because KEYLIST lists no key fields.
     */
    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setValue1(final int value) {
        assertIsWriteable();
        this.value1 = value;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue2(final int value) {
        assertIsWriteable();
        this.value2 = value;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue3(final int value) {
        assertIsWriteable();
        this.value3 = value;
    }

    public int getValue3() {
        return value3;
    }


}
