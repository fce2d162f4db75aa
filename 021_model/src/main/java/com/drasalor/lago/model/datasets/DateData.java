/*
 * Wraps a single java.util.Date as a keyless data set: createKeyObj returns null, KEYLIST is empty
 * and the table name is the fixed string date. The value starts as a fresh copy of
 * CMDate.getDefaultDate() and is read and written by index through getDateField/setDateField or
 * through getValue/setValue. Its field metadata is private and searched by a linear scan.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;

import java.util.Date;

public final class DateData extends DataSet implements Cloneable, CMHashable {

	public static final int DATE_VALUE_IDX = 0;

	/**
	 * Single entry for DATE_VALUE_IDX; the metadata getters read it directly, so any index other
	 * than 0 throws ArrayIndexOutOfBoundsException.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(2, 6, "value", 0),
	};

	private final static int[] KEYLIST = new int[] {
	};

	public static int getDateFieldLength(final int nIdx) {
    	return FIELDINFO[nIdx].getLength();
    }
    
	public static String getDateFieldName(final int nIdx) {
    	return FIELDINFO[nIdx].getField();
    }
   
    public static int getDateFieldType(final int nIdx) {
    	return FIELDINFO[nIdx].getType();
    }
    
    public static int getDateFieldFlags(final int nIdx) {
    	return FIELDINFO[nIdx].getFlags();
    }
    
    public static int numDateFields() {
    	return FIELDINFO.length;
    }
    
    /**
     * Exact, case-sensitive match in index order; a null or unknown name ends in
     * IllegalArgumentException rather than -1.
     */
    public static int findDateField(final String name) {
    	if (name != null) {
            final int nCount = numDateFields();
    		for (int nIdx = 0; nIdx < nCount; nIdx++) {
    			if (name.equals(getDateFieldName(nIdx)))
    				return nIdx;
    		}
    	}
    	throw new IllegalArgumentException("Illegal field name: " + name);
    }
    
    private Date value;

    /**
     * Default constructor
     */
    public DateData() {
        super();
        clear();
    }

    /**
     * Copy constructor
     */
    public DateData(final DateData dataset) {
        super();
        this.assign(dataset);
    }
    
    @Override
    public DateData clone() {
    	return new DateData(this);
    }
    
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Checks writeability, then null, then type. Only the date is copied, by reference, so the
     * copy and source hold the same Date instance.
     */
    public void assign(final AbstractDataSet dataSetObj) {
        assertIsWriteable();
        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }
        if (!(dataSetObj instanceof DateData)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + '/' + "DateData" + ").");
        }
        DateData dataset = (DateData) dataSetObj;
        this.value = dataset.value;
    }

    @Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

	@Override
    public DateData createDataSet() {
        return new DateData();
    }

    public String getTabName() {
        return "date";
    }

    /**
     * Building a new Date from the default's milliseconds keeps changes to the stored Date from
     * reaching the object CMDate.getDefaultDate() returned.
     */
    public void clear() {
        assertIsWriteable();
        this.value = new Date(CMDate.getDefaultDate().getTime());
    }

	public Date getDateField(final int nIdx) {
        switch (nIdx) {
            case DATE_VALUE_IDX:
                return value;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Rejects null before looking at the index and stores the caller's Date instance as is.
     */
    public void setDateField(final int nIdx, final Date value) {
        assertIsWriteable();
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        switch (nIdx) {
            case DATE_VALUE_IDX:
                this.value = value;
                return;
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
     * Same effect as setDateField(DATE_VALUE_IDX, value), but the null check runs before the
     * writeable check.
     */
    public void setValue(final Date value) throws NullPointerException {
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        this.assertIsWriteable();
        this.value = value;
    }
	public Date getValue() {
        return this.value;
    }
}
