/*
 * Deletes a set of seasons in one statement, clears the season reference on catalogs that pointed
 * to them and sets the TYPES stamp, all inside the caller's transaction or one of its own.
 */
package com.drasalor.lago.lfc.seasons;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.SaiKeyObj;

public class SeasonsEreaser {

	private final SQLAccess sqlAcc;

	public SeasonsEreaser(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}
	
	public void deleteSeasons(SaiKeyObj[] seasonKeys) throws ComoException {
		if (seasonKeys==null) {
			throw new IllegalArgumentException("The parameter seasonKeys may not be NULL");
		}
		
		// A transaction is opened only if none is active. The finally block then commits when
		// commit was reached and rolls back otherwise; a caller's transaction is left for the
		// caller to end.
		boolean isOwnTransact = !sqlAcc.isInTransaction();
		boolean commit = false;
		try {
			if (isOwnTransact) {
				sqlAcc.beginWork();
			}
			
			InClauseCreator icc  = new InClauseCreator("saikeyi");
			InClauseCreator icc2 = new InClauseCreator("katsaikeyi");			
			for (SaiKeyObj seasonKey : seasonKeys) {

				int saikeyi = seasonKey.getSaikeyi();
				icc.addkey(saikeyi);
				icc2.addkey(saikeyi);
			}
			String	sql	= "DELETE FROM sai WHERE " + icc.getClause();
			sqlAcc.compile(sql);
			sqlAcc.execute();
			
			
			// Also remove season reference from all catalogs
			sql	= "UPDATE kat SET katsaikeyi = 0 WHERE " + icc2.getClause();
			// Setting katsaikeyi to 0 lets these catalogs be found by
			// SeasonLoader.getCatalogsWithoutSeason.
			sqlAcc.compile(sql);
			sqlAcc.execute();			
			

			commit = true;

			new StampTools(sqlAcc).setStamp(StampId.TYPES);					
				
		} catch (ComoException e) {
			throw e;
		} finally {
			if (isOwnTransact) {
				if (commit) {
					sqlAcc.commit();
				} else {
					sqlAcc.rollBack();
				}
			}
		}
		
		
	}
}
