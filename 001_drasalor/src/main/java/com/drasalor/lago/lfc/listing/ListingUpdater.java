/*
 * Updates a batch of existing listing rows inside one transaction, committing only after every row
 * is written and rolling back the whole batch when any update throws a ComoException.
 */
package com.drasalor.lago.lfc.listing;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LisData;

import java.util.List;

/**
 * Updates existing listings.
 *
 */
public final class ListingUpdater {
	private ListingUpdater() {
		super();
	}

	public static void update(SQLAccess sqlAcc, List<LisData> listings) throws ComoException {
		CMTransaction transaction = sqlAcc.newTransaction();
		try {
			transaction.beginWork();
			for (LisData listing : listings) {
				DataHandler.updRow(listing, sqlAcc);
			}
			transaction.commit();
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
	}
}
