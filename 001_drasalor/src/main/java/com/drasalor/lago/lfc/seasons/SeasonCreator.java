/*
 * Inserts one season row, then sets the TYPES stamp, the same stamp that SeasonsUpdater and
 * SeasonsEreaser set after their writes.
 */
package com.drasalor.lago.lfc.seasons;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;

public class SeasonCreator {

	private final SQLAccess sqlAcc;

	public SeasonCreator(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Rejects null before touching the database. The key object is built from the dataset after
	 * DataHandler.insRow runs, so it reflects whatever that call left in it.
	 */
	public SaiKeyObj createSeason(SaiData seasonData) throws ComoException {
		if (seasonData == null) {
			throw new IllegalArgumentException("The parameter seasonData may not be NULL");
		}

		DataHandler.insRow(seasonData, sqlAcc, true);
		new StampTools(sqlAcc).setStamp(StampId.TYPES);
		return seasonData.createKeyObj();
	}

}
