package com.drasalor.webservices.common.lfc.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.model.dao.DaoObject;
import com.drasalor.webservices.common.model.dao.DaoObjects;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads DaoObjects from Database.
 */
public class DaoLoader
{
	private SQLAccess sqlAccess = null;

	/**
	 * Ctor.
	 * 
	 * @param sqlAccess
	 *            The database access.
	 */
	public DaoLoader(SQLAccess sqlAccess)
	{
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Load DaoObjects by their values and their tablename.
	 * 
	 * @param tableName
	 *            The tablename where to look up the fields.
	 * @param primaryKey
	 *            The key, which is required to find the row in the specified table.
	 * @param fields
	 *            The fields to be loaded from the database represented by the row.
	 * @return DaoObjects that represents the requested fields.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public DaoObjects loadDaoObjects(String tableName, int primaryKey, int[] fields) throws ComoException
	{
		DataSetKey keyObj = null;

		// The int is boxed to Integer, and createKeyObject maps it back to an int constructor
		// parameter.
		keyObj = createKeyObject(tableName, new Object[] { primaryKey });

		if (keyObj != null)
		{
			return loadDaoObjects(keyObj, fields);
		}
		return null;
	}

	/**
	 * Load DaoObjects by their values and their tablename.
	 * 
	 * @param tableName
	 *            The tablename where to look up the fields.
	 * @param primaryKeyPart1
	 *            First part of the key is required to find the row in the specified table
	 * @param primaryKeyPart2
	 *            Second part of the key is required to find the row in the specified table
	 * @param fields
	 *            The fields to be loaded from the database represented by the row.
	 * @return DaoObjects that represents the requested fields.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public DaoObjects loadDaoObjects(String tableName, int primaryKeyPart1, int primaryKeyPart2, int[] fields) throws ComoException
	{
		DataSetKey keyObj = null;

		keyObj = createKeyObject(tableName, new Object[] { primaryKeyPart1, primaryKeyPart2 });

		if (keyObj != null)
		{
			return loadDaoObjects(keyObj, fields);
		}
		return null;
	}

	/**
	 * Load DaoObjects by their values and their tablename.
	 * 
	 * @param tableName
	 *            The tablename where to look up the fields.
	 * @param primaryKeyPart1
	 *            First part of the key is required to find the row in the specified table
	 * @param primaryKeyPart2
	 *            Second part of the key is required to find the row in the specified table
	 * @param primaryKeyPart3
	 *            Third part of the key is required to find the row in the specified table
	 * @param fields
	 *            The fields to be loaded from the database represented by the row.
	 * @return DaoObjects that represents the requested fields.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public DaoObjects loadDaoObjects(String tableName, int primaryKeyPart1, int primaryKeyPart2, short primaryKeyPart3, int[] fields) throws ComoException
	{
		DataSetKey keyObj = null;

		// The short third part becomes Short and matches a constructor taking short. The int
		// overload below matches int. The key class must have the matching constructor, or a
		// RuntimeException is thrown.
		keyObj = createKeyObject(tableName, new Object[] { primaryKeyPart1, primaryKeyPart2, primaryKeyPart3 });

		if (keyObj != null)
		{
			return loadDaoObjects(keyObj, fields);
		}
		return null;
	}
	
	/**
	 * Load DaoObjects by their values and their tablename.
	 * 
	 * @param tableName
	 *            The tablename where to look up the fields.
	 * @param primaryKeyPart1
	 *            First part of the key is required to find the row in the specified table
	 * @param primaryKeyPart2
	 *            Second part of the key is required to find the row in the specified table
	 * @param primaryKeyPart3
	 *            Third part of the key is required to find the row in the specified table
	 * @param fields
	 *            The fields to be loaded from the database represented by the row.
	 * @return DaoObjects that represents the requested fields.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	public DaoObjects loadDaoObjects(String tableName, int primaryKeyPart1, int primaryKeyPart2, int primaryKeyPart3, int[] fields) throws ComoException
	{
		DataSetKey keyObj = null;

		keyObj = createKeyObject(tableName, new Object[] { primaryKeyPart1, primaryKeyPart2, primaryKeyPart3 });

		if (keyObj != null)
		{
			return loadDaoObjects(keyObj, fields);
		}
		return null;
	}

	/**
	 * Load DaoObjects by their values and their tablename.
	 * 
	 * @param keyObj
	 *            The key, which is required to find the row in the specified table.
	 * @param fields
	 *            The fields to be loaded from the database represented by the row.
	 * @return DaoObjects that represents the requested fields.
	 * @throws ComoException
	 *             If something goes wrong.
	 */
	private DaoObjects loadDaoObjects(DataSetKey keyObj, int[] fields) throws ComoException
	{
		DataSet        retData   = null;
		DaoLoaderImpl  loader    = null;
		List<DaoObject> resList   = null;
		DaoObjects     daoObjects = null;
		DaoObject      daoObject  = null;

		// Builds one DaoObject per requested field, in request order, with its index set to the
		// field number. fields must be non-null. If no data set comes back, the result is a
		// DaoObjects with no array set.
		loader = new DaoLoaderImpl(this.sqlAccess);
		resList = new ArrayList<DaoObject>();
		daoObjects = new DaoObjects();
		retData = loader.loadFields(keyObj, fields);

		if (retData != null)
		{
			for (int i = 0; i < fields.length; i++)
			{
				daoObject = new DaoObject();
				daoObject.setIndex(fields[i]);
				setFieldValue(daoObject, retData, fields[i]);
				resList.add(daoObject);
			}
			daoObjects.setDaoObject(resList.toArray(new DaoObject[resList.size()]));
		}
		return daoObjects;
	}

	/**
	 * Create KeyObject.
	 * 
	 * @param tableName
	 *            Tablename to get the class name of keyobject
	 * @param primaryKeys
	 *            Object[] with primary Keys
	 * @return The KeyObject
	 */
	private DataSetKey createKeyObject(String tableName, Object[] primaryKeys)
	{
		DataSetKey       retKey        = null;
		StringBuilder keyObjName    = null;
		DokKeyObj      templateKeyObj = null;

		// The class name is built from the DokKeyObj package, the table name with only its first
		// letter upper-cased, and "KeyObj". For example, "dva" or "DVA" both give "...DvaKeyObj".
		// An empty table name gives plain "KeyObj".
		templateKeyObj = new DokKeyObj();
		keyObjName = new StringBuilder();
		
		/* Set Class Name as StringBuilder */
		keyObjName.append(templateKeyObj.getClass().getPackage().getName());
		keyObjName.append(".");
		for (int i = 0; i < tableName.length(); i++)
		{
			if (i == 0)
			{
				keyObjName.append(String.valueOf(tableName.charAt(i)).toUpperCase());
			} else
			{
				keyObjName.append(String.valueOf(tableName.charAt(i)).toLowerCase());
			}//end if
		}//end for
		keyObjName.append("KeyObj");
		try
		{
			Class    cl         = null;
			Class[]      args       = null;
			// Integer and Short map to primitive parameter types so that constructors taking int
			// or short are found. Any other value uses its own class.
			args =  new Class[primaryKeys.length];
			for (int i = 0; i < primaryKeys.length; i++)
			{
				if (primaryKeys[i] instanceof Integer)
				{
					args[i] = Integer.TYPE;	
				} else {
					if (primaryKeys[i] instanceof Short) {
						args[i] = Short.TYPE;
					} else {
						args[i] = primaryKeys[i].getClass();
					}
				}
			}
			cl = Class.forName(keyObjName.toString());
			Constructor co = cl.getConstructor(args);
		    retKey = (DataSetKey) co.newInstance(primaryKeys);
		} catch (Exception e)
		{
			// Every reflection failure surfaces as an unchecked RuntimeException, not as
			// ComoException. This covers a missing class, no matching constructor, or a
			// constructor that throws.
			throw new RuntimeException(e);
		}
		
		return retKey;
	}

	/**
	 * Set Field Value.
	 * 
	 * @param daoObject
	 *            DaoObject to save the value
	 * @param dataSet
	 *            DataSet with the required information
	 * @param fieldIndex
	 *            The index to read the right field
	 */
	private void setFieldValue(DaoObject daoObject, DataSet dataSet, int fieldIndex)
	{
		// Any type code other than 5, 14, 2 or 1 leaves only the index set on the DaoObject.
		int type = dataSet.getFieldType(fieldIndex);

		// field type codes of the data set: 5 and 14 are character fields
		switch (type) {
			case 5:
			case 14:
				daoObject.setStringValue(dataSet.getStringField(fieldIndex));
				break;
			case 2:
				daoObject.setIntValue(dataSet.getLongField(fieldIndex));
				break;
			case 1:
				daoObject.setIntValue(dataSet.getShortField(fieldIndex));
				break;
			default:
				break;
		}
	}
}
