/*
 * Replaces the gko rows for a list of Z-order entries inside one database transaction. update
 * opens a transaction only when the connection is not already in one, so a running caller
 * transaction is joined and left for the caller to finish. updateImpl deletes the rows matching
 * each entry's keys, then inserts every entry again with its order value; reversing the two passes
 * would delete the rows just inserted.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.List;

/**
 * Updater for ZOrderTable
 * 
 *
 */
public final class ComponentZOrderUpdater {
	
	private final SQLAccess acc;
	
	/**
	 * @param acc
	 *            Database connection
	 * 
	 */
	public ComponentZOrderUpdater(SQLAccess acc) {
		this.acc = acc;
	}
	
	/**
	 * Saves Z-order
	 * 
	 * @param zOrder
	 *            New Z-order
	 * @throws ComoException Exception if something goes wrong while saving to the database
	 */
	public void update(KomKeyObj componentKey,List<GkoData> zOrder) throws ComoException {
		// An empty list returns before any transaction is opened, so nothing is deleted.
		if (zOrder.isEmpty()) {
			return;
		}
		
		// True only when this call began the transaction; it decides whether this call rolls back
		// or commits.
		boolean openedTransaction = false;
		
		try {
			if (!acc.isInTransaction()) {
				acc.beginWork();
				openedTransaction = true;
			}
			
			updateImpl(componentKey,zOrder);
		} catch (Exception error) {
			if (openedTransaction) {
				try {
					// Cleared before rolling back so the finally block does not also commit; an
					// error from the rollback itself is dropped so the original error is the one
					// thrown.
					openedTransaction = false;
					acc.rollBack();
				} catch (Exception e) {
					// Do nothing in here
				}
			}
			
			if (error instanceof ComoException) {
				throw (ComoException) error;
			} else {
				throw new ComoException("An unexpected error occurred while updating the z-order.", ErrorType.COPY_UNEXPECTED_ERROR, error);
			}
		} finally {
			if (openedTransaction) {
				acc.commit();
			}
		}
	}
	
	private void updateImpl(KomKeyObj componentKey,List<GkoData> zOrder) throws ComoException {
		// Each statement is compiled once and run again per entry with new binds, so n entries
		// give n deletes followed by n inserts.
		acc.compile("DELETE FROM gko WHERE gkokomkeyi = :1 AND gkokavkeyi = :2 ");
		for (int i = 0; i < zOrder.size(); i++) {
			GkoData curGko = zOrder.get(i);
			acc.bind(0, curGko.getGkokomkeyi());
			acc.bind(1, curGko.getGkokavkeyi());
			acc.execute();
		}
		
		acc.compile("INSERT INTO gko (gkokomkeyi,gkokavkeyi,gkoordi) VALUES(:1,:2,:3)");
		for (int i = 0; i < zOrder.size(); i++) {
			GkoData curGko = zOrder.get(i);
			acc.bind(0, curGko.getGkokomkeyi());
			acc.bind(1, curGko.getGkokavkeyi());
			acc.bind(2, curGko.getGkoordi());

			acc.execute();
		}
	
	}
	
}
