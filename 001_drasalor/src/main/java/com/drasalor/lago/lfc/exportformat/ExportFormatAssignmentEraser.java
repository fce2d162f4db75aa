package com.drasalor.lago.lfc.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RakKeyObj;

/**
 * Clears export format assignments from the system.
 */
public final class ExportFormatAssignmentEraser {

	/**
	 * The bind index is zero-based while the placeholder is numbered from 1, so bind(0) fills :1.
	 */
	private static final String SQL_DEL_ASSIGNMENTS = "DELETE FROM riz WHERE rizrakkeyi = :1";

	private ExportFormatAssignmentEraser() { }

	/**
	 * Removes all assignment rows for a raster tag category from the database.
	 *
	 * @param sqlAcc
	 * @param rasterCategoryKey
	 * @throws ComoException
	 */
	public static void deleteByRasterCategory(SQLAccess sqlAcc, RakKeyObj rasterCategoryKey) throws ComoException {

		sqlAcc.compile(SQL_DEL_ASSIGNMENTS);
		sqlAcc.bind(0, rasterCategoryKey.getRakkeyi());
		sqlAcc.execute();
	}
}
