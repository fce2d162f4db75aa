package com.drasalor.lago.lfc.interaction.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes the values of one raster field adjustment row into the rows of the given keys (table rfa).
 */
public class RasterFieldAdjustmentUpdater {

	private final SQLAccess sqlAcc;

	public RasterFieldAdjustmentUpdater(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/** Returns the keys of the rows that were updated. */
	public Set<RfaKeyObj> update(Set<RfaKeyObj> rfaKeys, RfaData rfaData) throws ComoException {
		final Set<RfaKeyObj> updated = new LinkedHashSet<>();
		for (RfaKeyObj rfaKey : rfaKeys) {
			rfaData.setRfakeyi(rfaKey.getRfakeyi());
			rfaData.setRfakavkeyi(rfaKey.getRfakavkeyi());
			if (DataHandler.updRow(rfaData, this.sqlAcc) > 0) {
				updated.add(rfaKey);
			}
		}
		return updated;
	}
}
