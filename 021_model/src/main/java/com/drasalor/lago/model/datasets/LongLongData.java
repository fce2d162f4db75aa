/*
 * Holds one long value as a DataSet. FIELDINFO describes its single field.
 * getLongLongField/setLongLongField give access by index 0, and setValue/getValue give direct
 * access. Each method that changes the value calls assertIsWriteable first. The copy constructor
 * and clone both go through assign, which copies the value after checking the argument for null
 * and for type.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Implementation for class LongLongData
 */
public final class LongLongData extends DataSet implements Cloneable, CMHashable {

    /**
     * Index of the only field, used as case 0 in getLongLongField and setLongLongField.
     */
    public static final int LONG_VALUE_IDX = 0;

    /**
     * Single-entry table shared by the static helpers and the instance metadata getters, so both
     * report the same field description.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(2, 16, "value",
                    0)
    };

    private static final int[] KEYLIST = {
    };

    /**
     * Indexes FIELDINFO directly, so an index other than 0 throws ArrayIndexOutOfBoundsException.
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
     * Exact, case-sensitive lookup: "value" gives 0, while null or any other name throws
     * IllegalArgumentException.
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

    private long value;


    public LongLongData() {
        clear();
    }

    /**
     * The int argument is widened to long by the call to setValue(long), so new LongLongData(-7)
     * stores -7L. clear runs first and also performs the writeable check.
     */
    public LongLongData(final int value) {
        clear();
        setValue(value);
    }

    public LongLongData(final LongLongData dataset) {
        assign(dataset);
    }

    @Override
	public LongLongData clone() {
        return new LongLongData(this);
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
        if (!(dataSetObj instanceof LongLongData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName()
                    + '/'
                    + "LongLongData"
                    + ").");
        }
        final LongLongData dataset = (LongLongData) dataSetObj;
        // Copies the primitive long, so later changes to either dataset do not affect the other.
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
	public LongLongData createDataSet() {
        return new LongLongData();
    }

    @Override
	public String getTabName() {
        return "longlong";
    }

    @Override
	public void clear() {
        assertIsWriteable();
        value = 0L;
    }

    /**
     * Any index other than 0 is reported as a type mismatch, not as an out-of-range index.
     */
    @Override
    public long getLongLongField(final int nIdx) {
        switch (nIdx) {
            case 0:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }
    
    @Override
	public void setLongLongField(final int nIdx, final long value) {
        assertIsWriteable();
        switch (nIdx) {
            case 0:
                this.value = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * KEYLIST is empty, so there are no key fields to build a key object from and null is
     * returned.
     */
    @Override
	public DataSetKey createKeyObj() {
        return null;
    }

    @Override
	public int[] getKeyList() {
        return KEYLIST;
    }

    public void setValue(final long value) {
        assertIsWriteable();
        this.value = value;
    }

    public long getValue() {
        return value;
    }

}
