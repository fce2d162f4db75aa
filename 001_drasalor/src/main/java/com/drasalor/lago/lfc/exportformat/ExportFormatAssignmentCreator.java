package com.drasalor.lago.lfc.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RizData;

/**
 * Sets the export format assignments for a raster tag category.
 */
public final class ExportFormatAssignmentCreator {

	private ExportFormatAssignmentCreator() { }

	/**
	 * @param sqlAcc
	 * @param rasterCategoryKey
	 * @param exportFormatKeys
	 * @return the inserted export format assignments
	 * @throws ComoException
	 */
	public static RizData[] setAssignments(SQLAccess sqlAcc, RakKeyObj rasterCategoryKey, IifKeyObj[] exportFormatKeys) throws ComoException {

		boolean isOwnTransaction = false;
		try {

			// sql transaction
			if(!sqlAcc.isInTransaction()) {
				sqlAcc.beginWork();
				isOwnTransaction = true;
			}

			// remove the old rows for the category
			ExportFormatAssignmentEraser.deleteByRasterCategory(sqlAcc, rasterCategoryKey);

			RizData[] assignments = new RizData[exportFormatKeys.length];

			for(int i = 0; i < exportFormatKeys.length; i++) {

				// initialize the data object
				assignments[i] = new RizData();
				assignments[i].setRizrakkeyi(rasterCategoryKey.getRakkeyi());
				assignments[i].setRiziifkeyi(exportFormatKeys[i].getIifkeyi());

				// insert the object into the database
				DataHandler.insRow(assignments[i], sqlAcc, false);
			}

			// transaction finished
			if(isOwnTransaction) {
				sqlAcc.commit();
			}

			return assignments;

		} catch (Exception e) {

			// A failing rollback is ignored so the original exception is the one that propagates.
			try {
				if(isOwnTransaction) {
					sqlAcc.rollBack();
				}
			} catch (ComoException ce) { }

			if(e instanceof ComoException) {
				throw (ComoException)e;
			} else {
				throw new ComoException("Could not set export format assignments.", ErrorType.UNDEFINED, e);
			}
		}
	}
}
