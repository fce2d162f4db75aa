/*
 * Holds a single Date column, "value", as a dataset with no key fields. Field metadata sits in one
 * static FIELDINFO array that both the static helpers and the instance overrides index into.
 * Generic callers reach the date by index 0 through getDateTimeField and setDateTimeField, while
 * typed callers use getValue and setValue. Every constructor leaves the field non-null: the empty
 * one via clear, the copy one via assign.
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

public final class DatetimeData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * One entry, so the only valid index is 0, which matches DATETIME_VALUE_IDX; any other index
	 * makes these lookups throw ArrayIndexOutOfBoundsException.
	 */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[]
	{
		 new FieldInfo(2,          8, "value", 0)
	};

	/**
	 * Empty because the dataset has no key columns, which matches createKeyObj returning null.
	 */
	private static final int[] KEYLIST = new int[]  { };

	public static final int DATETIME_VALUE_IDX = 0;

	private Date value;

	public static int getDatetimeFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static String getDatetimeFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getDatetimeFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static int getDatetimeFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int numDatetimeFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Searches linearly by exact, case-sensitive name, so "value" yields 0.
	 */
	public static int findDatetimeField(String name)
	{
		if (name != null)
		{
			for (int nIdx = 0, nCount = numDatetimeFields(); 
				nIdx < nCount; nIdx ++)
			{
				if (name.equals(getDatetimeFieldName(nIdx)))
					return nIdx;
			}
		}
		// A null or unknown name ends here with an exception instead of a -1 result.
		throw (new IllegalArgumentException("Illegal field name: " + name));
	}


	/**
	 * Constructs an empty DatetimeData
	 */

	public DatetimeData()
	{
		super();
		clear();
	}

	/**
	 * Constructs a new DatetimeData with the same values as dataset.
	 * 
	 * @param dataset the dataset to assign
	 */
	
	public DatetimeData(DatetimeData dataset)
	{
		super();
		// assign copies the Date reference, not the object, so the copy and the source share one
		// Date instance.
		assign(dataset);
	}

	@Override
	public DatetimeData clone()
	{
		return (new DatetimeData(this));
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	public void assign(AbstractDataSet dataSetObj)
	{
		assertIsWriteable();
		if (dataSetObj == null)
			throw (new NullPointerException("DataSet to assign missing"));
		// The class is final, so this accepts exactly DatetimeData instances.
		if (dataSetObj instanceof DatetimeData == false)
			throw (new IllegalArgumentException(
					"Illegal parameter type (found/expected: " + 
					dataSetObj.getClass().getName() + "/" + getClass().getSimpleName() + ")."));
		final DatetimeData dataset = (DatetimeData) dataSetObj;
		value = dataset.value;
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return  (FIELDINFO[nIdx].getType());
	}

	public String getFieldName(int nIdx)
	{
		return  (FIELDINFO[nIdx].getField());
	}

	public int getFieldFlags(int nIdx)
	{
		return  (FIELDINFO[nIdx].getFlags());
	}

	public int getFieldLen(int nIdx)
	{
		return  (FIELDINFO[nIdx].getLength());
	}

	@Override
	public DatetimeData createDataSet()
	{
		return (new DatetimeData());
	}

	public String getTabName()
	{
		return ("datetime");
	}

	/***********
	 * Resets all fields to their default values.
	 */
	public void clear()
	{
		assertIsWriteable();
		// Wraps the default date's milliseconds in a new Date so each dataset gets its own
		// instance rather than the shared default object.
		value = (new Date(CMDate.getDefaultDate().getTime()));
	}

	@Override
	public Date getDateTimeField(int nIdx)
	{
		switch (nIdx)
		{
		case DATETIME_VALUE_IDX:
			return (value);

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();
		// Null is checked before the index, so a null value with a bad index raises
		// NullPointerException, not IllegalArgumentException.
		if (value == null)
			throw (new NullPointerException("Set method called with null value"));
		switch (nIdx)
		{
		case DATETIME_VALUE_IDX:
			this.value = value;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public DataSetKey createKeyObj()
	{
		return (null);
	}

	public int[] getKeyList()
	{
		return (KEYLIST);
	}

	/***********
	 * Sets new value for the field 'value'
	 * 
	 * @param value The new value to set
	 * 
	 * @throws NullPointerException if the parameter value is null
	 */

	public void setValue(Date value) throws NullPointerException
	{
		// This setter rejects null before the writeability check, the reverse of
		// setDateTimeField's order.
		if (value == null)
			throw (new NullPointerException("Set method called with null value"));
		assertIsWriteable();
		this.value = (value);
	}

	/***********
	 * Returns the value of the field 'value'
	 * 
	 * @return Date value of the field 'value'
	 */
	
	public Date getValue()
	{
		return (value);
	}

}
