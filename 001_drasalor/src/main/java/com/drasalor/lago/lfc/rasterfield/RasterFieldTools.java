package com.drasalor.lago.lfc.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.List;

/**
 * Tool class to load raster field data from the database.
 */
public class RasterFieldTools {
	private RasterFieldTools() {
		// no instances!
	}

	/**
	 * Statement used to load the raster field data.
	 */
	private static final String LOAD_RFP_SQL_CMD = "SELECT %A FROM rfp" +
			" WHERE rfpraskeyi = :1 AND rfprfns = :2";

	/**
	 * Loads the raster field data related to a given raster and raster field number.
	 *
	 * @param sqlAccess
	 *          The sql access used for the database query.
	 * @param rasterKey
	 *          The raster key.
	 * @param rasterFieldNumber
	 *          The raster field number.
	 * @return The first matching record, or <code>null</code> if none was found.
	 */
	public static RfpData loadRfpData(final SQLAccess sqlAccess, final int rasterKey, final int rasterFieldNumber)
			throws ComoException {

		// Bind position 0 fills :1 (raster key) and position 1 fills :2 (raster field number).
		final Query<RfpData> query = new Query<RfpData>(LOAD_RFP_SQL_CMD, RfpData.class, sqlAccess);
		query.bind(0, rasterKey);
		query.bind(1, rasterFieldNumber);

		// The statement has no ORDER BY, so with several matches the record returned is whichever
		// the database lists first.
		final List<RfpData> tempList = query.list();

		// A null list is treated like an empty one.
		return (tempList == null || tempList.isEmpty() ? null : tempList.get(0));
	}

}
