/*
 * Inserts a batch of listings in one transaction, so a ComoException on any insert rolls back the
 * whole batch and is rethrown. On success the same list object that was passed in is returned.
 */
package com.drasalor.lago.lfc.listing;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LisData;

import java.util.List;

/**
 * Creates and stores listings.
 *
 */
public final class ListingCreator {
	private ListingCreator() {
		super();
	}

	public static List<LisData> create(SQLAccess sqlAcc, List<LisData> listings) throws ComoException {
		CMTransaction transaction = sqlAcc.newTransaction();
		try {
			transaction.beginWork();
			for (LisData listing : listings) {
				DataHandler.insRow(listing, sqlAcc, true);
			}
			transaction.commit();

			return listings;
		} catch (ComoException e) {
			transaction.rollBack();
			throw e;
		}
	}
}
