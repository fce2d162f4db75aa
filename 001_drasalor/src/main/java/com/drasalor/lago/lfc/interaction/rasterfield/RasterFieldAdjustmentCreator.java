package com.drasalor.lago.lfc.interaction.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.List;

/**
 * Inserts raster field adjustments (table rfa).
 */
public class RasterFieldAdjustmentCreator {

	private final SQLAccess sqlAcc;

	public RasterFieldAdjustmentCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/** Inserts the rows, with a new key each when asked; returns them with their keys. */
	public List<RfaData> create(List<RfaData> rfaDataList, boolean allocateNewKey) throws ComoException {
		for (RfaData rfaData : rfaDataList) {
			DataHandler.insRow(rfaData, this.sqlAcc, allocateNewKey);
		}
		return rfaDataList;
	}
}
