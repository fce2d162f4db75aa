package com.drasalor.lago.lfc.workflow2.schedule;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class can be used to read schedule entries for workflow objects.
 */
public class ScheduleLoader {

	/**
	 * Reads every schedule row of one object.
	 */
	private static final String SQL_GET_ALL_WOB_DATES = "SELECT %A FROM wfs WHERE wfswobkeyi = :1 ";

	private SQLAccess sqlAcc;

	public ScheduleLoader(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Get all dates for a specific object stored on database.
	 *
	 * @return data if data could be found for specified object.<br>
	 * {@code null} in other cases
	 */
	public WfsData[] getAllWobDates(WobKeyObj wobkey) throws ComoException {
		SafeGuard.notNull(wobkey, "Document key missing");
		// Stays null when no rows are found, unlike the array overload, which returns an empty
		// array; callers must check for null.
		WfsData[] result = null;
		Query<WfsData> query = new Query<>(SQL_GET_ALL_WOB_DATES, WfsData.class, this.sqlAcc);
		query.bind(0, wobkey.getWobkeyi());
		List<WfsData> list = query.list();
		if (list.size() > 0) {
			result = list.toArray(new WfsData[list.size()]);
		}
		return result;
	}

	/**
	 * Get all dates for specific objects.
	 * <p>
	 * The list of dates being returned is independent from the key array: Empty entries in {@code keys} are not
	 * indicated!
	 *
	 * @param keys
	 * 		to be loaded
	 * @return data for all objects specified by {@code keys}.<br>
	 * an empty array if no schedule could be found for any addressed object
	 * @throws ComoException
	 * 		error occurred during database access
	 */
	public WfsData[] getAllWobDates(WobKeyObj[] keys) throws ComoException {
		// One query runs per IN clause and rows are appended in fetch order, so result positions
		// carry no link to the positions in keys.
		final String[] inClauses = SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(WobKeyObj.class));
		final String baseCmd = DataHandler.parseSQL(new WfsData(), "SELECT %A FROM wfs WHERE wfswobkeyi IN ", null, null,
				false);

		final List<WfsData> result = new ArrayList<>();
		for (String inClause : inClauses) {

			this.sqlAcc.compile(baseCmd + inClause);
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				final WfsData wfs = new WfsData();
				// Fills the data set from the current row, starting at column 0.
				DataHandler.getRow(wfs, this.sqlAcc, 0);
				result.add(wfs);
			}
		}
		return result.toArray(new WfsData[result.size()]);
	}

}
