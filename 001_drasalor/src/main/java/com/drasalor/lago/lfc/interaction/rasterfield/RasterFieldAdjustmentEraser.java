/*
 * Deletes rfa rows one at a time, each time handing DataHandler.delRow an RfaData built from one
 * key.
 */
package com.drasalor.lago.lfc.interaction.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.Set;

/**
 * Deletes raster field adjustments (table rfa).
 */
public class RasterFieldAdjustmentEraser {

	private final SQLAccess sqlAcc;

	public RasterFieldAdjustmentEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * An empty set deletes nothing; an exception from one delete ends the loop and skips the
	 * remaining keys.
	 */
	public void delete(Set<RfaKeyObj> rfaKeys) throws ComoException {
		for (RfaKeyObj rfaKey : rfaKeys) {
			DataHandler.delRow(new RfaData(rfaKey), this.sqlAcc);
		}
	}
}
