/*
 * Applies an edit to an existing catalog through the AbstractDataUpdater hooks. setCatalog must be
 * called first, because the hooks read the stored old and new rows. checkUniqueness validates the
 * new row, and merge and applyScope do nothing. store writes the new row, sets the TYPES stamp and
 * fires a CATALOG UPDATED event carrying both the old and the new row.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.tools.AbstractDataUpdater;
import com.drasalor.lago.model.datasets.KatData;

public class CatalogUpdater extends AbstractDataUpdater {
	
	private SQLAccess sqlAcc = null;
	private KatData currentData = null;
	private KatData newData = null;

	public CatalogUpdater(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * currentData is used only as the "before" half of the event payload; newData is what gets
	 * validated and written.
	 */
	public void setCatalog(KatData currentData, KatData newData) {
		this.currentData = currentData;
		this.newData = newData;
	}
	
	@Override
	protected void checkUniqueness() throws ComoException {
		// Validate
		CatalogUtils catalogUtils = new CatalogUtils(sqlAcc);
		ErrorType errorType = catalogUtils.validateCatalog(newData);
		if (errorType != null)
			throw new ComoException(errorType);
	}

	@Override
	protected void merge() {
		// Not needed here
	}

	@Override
	protected void applyScope() {
		// Not needed here
	}

	/**
	 * Stores only the catalog and fires an update event.
	 */
	@Override
	protected void store(boolean checkVersion) throws ComoException {
		// katdlad is set from the connection's current date just before the row is written.
		newData.setKatdlad(sqlAcc.getCurrentDate());
		DataHandler.updRow(newData, sqlAcc);

		new StampTools(sqlAcc).setStamp(StampId.TYPES);

		// Event
		DBEvent event = new DBEvent(sqlAcc, DBEventCategory.CATALOG, DBEventOperation.UPDATED);
		// The pair is ordered old row first, then new row.
		DBEventData.setCatalogData(event, Pair.createPair(currentData, newData));
		DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
	}

}
