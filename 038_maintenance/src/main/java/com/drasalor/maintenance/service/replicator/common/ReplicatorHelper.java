/*
 * Static helpers for the replicator. They read all LFT rows in a vendor-specific order, turn the
 * current SQLAccess row or a table's column layout into a JSONObject, open database connections
 * and an LFS client from configuration, format byte counts and build the snapshot zip path. The
 * SQL helpers run compile, execute, fetch and endSelect on the SQLAccess they are given, so the
 * caller owns that object and its connection.
 */
package com.drasalor.maintenance.service.replicator.common;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;

import jakarta.xml.bind.DatatypeConverter;

import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplicatorHelper {
	public static final String TABLE_DIRECTORY_PREFIX = "TABLE_";
	public static final String LFSFILES_SUBDIRECTORY = "lfsfiles";
	// @formatter:off
	private static final String SELECT_ALL_FROM_LFT_CMD_ORA = "SELECT %A FROM lft ORDER BY decode(UPPER(lftnamc),'HIRES','1','FPO','2','4') DESC, lftnamc";
	private static final String SELECT_ALL_FROM_LFT_CMD_PG  = "SELECT %A FROM lft ORDER BY CASE WHEN UPPER(lftnamc) = 'HIRES' THEN 1 WHEN UPPER(lftnamc) = 'FPO' THEN 2 ELSE 4 END DESC, lftnamc";
	/**
	 * FETCH NEXT 0 ROWS returns no rows, so executing this query yields only the column names and
	 * types.
	 */
	private static final String GET_TABLE_DESCRIPTION_CMD = "SELECT * FROM %TABLE_NAME% ORDER BY 1 OFFSET 0 ROWS FETCH NEXT 0 ROWS ONLY";
	// @formatter:on

	public static boolean isOracle(final SQLAccess sqlAccess) {
		// Any vendor other than Oracle gets the PostgreSQL-style query.
		return DbVendor.ORACLE == sqlAccess.getDb().getVendor();
	}

	public static List<LftData> getLftDatas(final SQLAccess sqlAccess) throws ComoException {
		List<LftData> listLft = new ArrayList<>();
		// @formatter:off
		var command = DataHandler.parseSQL(new LftData(), isOracle(sqlAccess) ? 
				SELECT_ALL_FROM_LFT_CMD_ORA : 
			    SELECT_ALL_FROM_LFT_CMD_PG);
		// @formatter:on
		sqlAccess.compile(command);
		sqlAccess.execute();
		// One LftData is reused as the fetch buffer, so each row is cloned before it is added.
		// Without the clone, every list element would be the same object holding the last row.
		var data = new LftData();
		while (DataHandler.fetchRow(data, sqlAccess, null)) {
			listLft.add(data.clone());
		}
		sqlAccess.endSelect();
		return listLft;
	}

	/**
	 * Picks the largest power of 1024 not above size and formats the result with at most one
	 * decimal. For 1536, log10(1536)/log10(1024) is about 1.06, which truncates to 1, so 1536/1024
	 * = 1.5 gives "1.5 kB". Zero or negative sizes give "0" with no unit.
	 */
	public static String getReadableFileSize(long size) {
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Adds one property per column, named after the column. SQL NULL columns are left out rather
	 * than written as JSON null.
	 */
	public static JSONObject getRowAsJSON(final SQLAccess sqlAccess) throws ComoException {
		var retObj = new JSONObject();

		for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
			getRowAsJSON(sqlAccess, i, retObj);
		}
		return retObj;
	}

	/**
	 * The getter is chosen from the column's type code. For numeric and string columns, isNull is
	 * checked only when the getter returned 0 or an empty string, so a real 0 or empty value still
	 * reaches the JSON.
	 */
	private static void getRowAsJSON(final SQLAccess sqlAccess, final int columnIdx, JSONObject jsonObject)
			throws ComoException {
		var fieldName = sqlAccess.getColumnName(columnIdx);
		try {
			// column type codes as reported by SQLAccess
			switch (sqlAccess.getColumnType(columnIdx)) {
			case 1: {
				var value = sqlAccess.getShortValue(columnIdx);
				if (value == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			case 2: {
				var value = sqlAccess.getLongValue(columnIdx);
				if (value == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			case 3: {
				var value = sqlAccess.getFloatValue(columnIdx);
				if (value == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			case 4: {
				var value = sqlAccess.getDoubleValue(columnIdx);
				if (value == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			case 6:
			case 7:
			case 8: {
				var value = sqlAccess.getDateValue(columnIdx);
				if (value == null) {
					break;
				}
				// Dates are stored as epoch milliseconds.
				jsonObject.put(fieldName, value.getTime());
				break;
			}
			case 9: {
				var blob = sqlAccess.getBlobValue(columnIdx);
				var value = "";
				// An empty BLOB is stored as an empty string; any other BLOB is stored as Base64
				// text.
				if (blob.length != 0) {
					value = DatatypeConverter.printBase64Binary(blob);
				}
				jsonObject.put(fieldName, value);
				break;
			}
			case 16: {
				var value = sqlAccess.getLongLongValue(columnIdx);
				if (value == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			default: {
				var value = sqlAccess.getStringValue(columnIdx);
				if (value.length() == 0 && sqlAccess.isNull(columnIdx)) {
					break;
				}
				jsonObject.put(fieldName, value);
				break;
			}
			}
		} catch (Exception ex) {
			// Any failure, including a runtime exception from a getter, is wrapped in
			// ComoException with ErrorType.UNDEFINED.
			throw new ComoException(ErrorType.UNDEFINED, ex);
		}
	}

	/**
	 * Maps each column name of tableName to its SQLAccess type code, the same code that
	 * getRowAsJSON switches on. tableName is placed into the SQL text as given.
	 */
	public static JSONObject loadTableDescriptionAsJSON(final SQLAccess sqlAccess, final String tableName)
			throws ComoException {
		var retObj = new JSONObject();
		sqlAccess.compile(StringTools.searchAndReplace(GET_TABLE_DESCRIPTION_CMD, "%TABLE_NAME%", tableName));
		sqlAccess.execute();

		for (int i = 0; i < sqlAccess.getColumnCount(); i++) {
			retObj.put(sqlAccess.getColumnName(i), sqlAccess.getColumnType(i));
		}
		sqlAccess.endSelect();
		return retObj;
	}

	/**
	 * Logs in with the session credentials and returns the connection to the caller.
	 * createSchemaOwnerDatabaseConnection differs only in using the schema owner credentials.
	 */
	public static CMDb createDatabaseConnection(final LMConfigDatabase configDB) throws ComoException {
		var properties = new CMProperties();
		CMDb database = new JdbcDb();

		properties.setProperty("ConnectionURL", configDB.getConnectionURL());
		properties.setProperty("QueryTimeout", String.valueOf(configDB.getQueryTimeout()));
		database.login(configDB.getSessionUsername(), configDB.getSessionPassword(), properties);
		return database;
	}

	public static CMDb createSchemaOwnerDatabaseConnection(final LMConfigDatabase configDB) throws ComoException {
		var properties = new CMProperties();
		CMDb database = new JdbcDb();

		properties.setProperty("ConnectionURL", configDB.getConnectionURL());
		properties.setProperty("QueryTimeout", String.valueOf(configDB.getQueryTimeout()));
		database.login(configDB.getSchemaOwnerUsername(), configDB.getSchemaOwnerPassword(), properties);
		return database;
	}

	public static LFSClient createLFSClient(final LMConfigLFS configLFS) {
		var retUrl = configLFS.getUrl();

		if (!retUrl.startsWith("http://") && !retUrl.startsWith("https://")) {
			retUrl = "http://" + retUrl;
		}
		LFSClient client = new LFSClient();
		client.setServlet(retUrl, configLFS.getUsername(), configLFS.getPassword());
		client.setNetworkTimeout(2000);
		return client;
	}

	/**
	 * Puts the zip in a per-task folder inside the same store folder that holds metadata.json. For
	 * example, tempFilesDir "/data" and taskId "t1" give "/data/store/t1/store-t1.zip".
	 */
	public static String buildSnapshotFileName(final String tempFilesDir, final String taskId) {
		return Path.of(tempFilesDir, "store", taskId, String.format("store-%s.zip", taskId)).toString();
	}
}
