package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * Utility class to load history field configurations
 */
public final class HistoryConfigLoader {

	/**
	 * The most simple SQL query for loading history configuration fields
	 */
	private static final String LOAD_ALL = "SELECT %A FROM hco WHERE "
			+ "hcoktykeyi = :1 AND hcotabc = :2";
	
	/**
	 * Hidden default constructor for preventing this class from being used by subclassing
	 */
	private HistoryConfigLoader() {
	}
	
	/**
	 * Loads the history field configurations for exactly one catalog type and one table name. The
	 * table name is compared as passed.
	 */
	public static List<HcoData> loadAll(SQLAccess sqlAccess, KtyKeyObj kty,
			String tableName) throws ComoException {
		Query<HcoData> query = new Query<HcoData>(LOAD_ALL, HcoData.class, sqlAccess);
		// Position 0 fills placeholder :1 and position 1 fills :2.
		query.bind(0, kty.getKtykeyi());
		query.bind(1, tableName);
		query.execute();
		return query.list();
	}
}
