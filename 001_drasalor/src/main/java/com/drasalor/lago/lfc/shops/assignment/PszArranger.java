package com.drasalor.lago.lfc.shops.assignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.shops.ShopUpdater;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PszArranger {
	
	SQLAccess sqlAcc;
	
	public PszArranger(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 Renumbers the hierarchy assignments.
	   1.Running number is given in the order of the passed list;
	   2.All changed assignment data will be returned.
	 
	 @param pszKeys the assignments in their new order
	 @return the changed assignments
	 @throws com.drasalor.common.tools.exceptions.ComoException 
	 */
	public PszData[] renumber(PszKeyObj[] pszKeys) throws ComoException {
		// Only a transaction started here is committed or rolled back here; a caller's open
		// transaction is left for the caller to finish.
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction) {
			sqlAcc.beginWork();
		}
		PszKeyObj key;
		PszData pszData;
		try {
			List<PszData> pszs = new ArrayList<>();
			for (int i = 0; i < pszKeys.length; i++) {
				key = pszKeys[i];
				pszData = new PszData();
				pszData.setPszshokeyi(key.getPszshokeyi());
				pszData.setPszkavkeyi(key.getPszkavkeyi());
				pszData.setPszprokeyi(key.getPszprokeyi());
				// Keys with no matching row are skipped, and rows already at their new number are
				// neither written nor returned. Positions are 1-based, so the third key gets 3.
				if ((DataHandler.selRow(pszData, sqlAcc)) && pszData.getPsznumi() != i + 1) {
					//the number changed - update the record
					pszData.setPsznumi((short) (i + 1));
					DataHandler.updRow(pszData, sqlAcc);
					//remember the updated record
					pszs.add(pszData.clone());
				}
			}
			if (!inTransaction) {
				sqlAcc.commit();
			}
			// update shops from updated assignments
			ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
			shopUpdater.updateGlobalShops(pszs, false);
            // Give back all changed assignments
            return pszs.toArray(new PszData[pszs.size()]);
		} catch (Exception e) {
			if (!inTransaction) {
				try {sqlAcc.rollBack();} catch (Exception e1) {}
			}
			// ComoExceptions pass through unchanged; any other exception is wrapped with a generic
			// message.
			if (e instanceof ComoException) throw (ComoException)e;
			throw new ComoException("An error occurred during the rearrangement of the hierarchy assignments entries.", ErrorType.UNDEFINED, e);
		}
	}
	
	/**
	 * Renumbers the hierarchy assignments in all variants of the articles.
	 * @param pszKeys the assignments in their new order
	 * @param kavs
	 * @return The reordered assignments per variant-paths
	 * @throws ComoException 
	 */
	public PszData[] renumberInVariants(PszKeyObj[] pszKeys, int[] kavs) throws ComoException {
		long start = System.currentTimeMillis();
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction) {
			sqlAcc.beginWork();
		}
		PszKeyObj key;
		try {
			List<PszData> pszs = new ArrayList<>();
			List<PszData> upd;
			for (int i = 0; i < pszKeys.length; i++) {
				key = pszKeys[i];
				//all assignments per article-path combination have to be updated with just one command
				upd = setPszNumiInVariants(key.getPszshokeyi(), key.getPszprokeyi(), i+1);
				pszs.addAll(upd);
			}
			if (!inTransaction) {
				sqlAcc.commit();
			}
			// update shops from updated assignments
			ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
			shopUpdater.updateGlobalShops(pszs, false);
			System.out.println("renumberInVariants: " + ((System.currentTimeMillis() - start)/1000f));
            // Give back all changed assignments
            return pszs.toArray(new PszData[0]);
		} catch (Exception e) {
			if (!inTransaction) {
				try {sqlAcc.rollBack();} catch (Exception e1) {}
			}
			if (e instanceof ComoException) throw (ComoException)e;
			throw new ComoException("An error occurred during the rearrangement of the hierarchy assignments entries.", ErrorType.UNDEFINED, e);
		}
	}
	
	/**
	 * updates assignments entries (psz) number positions of all assignments per article-path combination for all variants of one article
	 * @param pszshokeyi
	 * @param pszprokeyi
	 * @param psznumi
	 * @return The changed assignments
	 * @throws ComoException
	 */
	private List<PszData> setPszNumiInVariants(int pszshokeyi, int pszprokeyi, int psznumi) throws ComoException {
		List<PszData> result = new ArrayList<>();
		String updateCommand = "UPDATE psz SET psznumi = :1 WHERE pszshokeyi = :2 AND pszprokeyi = :3 AND psznumi <> :4";
		// Uses the same filter as the update, so the selected rows are exactly the rows the update
		// changes and can be returned with their new number.
		String selCommand = "SELECT %A FROM psz WHERE pszshokeyi = :1 AND pszprokeyi = :2 AND psznumi <> :3";
		selCommand = DataHandler.parseSQL(new PszData(), selCommand, null , null, false);
		sqlAcc.compile(selCommand);
		// Bind indices are 0-based while the placeholders start at :1.
		sqlAcc.bind(0, pszshokeyi);
		sqlAcc.bind(1, pszprokeyi);
		sqlAcc.bind(2, psznumi);
		sqlAcc.execute();
		PszData pszData = new PszData();
		// fetchRow refills the same object, so each row is cloned before the next fetch.
		while (DataHandler.fetchRow(pszData, sqlAcc, null)) {
			pszData.setPsznumi(psznumi);
			result.add(pszData.clone());
		}
		// The update is skipped when no row differs from the new position.
		if (result.size() > 0) {
			sqlAcc.compile(updateCommand);
			sqlAcc.bind(0, psznumi);
			sqlAcc.bind(1, pszshokeyi);
			sqlAcc.bind(2, pszprokeyi);
			sqlAcc.bind(3, psznumi);
			sqlAcc.execute();
		}
		return result;
	}
}
