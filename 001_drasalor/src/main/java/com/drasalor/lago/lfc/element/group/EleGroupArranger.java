package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for rearrange position numbers of elements within element groups.
 */
public class EleGroupArranger {
	SQLAccess sqlAcc;

	/**
	 * Creates instance
	 * @param sqlAcc SQL access
	 */
	public EleGroupArranger(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Renumbers the given group elements in ppz database table.
	 * @param ppzKeys Product group key entries to renumber position numbers in ppz database table
	 * @return Array of changed ppz data items
	 * @throws ComoException
	 */
	public PpzData[] renumber(PpzKeyObj[] ppzKeys) throws ComoException {
		// A transaction is opened, committed or rolled back only when the caller has none open;
		// inside the caller's transaction the caller decides the outcome.
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction) {
			sqlAcc.beginWork();
		}
		Exception caughtEx = null;
		try {
			List<PpzData> ppzs = new ArrayList<PpzData>();
			// Each entry's new position number is its index in ppzKeys, starting at 0, so the
			// array order defines the new order.
			for (int i = 0; i < ppzKeys.length; i++) {
				PpzKeyObj key = ppzKeys[i];
				PpzData ppzData = new PpzData();
				ppzData.setPpzprokeyi(key.getPpzprokeyi());
				ppzData.setPpzkavkeyi(key.getPpzkavkeyi());
				ppzData.setPpzsubkeyi(key.getPpzsubkeyi());
				// Keys without a matching row are skipped without error.
				if (DataHandler.selRow(ppzData, sqlAcc)) {
					// Rows already at the right position are neither updated nor returned.
					if (ppzData.getPpzeidi() != i) {
						ppzData.setPpzeidi(i);
						DataHandler.updRow(ppzData, sqlAcc);
						ppzs.add(ppzData);
					}
				}
			}
			if (!inTransaction) {
				sqlAcc.commit();
			}
			return ppzs.toArray(new PpzData[ppzs.size()]);
		} catch (Exception e) {
			caughtEx = e;
		}
		// Reached only after a failure. A rollback error is swallowed so the original exception is
		// the one thrown.
		if (!inTransaction) {
			try {
				sqlAcc.rollBack();
			} catch (Exception e) {

			}
		}
		// A ComoException is rethrown unchanged; any other exception is wrapped.
		if (caughtEx instanceof ComoException) {
			throw (ComoException) caughtEx;
		}
		throw new ComoException("An error occurred during the rearrangement of the ppz entries.", ErrorType.UNDEFINED, caughtEx);
	}

	/**
	 * Renumbers the given group elements in each of the given variants.
	 * @param ppzKeys Product group key entries to renumber
	 * @param kavs Variant keys
	 * @return Array of changed ppz data items
	 * @throws ComoException
	 */
	public PpzData[] renumberInVariants(PpzKeyObj[] ppzKeys, int[] kavs) throws ComoException {
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction) {
			sqlAcc.beginWork();
		}
		Exception caughtEx = null;
		try {
			List<PpzData> ppzs = new ArrayList<PpzData>();
			for (int i = 0; i < ppzKeys.length; i++) {
				PpzKeyObj key = ppzKeys[i];
				// The variant key comes from kavs and replaces the key's own. Every variant gets
				// the same number i: a key at index 2 with kavs {10, 11} gets position 2 in both
				// variants.
				for (int j = 0; j < kavs.length; j++) {
					PpzData ppzData = new PpzData();
					ppzData.setPpzprokeyi(key.getPpzprokeyi());
					ppzData.setPpzkavkeyi(kavs[j]);
					ppzData.setPpzsubkeyi(key.getPpzsubkeyi());
					if (DataHandler.selRow(ppzData, sqlAcc)) {
						if (ppzData.getPpzeidi() != i) {
							ppzData.setPpzeidi(i);
							DataHandler.updRow(ppzData, sqlAcc);
							ppzs.add(ppzData);
						}
					}
				}
			}
			if (!inTransaction) {
				sqlAcc.commit();
			}
			return ppzs.toArray(new PpzData[ppzs.size()]);
		} catch (Exception e) {
			caughtEx = e;
		}
		if (!inTransaction) {
			try {
				sqlAcc.rollBack();
			} catch (Exception e) {

			}
		}
		if (caughtEx instanceof ComoException) {
			throw (ComoException) caughtEx;
		}
		throw new ComoException("An error occurred during the rearrangement of the ppz entries.", ErrorType.UNDEFINED, caughtEx);
	}

}
