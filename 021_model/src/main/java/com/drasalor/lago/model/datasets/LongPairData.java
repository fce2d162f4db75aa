/*
 * Holds two int values, reached by index 0 and 1 or by the named setValue1/getValue1 and
 * setValue2/getValue2 pairs. FIELDINFO supplies the per-field metadata to both the static lookup
 * helpers and the instance getField* overrides. The index constants match the switch cases in the
 * generic accessors. Each method that changes a value checks writeability first. assign copies
 * both fields in one call, and the copy constructor and clone reuse it.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class LongPairData extends DataSet implements Cloneable, CMHashable {

    /**
     * index for value1 field
     */
    public static final int LONGPAIR_VALUE1_IDX = 0;
    /**
     * Index of value2. Together with LONGPAIR_VALUE1_IDX it must stay aligned with the order of
     * the FIELDINFO entries and the switch cases below.
     */
    public static final int LONGPAIR_VALUE2_IDX = 1;

    /**
     * Entry order defines the field indexes: entry 0 is value1 and entry 1 is value2, so
     * findLongLongField("value2") returns 1.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 2, "value1", 0),
            new FieldInfo(0, 2, "value2", 0)
    };

    private static final int[] KEYLIST = {
    };

    /**
     * Direct array access: indexes outside 0..1 throw ArrayIndexOutOfBoundsException instead of
     * the type-mismatch IllegalArgumentException of the instance accessors.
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
     * Exact, case-sensitive scan over both entries; null skips the loop and, like an unknown name,
     * ends in the exception.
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


    public LongPairData() {
        super();
        clear();
    }

    /**
     * Delegates to assign, so a null argument throws NullPointerException from the null check
     * there.
     */
    public LongPairData(final LongPairData dataset) {
        super();
        assign(dataset);
    }

    @Override
    public LongPairData clone() {
        return new LongPairData(this);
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
        if (!(dataSetObj instanceof LongPairData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName()
                    + '/'
                    + "LongPairData"
                    + ").");
        }
        final LongPairData dataset = (LongPairData) dataSetObj;
        // Both fields are copied after the one writeable check and the type check, so the target
        // takes over the whole pair.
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
    public LongPairData createDataSet() {
        return new LongPairData();
    }

    @Override
    public String getTabName() {
        return "LongPair";
    }

    @Override
    public void clear() {
        assertIsWriteable();
        value1 = 0;
        value2 = 0;
    }

    /**
     * Returns the same values as getLongField for indexes 0 and 1; index 2 or a negative index
     * throws the type-mismatch exception.
     */
    @Override
    public int getNumericField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return value1;
            case 1:
                return value2;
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
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Example: setLongField(1, 42) sets value2 to 42 and leaves value1 untouched. The writeable
     * check runs before the index is validated, so the index is only examined once that check
     * passes.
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
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * KEYLIST lists no key fields, so null is returned.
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


}
