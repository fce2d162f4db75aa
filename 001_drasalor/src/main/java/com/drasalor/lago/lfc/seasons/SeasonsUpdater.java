/*
 * Writes changes to an existing season row and sets the TYPES stamp afterwards, as SeasonCreator
 * does after an insert.
 */
package com.drasalor.lago.lfc.seasons;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.SaiData;

public class SeasonsUpdater {

	private final SQLAccess sqlAcc;

	public SeasonsUpdater(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	public void updateSeason(SaiData seasonData) throws ComoException {

		if (seasonData == null) {
			throw new IllegalArgumentException("The parameter seasonData may not be NULL");
		}

		// Only negative keys are rejected here; a key of 0 passes on to DataHandler.updRow.
		if (seasonData.getSaikeyi() < 0) {
			throw new IllegalArgumentException("Update failed: season unknown!");
		}

		DataHandler.updRow(seasonData, sqlAcc);
		// The stamp is set only after updRow returns without throwing.
		new StampTools(sqlAcc).setStamp(StampId.TYPES);
	}

}
