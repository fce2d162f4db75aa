package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Dataset Class : JobUserCriteriumData (virtual)
 *
 *    Criteria for the user list of jobs
 */

public final class JobUserCriteriumData extends DataSet implements Cloneable, CMHashable
{

	// Constants for the field indices
	public static final int JOBUSERCRITERIUM_DUEFILTER_IDX = 0;
	/**
	 * Each index constant is the position of its field in FIELDINFO and the case label in the
	 * generic accessors. All three must stay in step, or a name or type lookup answers for a
	 * different field.
	 */
	public static final int JOBUSERCRITERIUM_CATALOGTYPEKEY_IDX = 1;
	public static final int JOBUSERCRITERIUM_SEASONKEY_IDX = 2;
	public static final int JOBUSERCRITERIUM_CATALOGKEYS_IDX = 3;
	public static final int JOBUSERCRITERIUM_VARIANTKEYS_IDX = 4;
	public static final int JOBUSERCRITERIUM_RECIPIENTS_IDX = 5;
	public static final int JOBUSERCRITERIUM_SUBMITTEDUSERS_IDX = 6;
	public static final int JOBUSERCRITERIUM_WPFROM_IDX = 7;
	public static final int JOBUSERCRITERIUM_WPTO_IDX = 8;
	public static final int JOBUSERCRITERIUM_FOLIOFROM_IDX = 9;
	public static final int JOBUSERCRITERIUM_FOLIOTO_IDX = 10;
	public static final int JOBUSERCRITERIUM_WORKPLANKEY_IDX = 11;
	public static final int JOBUSERCRITERIUM_OBJSTATUSKEYS_IDX = 12;
	public static final int JOBUSERCRITERIUM_WORKFLOWOBJTYPES_IDX = 13;

	// Information about the fields
	private static final FieldInfo FIELDINFO[] = {
			new FieldInfo(2, 1, "dueFilter", 0),
			new FieldInfo(2, 2, "catalogTypeKey", 0),
			new FieldInfo(2, 2, "seasonKey", 0),
			new FieldInfo(2, 14, "catalogKeys", 2000),
			new FieldInfo(2, 14, "variantKeys", 2000),
			new FieldInfo(2, 14, "recipients", 2000),
			new FieldInfo(2, 14, "submittedUsers", 2000),
			new FieldInfo(2, 14, "wpFrom", 10),
			new FieldInfo(2, 14, "wpTo", 10),
			new FieldInfo(2, 14, "folioFrom", 10),
			new FieldInfo(2, 14, "folioTo", 10),
			new FieldInfo(2, 2, "workPlanKey", 0),
			new FieldInfo(2, 14, "objStatusKeys", 2000),
			new FieldInfo(2, 14, "workflowObjTypes", 2000)
			};

	// no primary key (since this is a virtual dataset, not bound to any table)
	private static final int KEYLIST[] =
	{ };

	// Field value variables
	private short dueFilter;
	private int catalogTypeKey;
	private int seasonKey;
	private String catalogKeys;
	private String variantKeys;
	private String recipients;
	private String submittedUsers;
	private String wpFrom;
	private String wpTo;
	private String folioFrom;
	private String folioTo;
	private int workPlanKey;
	private String objStatusKeys;
	private String workflowObjTypes;

