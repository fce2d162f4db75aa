package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvfKeyObj;

/**
 * This class has the task to insert Property to price validity
 * 
 */
public class PriceValidityPropertyCreator {

	private final SQLAccess sqlAcc;

	public PriceValidityPropertyCreator(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Inserts the given property to DB and returns its key object
	 *
	 * @param data   property which is to insert
	 * @return PvfKeyObj key of property object which is inserted to DB
	 * @throws ComoException
	 */
	public PvfKeyObj insert(final PvfData data) throws ComoException {
		// Works on a copy, so the caller's object keeps its original date.
		PvfData clone = data.clone();
		// An unset date is stamped with the current date from the database.
		if (CMDate.isDefaultDate(clone.getPvfdlad())) {
			clone.setPvfdlad(sqlAcc.getCurrentDate());
		}
		DataHandler.insRow(clone, sqlAcc, true);
		// The key is taken from the copy, so it reflects the row that was written.
		return clone.createKeyObj();
	}
}
