package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

/**
 * Dataset for table "chl" with three fields and no key. KEYLIST is empty and createKeyObj returns
 * null, so callers get no key object from it.
 */
public final class ChlData extends DataSet implements Cloneable, CMHashable {
    public static final int CHL_CHLACCS_IDX = 0;
    public static final int CHL_CHLATSD_IDX = 1;
    public static final int CHL_CHLAINC_IDX = 2;

    /**
     * Entries must stay in the order of the CHL_*_IDX constants, because every accessor indexes
     * this array with them.
     */
    private static final FieldInfo[] FIELDINFO = {
            new FieldInfo(0, 1, "chlaccs", 0),
            new FieldInfo(0, 8, "chlatsd", 0),
            new FieldInfo(2, 14, "chlainc", 250)
    };

    private static final int[] KEYLIST = {};

    private short chlaccs;

    private Date chlatsd;

    private String chlainc;

    public static int getChlFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();

    }

    public static String getChlFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getChlFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public static int getChlFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int numChlFields() {
        return FIELDINFO.length;
    }

    /**
     * Find the index of the field 'name'.
     *
     * @param name Name of the field.
     * @return Index of the field.
     * @throws IllegalArgumentException If 'name' doesn't contain a valid field name.
     */
    public static int findChlField(String name) {
        // A null name skips the search and ends in the IllegalArgumentException below, not a
        // NullPointerException.
        if (name != null) {
            final int nCount = numChlFields();
            for (int nIdx = 0; nIdx < nCount; nIdx++) {
                if (name.equals(getChlFieldName(nIdx))) {
                    return nIdx;
                }
            }
        }

        throw new IllegalArgumentException("Illegal field name: "
                + name);
    }

    /**
     * Default constructor for ChlData.
     */
    public ChlData() {

        // clear also runs the write check, and every field starts at its cleared value.
        clear();
    }

    /**
     * Create a new dataset initialized with values from 'dataset'.
     *
     * @param dataset Dataset to get values from.
     * @throws NullPointerException {@code dataset == null}.
     */
    public ChlData(ChlData dataset) {
        // A null dataset reaches assign and is rejected there with a NullPointerException.
        assign(dataset);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    @Override
    public ChlData clone() {
        // Goes through the copy constructor, so the clone shares its Date with this dataset.
        return new ChlData(this);
    }

    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Assign the dataset 'dataSetObj' to the dataset. If the dataset can't be
     * assigned to the dataset an exception will be thrown.
     * <p>
     * First the method checks the 'dataSetObj' to be an instance of ChlData
     * object. The values will be overtaken only if the object behind 'dataSetObj'
     * is an instance of ChlData object.
     * <p>
     * If all conditions fit, the values of 'dataSetObj' will be overtaken.
     *
     * @param dataSetObj DataSet to assign to the record.
     * @throws NullPointerException     If 'dataSetObj' is null.
     * @throws IllegalArgumentException If 'dataSetObj' isn't an instance
     *                                  of <code>ChlData</code>.
     */
    public void assign(AbstractDataSet dataSetObj) {
        // The write check runs before the argument is looked at.
        assertIsWriteable();

        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }

        if (!(dataSetObj instanceof ChlData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: "
                    + dataSetObj.getClass().getName() + '/'
                    + ChlData.class.getSimpleName() + ").");
        }

        final ChlData dataset = (ChlData) dataSetObj;
        chlaccs = dataset.chlaccs;
        // Only the reference is copied, so both datasets share one Date, and mutating it through
        // either shows in the other.
        chlatsd = dataset.chlatsd;
        chlainc = dataset.chlainc;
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
    public ChlData createDataSet() {
        return new ChlData();
    }

    public String getTabName() {
        return "chl";
    }

    public void clear() {
        assertIsWriteable();
        chlaccs = 0;
        // A fresh Date is built so this field never aliases the object returned by getDefaultDate.
        chlatsd = new Date(CMDate.getDefaultDate().getTime());
        // Starts as an empty string, not null, matching the setters that reject null.
        chlainc = "";
    }

    /**
     * Only chlaccs is numeric, and its short value is widened to int.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
            case ChlData.CHL_CHLACCS_IDX:
                return chlaccs;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public short getShortField(int nIdx) {
        switch (nIdx) {
            case ChlData.CHL_CHLACCS_IDX:
                return chlaccs;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setShortField(int nIdx, short value) {
        assertIsWriteable();
        switch (nIdx) {

            case ChlData.CHL_CHLACCS_IDX:
                chlaccs = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public Date getDateTimeField(int nIdx) {
        switch (nIdx) {
            case ChlData.CHL_CHLATSD_IDX:
                return chlatsd;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setDateTimeField(int nIdx, Date value) {
        assertIsWriteable();
        // The null check runs before the index switch, so a null value with a wrong index throws
        // NullPointerException.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        switch (nIdx) {

            case ChlData.CHL_CHLATSD_IDX:
                chlatsd = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx) {
        switch (nIdx) {
            case ChlData.CHL_CHLAINC_IDX:
                return chlainc;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        switch (nIdx) {

            case ChlData.CHL_CHLAINC_IDX:
                chlainc = value;
                break;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public DataSetKey createKeyObj() {
        return null;
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    /**
     * Sets the value of the chlaccs field member variable.
     *
     * @param value Value to set.
     */
    public void setChlaccs(short value) {
        assertIsWriteable();

        chlaccs = value;
    }

    /**
     * Gets the value of the chlaccs field member variable.
     */
    public short getChlaccs() {
        return (chlaccs);
    }

    /**
     * Sets the value of the chlatsd field member variable.
     *
     * @param value Value to set.
     */
    public void setChlatsd(Date value) throws NullPointerException {
        // Here the null check runs before the write check.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        assertIsWriteable();
        // The caller's Date is stored without a copy, so later changes to it show in this dataset.
        chlatsd = value;
    }

    /**
     * Gets the value of the chlatsd field member variable.
     */
    public Date getChlatsd() {
        return (chlatsd);
    }

    /**
     * Sets the value of the chlainc field member variable.
     *
     * @param value Value to set.
     */
    public void setChlainc(String value) throws NullPointerException {
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        assertIsWriteable();

        chlainc = value;
    }

    /**
     * Gets the value of the chlainc field member variable.
     */
    public String getChlainc() {
        return (chlainc);
    }


}
