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

/**
 * Dataset Class : JseData Keyobject
 *
 * Table: jse
 */

public final class JseKeyObj extends DataSetKey implements Cloneable, CMHashable
{

	// version number
	private static final long serialVersionUID = 1L;

	// Constants for the field indices
	public static final int JSE_JSEKEYI_IDX = 0;

	// Information about the fields
	public static final FieldInfo FIELDINFO[] = 
	{
		new FieldInfo(0, 1, 2, "jsekeyi", 0, 0)
    };

	// Table name
	public static final TableInfo TABLEINFO = new TableInfo("jse", FIELDINFO, 0);

	private static final int KEYLIST[] =
    { JSE_JSEKEYI_IDX };

	// Field value variables
	private int jsekeyi;

	/**
	 * Constructor
	 */
	public JseKeyObj()
	{
		super();
		clear(); // clear will set all fields to defaults
	}

	/**<p>
	 * Constructor
	 *<p>
	 * @param jsekeyi key value
	 */
	public JseKeyObj(int jsekeyi)
	{
		// Unlike the no-arg constructor, this marks the key as modified. new JseKeyObj(0) and new
		// JseKeyObj() are therefore equal but carry different modifiedFields.
		clear(); // clear will set all fields to defaults
		this.jsekeyi = jsekeyi;
		modifiedFields.add(JSE_JSEKEYI_IDX);
	}

	/**
	 * Copy constructor.
	 *
	 * Constructs a new dataset instance initialized with the given dataset.
	 *
	 * @param dataset initial dataset object
	 */
	public JseKeyObj(JseKeyObj dataset)
	{
		super();
		assign(dataset);
	}

	/**
	 * Creates a clone of this object.
	 *
	 * @return clone of this dataset
	 */
	@Override
	public JseKeyObj clone()
	{
		return new JseKeyObj(this);
	}

	/**
	 * Creates a new, empty dataset of the referenced type
	 * @return new JseData instance
	 */
	@Override
	public JseData createReferencedDataSet()
	{
		return new JseData();
	}

	/**
	 * Returns the properties of the dataset
	 */

	/**
	 * Returns number of fields of the dataset
	 *
	 * @return number of fields
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Returns the type of a field
	 *
	 * @param nIdx Index of the field
	 * @return field type
	 */
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of a field
	 *
	 * @param nIdx Index of the field
	 * @return field name
	 */
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of a field
	 *
	 * @param nIdx Index of the field
	 * @return field flags
	 */
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the length of a field
	 *
	 * @param nIdx Index of the field
	 * @return field length
	 */
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Factory method, creates a new dataset of this type.
	 *
	 * @return newly created dataset of this type
	 */
	public JseKeyObj createDataSet()
	{
		return new JseKeyObj();
	}

	/**
	 * Returns the name of the table this dataset is bound to
	 */
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the field information for this table
	 */
	public FieldInfo[] getFieldInfoArr()
	{
		// Returns the public static array itself, so writing into it changes the field info seen
		// by every instance.
		return FIELDINFO;
	}

	/**
	 * Returns the table information for this table
	 */
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * Returns the reference information for this table
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		// A new empty array is returned on every call; JseDataRef.TABLEREFINFO is not returned
		// here.
		return new TableRefInfo[] {};
	}

	/**
	 * Copies field values, modified fields, field conditions and not bindable
	 * fields from the given <code>DataSet</code> to this one. If the given
	 * <code>AbstractDataSet</code> is not an <code>JseKeyObj</code> an
	 * <code>IllegalArgumentException</code> is thrown.
	 *
	 * @param value The dataset to copy field values from
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value,"DataSet to assign missing");
		if (value instanceof JseKeyObj)
		{
			JseKeyObj dataset = (JseKeyObj) value;
			this.jsekeyi = dataset.jsekeyi;

			// Each collection is cleared before copying, so entries already on this instance never
			// survive. A null collection on the source leaves this one empty.
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());

			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());

			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else 
		{
			throw new IllegalArgumentException("Expected JseKeyObj");
		}
	}

	/**
	 * Clears the instance and sets default values
	 */
	public void clear()
	{
		modifiedFields.clear();
		jsekeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value) return true;

		if ( value instanceof JseKeyObj )
		{
			final JseKeyObj other = (JseKeyObj) value;

			// Only jsekeyi is compared. Keys with equal values but different modified fields or
			// conditions are equal, which matches hashCode since it also uses jsekeyi alone.
			if ( this.jsekeyi != other.jsekeyi
					) return false;

			return true;
		}
		// Return false for anything that is not of the same class
		return false;
	}

	private final int smear(int n)
	{
		// Folds higher bits down into lower ones. Keys 0 to 15 hash to themselves, while 16
		// becomes 17 because n >>> 4 sets bit 0.
		n ^= n >>> 20 ^ n >>> 12;
		return n ^ n >>> 7 ^ n >>> 4;
	} 

	@Override
	public int hashCode()
	{
		int result = smear( jsekeyi );
		return result;
	}

	/**
	 * Return the CM hash value (HS)
	 */
	public int getCMHash()
	{
		// This is the raw key, not smear's result, so getCMHash and hashCode differ. For example,
		// 16 gives 16 here and 17 from hashCode, so the two are not interchangeable.
		int hash = jsekeyi;

		return hash;
	}
	// Generic accessor methods for all fields

	/**
	 * Returns the value of a field as an Long value. Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as a Long
	 */
	public int getLongField(int nIdx)
	{
		switch(nIdx)
		{
		case JSE_JSEKEYI_IDX:
			return jsekeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
		 *
		 * Sets the value of a field as a Long value and marks it as modified.
		 * Throws an <code>IllegalArgumentException</code> if
		 * the requested type does not match the available one.
		 *
		 * @param nIdx Index of the field
		 * @param value Value to to set
		 */
	public void setLongField(int nIdx, int value)
	{
		switch(nIdx)
		{
		case JSE_JSEKEYI_IDX:
			jsekeyi = value;
			// Setting through the generic accessor marks the field modified, just as setJsekeyi
			// does.
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the value of a field as an int value.
	 * Throws an IllegalArgumentException if the requested type does not match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as int
	 */
	public int getNumericField(int nIdx)
	{
		switch(nIdx)
		{
		case JSE_JSEKEYI_IDX:
			return jsekeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns a list of all key fields of this dataset.
	 *
	 * @return key field list
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	// Set/get methods for field JSEKEYI

	/**
	 * Sets the value of JSEKEYI
	 *
	 * @param value Value to to set
	 */
	public void setJsekeyi(int value)
	{
		jsekeyi = value;
		modifiedFields.add(JSE_JSEKEYI_IDX);
	}

	/** Returns the value of JSEKEYI */
	public int getJsekeyi()
	{
		return jsekeyi;
	}

	/**
	 * Sets the value of JSEKEYI
	 *
	 * @param value Value to to set
	 * @param condition SQL Condition
	 */
	public void setJsekeyi(int value, ConditionEnum condition)
	{
		setJsekeyi(value);
		// setJsekeyi runs first, so a key given a condition is always marked modified as well.
		fieldConditions.put(JSE_JSEKEYI_IDX, condition);
	}
	/**
	 * Converts the given string to a JseKeyObj; jsekeyi must be a parsable integer.
	 * @param jsekeyi
	 * @return JseKeyObj 	 */
	public static JseKeyObj toJseKeyObj(String jsekeyi)
	{
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-int-range text. "42" yields a key of 42 already marked modified.
		return new JseKeyObj(Integer.parseInt(jsekeyi));
	}
}
