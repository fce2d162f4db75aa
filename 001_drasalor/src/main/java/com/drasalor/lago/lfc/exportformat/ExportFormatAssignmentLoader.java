/*
 * Reads every riz row whose rizrakkeyi equals the raster category key and returns them as RizData
 * objects, or an empty array when none match.
 */
package com.drasalor.lago.lfc.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RizData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads export format assignments from the system.
 */
public final class ExportFormatAssignmentLoader {

	/**
	 * DataHandler.parseSQL resolves the %A marker against a RizData instance before the command is
	 * compiled.
	 */
	private static final String SQL_LOAD_ASSIGNMENTS = "SELECT %A FROM riz WHERE rizrakkeyi = :1";

	private ExportFormatAssignmentLoader() { }

	/**
	 * @param sqlAcc
	 * @param rasterCategoryKey
	 * @return all export format assignments for the given raster tag category
	 * @throws ComoException
	 */
	public static RizData[] getAssignments(SQLAccess sqlAcc, RakKeyObj rasterCategoryKey) throws ComoException {

		List<RizData> assignments = new ArrayList<RizData>();
		RizData assignment = new RizData();
		// This first instance serves both for building the SQL and as the target of the first
		// fetch.
		String cmd = DataHandler.parseSQL(assignment, SQL_LOAD_ASSIGNMENTS, null, null, false);

		sqlAcc.compile(cmd);
		sqlAcc.bind(0, rasterCategoryKey.getRakkeyi());
		sqlAcc.execute();

		// A new RizData is created after each filled row so list entries are distinct objects; the
		// last one, left unfilled when fetchRow returns false, is discarded.
		for( ; DataHandler.fetchRow(assignment, sqlAcc, null); assignment = new RizData()) {
			assignments.add(assignment);
		}

		return assignments.toArray(new RizData[assignments.size()]);
	}
}
