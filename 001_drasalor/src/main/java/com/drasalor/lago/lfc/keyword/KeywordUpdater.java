package com.drasalor.lago.lfc.keyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.model.datasets.SlwData;

/**
 * Objekt für die Business Logik zum Aktualisieren eines Schlagwortes
 * mit der Methode <code>update</code>. Bei den Zwischenschritten wird
 * evtl. eine <code>ComoException</code> geworfen. Vorher wirf diese noch
 * ein <code>rollBack</code> auf die Datenbank aus.
 */

public class KeywordUpdater
{
	/**
	 * Die Instanz des SQLAcc
	 */
	SQLAccess sqlAcc;
	
	/**
	 * Die Instanz des Schlagworts
	 */
	private SlwData input;
	
	/**
	 * Konstruktor
	 * 
	 * @param sqlAcc SQLAccess - Objekt
	 * @param data	Schlagwort
	 */
	public KeywordUpdater(SQLAccess sqlAcc, SlwData data)
	{
		super();
		
		String msg = "Parameter may not be null";
		SafeGuard.notNull(data, msg);

		this.sqlAcc = sqlAcc;
		this.input = data;
	}

	/**
	 * Aktualisiert das Schlagwort
	 */
	public void update() throws ComoException	
	{
		// Only a transaction opened here is committed or rolled back. If the caller already runs
		// one, the caller keeps ownership of it and exceptions are only rethrown.
		boolean bOpenedTransaction = false;
		try
		{
			if (!sqlAcc.isInTransaction())
			{
				sqlAcc.beginWork();
				bOpenedTransaction = true;
			}
			// The uniqueness check runs before the update, inside the same transaction.
			checkNameUnique();
			DataHandler.updRow(input, sqlAcc);
			
			if (bOpenedTransaction)
			{
				// The flag is cleared before commit, so a ComoException from commit itself does
				// not trigger a rollback in the handler.
				bOpenedTransaction = false;
				sqlAcc.commit();				
			}
		}
		catch (ComoException e)
		{
			if (bOpenedTransaction) // dann ein rollBack
			{
				try
				{
					// A failing rollback is swallowed so that the original exception is the one
					// rethrown.
					sqlAcc.rollBack();
				}
				catch (Exception ex)
				{;}
			}
			throw e;
		}
	}
	
	/**
	 * Prüfung ob der Schlagwortname für diese 
	 * Sprache eindeutig ist
	 * 
	 * @throws ComoException   Löst Fehler aus
	 */
	private void checkNameUnique() throws ComoException
	{
		int count = 0;
		// Both sides are wrapped in the database's upper function, so the name comparison ignores
		// case. For example, "Haus" and "HAUS" in the same language count as duplicates.
		String up = sqlAcc.getDb().getUpperFunc();
		String sql = "SELECT COUNT(SLWKEYI) FROM SLW WHERE " + up + "(SLWWORC)=" + up
				+ "(:1) " + "AND SLWLANKEYI=:2 AND SLWKEYI <> :3";
		sqlAcc.compile(sql);
		sqlAcc.bind(0, input.getSlwworc());
		sqlAcc.bind(1, input.getSlwlankeyi());
		// The keyword's own key is excluded, so saving it with an unchanged name passes the check.
		sqlAcc.bind(2, input.getSlwkeyi());
		sqlAcc.execute();
		if (sqlAcc.fetch())
		{
			count = sqlAcc.getLongValue(0);
			// The select is ended only when a row was fetched. A count of 0 is treated as unique.
			sqlAcc.endSelect();
		}

		if (count > 0)
		{
			String msg = "The following keywords are not unique in their language variants:";
			msg += input.getSlwworc();
			throw new ServiceException(msg, ErrorType.DATABASE_UNIQUENESS_VIOLATION);
		}
	}
}
