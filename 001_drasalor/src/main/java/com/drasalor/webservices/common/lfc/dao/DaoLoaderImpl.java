package com.drasalor.webservices.common.lfc.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Builds and runs a single select for the row identified by a DataSetKey.
 */
class DaoLoaderImpl
{
	private SQLAccess sqlAccess = null;
	
	/**
	 * Completed by getSqlMainString and loadFields. With keys k1, k2 and field f1 the result is
	 * "SELECT k1, k2, f1 FROM T WHERE (k1, k2)  IN ((v1, v2))".
	 */
	private static final String baseSQLString =
							"SELECT %PRIMARY_KEY_FIELDS%, %RETURN_FIELDS% FROM %TABLE% WHERE (";

	public DaoLoaderImpl(SQLAccess sqlAccess)
	{
		this.sqlAccess = sqlAccess;
	}
	
	/**
	 * Reads all requested fields from the {@code DataSet} defined by the {@code DataSetKey}.
	 *
	 * @param key 		The {@code DataSetKey}, which defines a entry in the database.
	 * @param fields 	An array with the field-indexes, which should get loaded.
	 * @return The {@code DataSet}  which holds all requested values.
	 * @throws ComoException     Thrown, if the loading fails.
	 */
	public DataSet loadFields(DataSetKey key, int[] fields) throws ComoException
	{
		String        sqlMain      = null;
		int[]      	  keyFields    = null;
		DataSet       dataSet      = null;
		int[]      allFieldsArray = null;
		StringBuilder sqlKeys    = new StringBuilder();

		dataSet = key.createReferencedDataSet();

		keyFields = dataSet.getKeyList();

		// Key fields come first, then requested fields, matching the column order of the SELECT.
		allFieldsArray = new int[keyFields.length+fields.length];
		System.arraycopy(keyFields, 0, allFieldsArray, 0, keyFields.length);
		System.arraycopy(fields   , 0, allFieldsArray, keyFields.length, fields.length);

		sqlMain = getSqlMainString(key, dataSet, fields);

		sqlKeys.append("(");
		for (int i = 0; i < keyFields.length; i++)
		{
			if (i > 0)
			{
				sqlKeys.append(", ");
			}

			int fldType = key.getFieldType(keyFields[i]);
			// character key fields (types 5 and 14) are quoted
			if ((fldType == 5) || (fldType == 14))
			{
				String keyValue = key.getString(keyFields[i]);
				// Single quotes are doubled so that a value containing a quote stays one SQL
				// literal.
				sqlKeys.append("'").append(keyValue == null ? null : keyValue.replace("'", "''")).append("'");
			} else
			{
				// Non-character key values are inserted unquoted.
				sqlKeys.append(key.getString(keyFields[i]));
			}
		}
		sqlKeys.append(")");

		try
		{
			StringBuilder sqlFinal = new StringBuilder (sqlMain);

			// The final ")" closes the "(" that the base string opens after WHERE.
			sqlFinal.append(sqlKeys.toString()).append(")");
			
			this.sqlAccess.compile(sqlFinal.toString());

			this.sqlAccess.execute();
			dataSet = (DataSet) dataSet.createDataSet();

			DataHandler.fetchRow(dataSet, this.sqlAccess, allFieldsArray);
		} finally
		{
			// Runs even when compile, execute or fetch throws, so the select on the shared
			// SQLAccess is always ended.
			this.sqlAccess.endSelect();
		}
		return dataSet;
	}

	/**
	 * Builds the main part of the select statement for the requested fields.
	 *
	 * @param dataKey 	The {@code DataSetKey}, which defines a entry in the database.
	 * @param dataSet 	The {@code DataSet} to take the table and field names from.
	 * @param fields	An array with the field-indexes, which should get loaded.
	 * @return The select statement up to the opening bracket of the key values.
	 */
	private String getSqlMainString(DataSetKey dataKey, AbstractDataSet dataSet, int[] fields)
	{
		int i = 0;
		
		StringBuilder returnFieldsNames  		= null;
		StringBuilder sqlPrimaryKeyFields 		= null;
		StringBuilder sqlMainBuffer    			= null;

		String sqlMain = null;
		
		// The key field names are appended after "WHERE (" and also replace %PRIMARY_KEY_FIELDS%,
		// so they appear both in the column list and in the condition.
		sqlMainBuffer = new StringBuilder(baseSQLString);
		sqlPrimaryKeyFields = new StringBuilder();
		returnFieldsNames = new StringBuilder();

		int[] keyFields = dataSet.getKeyList();
		
		// Return Fields 
		for (i = 0; i < fields.length; i++)
		{
			if (i > 0)
			{
				returnFieldsNames.append(", ");
			}
			returnFieldsNames.append(dataSet.getFieldName(fields[i]));
		}
		
		// Primary Keys
		for (i = 0; i < keyFields.length; i++)
		{
			if (i > 0)
			{
				sqlPrimaryKeyFields.append(", ");
			}
			sqlPrimaryKeyFields.append(dataKey.getFieldName(keyFields[i]));
		}
		
		sqlMainBuffer.append(sqlPrimaryKeyFields);
		sqlMainBuffer.append(") ").append(" IN (");

		sqlMain = sqlMainBuffer.toString();

		sqlMain = sqlMain.replace("%PRIMARY_KEY_FIELDS%", sqlPrimaryKeyFields.toString());
		sqlMain = sqlMain.replace("%RETURN_FIELDS%", returnFieldsNames.toString());
		sqlMain = sqlMain.replace("%TABLE%", dataSet.getTabName());
		
		return sqlMain;
	}
}