	// Field info access - static
	/**
	 * Returns the length of the field with the given index
	 *
	 * @param nIdx Index if the field
	 * @return the field length
	 */
	public static int getJobUserCriteriumFieldLength(int nIdx)
	{
		// An index outside 0 to 13 throws ArrayIndexOutOfBoundsException, not the
		// IllegalArgumentException the generic accessors use.
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns the name of the field with the given index
	 *
	 * @param nIdx Index if the field
	 * @return the field name
	 */
	public static String getJobUserCriteriumFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the type of the field with the given index
	 *
	 * @param nIdx Index if the field
	 * @return the field type
	 */
	public static int getJobUserCriteriumFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the flags of the field with the given index
	 *
	 * @param nIdx Index if the field
	 * @return the field flags
	 */
	public static int getJobUserCriteriumFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns the properties of the dataset - static
	 */

	/**
	 * Returns number of fields of the dataset
	 *
	 * @return number of fields
	 */
	public static int numJobUserCriteriumFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Returns the index of a field
	 *
	 * @param name of the field
	 * @return index of the field
	 */
	public static int findJobUserCriteriumField(String name)
	{
		int nIdx, nCount;

		if (name != null)
		{
			nCount = numJobUserCriteriumFields();
			for (nIdx = 0; nIdx < nCount; nIdx++)
			{
				if (name.equals(getJobUserCriteriumFieldName(nIdx)))
				{
					return nIdx;
				}
			}
		}
		// This is reached for a null name as well as an unknown one, so callers get an exception
		// and never -1. Matching is exact and case-sensitive: "DueFilter" fails where "dueFilter"
		// finds 0.
		throw new IllegalArgumentException("Illegal field name: " + name);
	}

	/**
	 * Constructor
	 *
	 * Constructs an empty dataset instance.
	 */
	public JobUserCriteriumData()
	{
		super();
		// Until clear runs, the String fields hold the Java default of null.
		clear(); // clear will set all fields to defaults
	}

	/**
	 * Copy constructor.
	 *
	 * Constructs a new dataset instance initialized with the given dataset.
	 *
	 * @param dataset initial dataset object
	 */
	public JobUserCriteriumData(
		JobUserCriteriumData dataset
		)
	{
		super();
		// assign writes every field, so no clear is needed first. assign begins with
		// assertIsWriteable, so copying and clone depend on a new instance passing that check.
		assign(dataset);
	}

	/**
	 * Creates a clone of this object.
	 *
	 * @return clone of this dataset
	 */
	@Override
	public JobUserCriteriumData clone()
	{
		// This goes through the copy constructor rather than Object.clone, so the result is a
		// separate instance holding the same values.
		return new JobUserCriteriumData(this);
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
	 * Copies field values from the given <code>DataSet</code> to this
	 * one. If the given <code>AbstractDataSet</code> is
	 * not an <code>JobUserCriteriumData</code> an
	 * <code>IllegalArgumentException</code> is thrown, if it is null a
	 * <code>NullPointerException</code> is thrown.
	 *
	 * @param dataSetObj The dataset to copy field values from
	 */
	public void assign(AbstractDataSet dataSetObj)
	{
		JobUserCriteriumData dataset;

		// Allowed only on a writeable dataset instance
		assertIsWriteable();

		// The checks run in this order: writeable, then null, then type. A read-only target fails
		// before the argument is looked at.
		if (dataSetObj == null)
			throw new NullPointerException("DataSet to assign missing");
		if (!(dataSetObj instanceof JobUserCriteriumData))
			throw new IllegalArgumentException("Illegal parameter type (found/expected: " + dataSetObj.getClass().getName() + "/" + "JobUserCriteriumData" + ").");

		// Cast to right type and assign the data
		dataset = (JobUserCriteriumData)dataSetObj;

		// Fields are copied by reference. The String values are immutable, so a later set on
		// either instance does not show in the other. A new field has to be added here, in clear
		// and in the generic accessors.
		dueFilter = dataset.dueFilter;
		catalogTypeKey = dataset.catalogTypeKey;
		seasonKey = dataset.seasonKey;
		catalogKeys = dataset.catalogKeys;
		variantKeys = dataset.variantKeys;
		recipients = dataset.recipients;
		submittedUsers = dataset.submittedUsers;
		wpFrom = dataset.wpFrom;
		wpTo = dataset.wpTo;
		folioFrom = dataset.folioFrom;
		folioTo = dataset.folioTo;
		workPlanKey = dataset.workPlanKey;
		objStatusKeys = dataset.objStatusKeys;
		workflowObjTypes = dataset.workflowObjTypes;
	}

	/**
	 * Returns the type of a field
	 *
	 * @param nIdx Index of the field
	 * @return field type
	 */
	@Override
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
	@Override
	public JobUserCriteriumData createDataSet()
	{
		// Returns a fresh instance with default values, not a copy of this one.
		return new JobUserCriteriumData();
	}

	/**
	 * Returns the table name of this dataset
	 */
	public String getTabName()
	{
		return "JobUserCriterium";
	} // No real table is assigned to this dataset

	/**
	 * Clears the instance and sets default values
	 */
	public void clear()
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();

		// Set default values for all fields
		dueFilter = 0;
		catalogTypeKey = 0;
		seasonKey = 0;
		// Defaults are "" rather than null. The setters reject null and assign copies only from
		// another instance, so a string getter never returns null.
		catalogKeys = "";
		variantKeys = "";
		recipients = "";
		submittedUsers = "";
		wpFrom = "";
		wpTo = "";
		folioFrom = "";
		folioTo = "";
		workPlanKey = 0;
		objStatusKeys = "";
		workflowObjTypes = "";
	}

	// Generic accessor methods for all fields

	/**
	 * Returns the value of a field as an int value.
	 * Throws an <code>IllegalArgumentException</code> if the requested type does not match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as int
	 */
	public int getNumericField(int nIdx)
	{
		// dueFilter is widened from short to int here. The string fields at indices 3 to 10, 12
		// and 13 are rejected.
		switch (nIdx)
		{
		case JOBUSERCRITERIUM_DUEFILTER_IDX:
			return dueFilter;
		case JOBUSERCRITERIUM_CATALOGTYPEKEY_IDX:
			return catalogTypeKey;
		case JOBUSERCRITERIUM_SEASONKEY_IDX:
			return seasonKey;
		case JOBUSERCRITERIUM_WORKPLANKEY_IDX:
			return workPlanKey;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the value of a field as a Short value.
	 * Throws an <code>IllegalArgumentException</code> if the requested type does not match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as Short
	 */
	@Override
	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
		case JOBUSERCRITERIUM_DUEFILTER_IDX:
			return dueFilter;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value of a field as a Short value.  Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one.
	 *
	 * @param nIdx  Index of the field
	 * @param value Value to set
	 */
	@Override
	public void setShortField(int nIdx, short value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();

		switch (nIdx)
		{
		case JOBUSERCRITERIUM_DUEFILTER_IDX:
			dueFilter = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the value of a field as an Long value. Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as a Long
	 */
	@Override
	public int getLongField(int nIdx)
	{
		// Despite the name, this returns int and covers only the three int keys. dueFilter is
		// rejected here and must be read through getShortField or getNumericField.
		switch (nIdx)
		{
		case JOBUSERCRITERIUM_CATALOGTYPEKEY_IDX:
			return catalogTypeKey;
		case JOBUSERCRITERIUM_SEASONKEY_IDX:
			return seasonKey;
		case JOBUSERCRITERIUM_WORKPLANKEY_IDX:
			return workPlanKey;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value of a field as a Long value.  Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one.
	 *
	 * @param nIdx Index of the field
	 * @param value Value to set
	 */
	@Override
	public void setLongField(int nIdx, int value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();

		// Only the three int keys can be set here. dueFilter goes through setShortField.
		switch (nIdx)
		{
		case JOBUSERCRITERIUM_CATALOGTYPEKEY_IDX:
			catalogTypeKey = value;
			break;
		case JOBUSERCRITERIUM_SEASONKEY_IDX:
			seasonKey = value;
			break;
		case JOBUSERCRITERIUM_WORKPLANKEY_IDX:
			workPlanKey = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Returns the value of a field as a String value. Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one.
	 *
	 * @param nIdx Index of the field
	 * @return field value as a String
	 */
	@Override
	public String getStringField(int nIdx)
	{
		switch (nIdx)
		{
		case JOBUSERCRITERIUM_CATALOGKEYS_IDX:
			return catalogKeys;
		case JOBUSERCRITERIUM_VARIANTKEYS_IDX:
			return variantKeys;
		case JOBUSERCRITERIUM_RECIPIENTS_IDX:
			return recipients;
		case JOBUSERCRITERIUM_SUBMITTEDUSERS_IDX:
			return submittedUsers;
		case JOBUSERCRITERIUM_WPFROM_IDX:
			return wpFrom;
		case JOBUSERCRITERIUM_WPTO_IDX:
			return wpTo;
		case JOBUSERCRITERIUM_FOLIOFROM_IDX:
			return folioFrom;
		case JOBUSERCRITERIUM_FOLIOTO_IDX:
			return folioTo;
		case JOBUSERCRITERIUM_OBJSTATUSKEYS_IDX:
			return objStatusKeys;
		case JOBUSERCRITERIUM_WORKFLOWOBJTYPES_IDX:
			return workflowObjTypes;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets the value of a field as a String value. Throws an
	 * <code>IllegalArgumentException</code> if the requested type does not
	 * match the available one and a <code>NullPointerException</code> if
	 * the value is null.
	 *
	 * @param nIdx  Index of the field
	 * @param value Value to set
	 */
	@Override
	public void setStringField(int nIdx, String value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();

		// The null check comes before the index is examined. A null value raises
		// NullPointerException even for a non-string index such as 0.
		if (value == null)
			throw new NullPointerException("Set method called with null value");

		switch (nIdx)
		{
		case JOBUSERCRITERIUM_CATALOGKEYS_IDX:
			catalogKeys = value;
			break;
		case JOBUSERCRITERIUM_VARIANTKEYS_IDX:
			variantKeys = value;
			break;
		case JOBUSERCRITERIUM_RECIPIENTS_IDX:
			recipients = value;
			break;
		case JOBUSERCRITERIUM_SUBMITTEDUSERS_IDX:
			submittedUsers = value;
			break;
		case JOBUSERCRITERIUM_WPFROM_IDX:
			wpFrom = value;
			break;
		case JOBUSERCRITERIUM_WPTO_IDX:
			wpTo = value;
			break;
		case JOBUSERCRITERIUM_FOLIOFROM_IDX:
			folioFrom = value;
			break;
		case JOBUSERCRITERIUM_FOLIOTO_IDX:
			folioTo = value;
			break;
		case JOBUSERCRITERIUM_OBJSTATUSKEYS_IDX:
			objStatusKeys = value;
			break;
		case JOBUSERCRITERIUM_WORKFLOWOBJTYPES_IDX:
			workflowObjTypes = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * This dataset has no key object.
	 *
	 * @return always null
	 */
	@Override
	public DataSetKey createKeyObj()
	{
		// Callers working with keys must handle null here, since KEYLIST is empty.
		return null;
	}

	/**
	 * Returns the list of fields (by index) that form the primary key of this dataset.
	 *
	 * @return index list of fields of the primary key (empty)
	 */
	public int[] getKeyList()
	{
		// The shared static array is returned. Being empty, it cannot be altered through this
		// reference.
		return KEYLIST;
	}

	// Set/get methods for field DUEFILTER

	/**
	 * Sets the value of DUEFILTER
	 *
	 * @param value Value to set
	 */
	public void setDueFilter(short value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		dueFilter = value;
	}

	/** Returns the value of DUEFILTER */
	public short getDueFilter()
	{
		return dueFilter;
	}

	// Set/get methods for field CATALOGTYPEKEY

	/**
	 * Sets the value of CATALOGTYPEKEY
	 *
	 * @param value Value to set
	 */
	public void setCatalogTypeKey(int value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		catalogTypeKey = value;
	}

	/** Returns the value of CATALOGTYPEKEY */
	public int getCatalogTypeKey()
	{
		return catalogTypeKey;
	}

	// Set/get methods for field SEASONKEY

	/**
	 * Sets the value of SEASONKEY
	 *
	 * @param value Value to set
	 */
	public void setSeasonKey(int value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		seasonKey = value;
	}

	/** Returns the value of SEASONKEY */
	public int getSeasonKey()
	{
		return seasonKey;
	}

	// Set/get methods for field CATALOGKEYS

	/**
	 * Sets the value of CATALOGKEYS
	 *
	 * @param value Value to set
	 */
	public void setCatalogKeys(String value) throws NullPointerException
	{
		// Here the null check comes before the writeable check, the reverse of setStringField. A
		// null value on a read-only instance raises NullPointerException first. Every typed string
		// setter below uses the same order.
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		catalogKeys = value;
	}

	/** Returns the value of CATALOGKEYS */
	public String getCatalogKeys()
	{
		return catalogKeys;
	}

	// Set/get methods for field VARIANTKEYS

	/**
	 * Sets the value of VARIANTKEYS
	 *
	 * @param value Value to set
	 */
	public void setVariantKeys(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		variantKeys = value;
	}

	/** Returns the value of VARIANTKEYS */
	public String getVariantKeys()
	{
		return variantKeys;
	}

	// Set/get methods for field RECIPIENTS

	/**
	 * Sets the value of RECIPIENTS
	 *
	 * @param value Value to set
	 */
	public void setRecipients(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		recipients = value;
	}

	/** Returns the value of RECIPIENTS */
	public String getRecipients()
	{
		return recipients;
	}

	// Set/get methods for field SUBMITTEDUSERS

	/**
	 * Sets the value of SUBMITTEDUSERS
	 *
	 * @param value Value to set
	 */
	public void setSubmittedUsers(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		submittedUsers = value;
	}

	/** Returns the value of SUBMITTEDUSERS */
	public String getSubmittedUsers()
	{
		return submittedUsers;
	}

	// Set/get methods for field WPFROM

	/**
	 * Sets the value of WPFROM
	 *
	 * @param value Value to set
	 */
	public void setWpFrom(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		wpFrom = value;
	}

	/** Returns the value of WPFROM */
	public String getWpFrom()
	{
		return wpFrom;
	}

	// Set/get methods for field WPTO

	/**
	 * Sets the value of WPTO
	 *
	 * @param value Value to set
	 */
	public void setWpTo(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		wpTo = value;
	}

	/** Returns the value of WPTO */
	public String getWpTo()
	{
		return wpTo;
	}

	// Set/get methods for field FOLIOFROM

	/**
	 * Sets the value of FOLIOFROM
	 *
	 * @param value Value to set
	 */
	public void setFolioFrom(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		folioFrom = value;
	}

	/** Returns the value of FOLIOFROM */
	public String getFolioFrom()
	{
		return folioFrom;
	}

	// Set/get methods for field FOLIOTO

	/**
	 * Sets the value of FOLIOTO
	 *
	 * @param value Value to set
	 */
	public void setFolioTo(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		folioTo = value;
	}

	/** Returns the value of FOLIOTO */
	public String getFolioTo()
	{
		return folioTo;
	}

	// Set/get methods for field WORKPLANKEY

	/**
	 * Sets the value of WORKPLANKEY
	 *
	 * @param value Value to set
	 */
	public void setWorkPlanKey(int value)
	{
		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		workPlanKey = value;
	}

	/** Returns the value of WORKPLANKEY */
	public int getWorkPlanKey()
	{
		return workPlanKey;
	}

	// Set/get methods for field OBJSTATUSKEYS

	/**
	 * Sets the value of OBJSTATUSKEYS
	 *
	 * @param value Value to set
	 */
	public void setObjStatusKeys(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		objStatusKeys = value;
	}

	/** Returns the value of OBJSTATUSKEYS */
	public String getObjStatusKeys()
	{
		return objStatusKeys;
	}

	// Set/get methods for field WORKFLOWOBJTYPES

	/**
	 * Sets the value of WORKFLOWOBJTYPES
	 *
	 * @param value Value to set
	 */
	public void setWorkflowObjTypes(String value) throws NullPointerException
	{
		if(value == null)
			throw new NullPointerException("Set method called with null value");

		// Allowed only on a writeable dataset instance
		assertIsWriteable();
		workflowObjTypes = value;
	}

	/** Returns the value of WORKFLOWOBJTYPES */
	public String getWorkflowObjTypes()
	{
		return workflowObjTypes;
	}
}
