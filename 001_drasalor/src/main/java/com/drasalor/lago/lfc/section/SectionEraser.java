/*
 * Checks whether sections are referenced by dok or pro rows, and deletes sections. After deleting,
 * it sets to 0 any dok or pro section reference that no longer matches a str row. erase performs
 * no in-use check of its own; isInUse is a separate call.
 */
package com.drasalor.lago.lfc.section;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.StrKeyObj;

public class SectionEraser {

	private SQLAccess	sqlAcc;
	
	/**
	 * Adds up the dok and pro reference counts for one key. With UNION, equal counts such as 2 and
	 * 2 collapse to one row summing to 2, which still tells isInUse the section is referenced.
	 */
	private static final String	SQL_IS_INUSE	= " SELECT sum(n) as n2 FROM "
			+ "(( SELECT count(*) AS n FROM dok WHERE dokstrkeyi = :1 )"
			+ " UNION "
			+ " ( SELECT count(*) AS n FROM pro WHERE prostrkeyi = :2 ))"
			+ " tmp1";

	private static final String	SQL_MAINTAIN_DOKSTR	= "UPDATE dok SET dokstrkeyi = 0 WHERE dokstrkeyi <> 0 AND dokstrkeyi NOT IN (SELECT strkeyi FROM str)";

	private static final String	SQL_MAINTAIN_PROSTR	= "UPDATE pro SET prostrkeyi = 0 WHERE prostrkeyi <> 0 AND prostrkeyi NOT IN (SELECT strkeyi FROM str)";

	public SectionEraser(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Stops at the first referenced key. A key of 0 is rejected by SafeGuard, and exceptions
	 * raised in the loop are wrapped as DATABASE_EXECUTE_FAILED.
	 */
	public boolean isInUse(StrKeyObj[] keys) throws ComoException {
		boolean	result	= false;
		try {
			for (int i = 0; i < keys.length; i++) {
				SafeGuard.isFalse(0==keys[i].getStrkeyi(),"The section key is missing");
				sqlAcc.compile(SQL_IS_INUSE);
				sqlAcc.bind(0, keys[i].getStrkeyi());
				sqlAcc.bind(1, keys[i].getStrkeyi());
				sqlAcc.execute();
				sqlAcc.fetch();
				long isInUse = sqlAcc.getLongValue(0);
				sqlAcc.endSelect();
				
				if ( 0 < isInUse) {
					result = true;
					break;
				}
			}
			return result;
		} catch (Exception e) {
			throw new ComoException(this.getClass().getSimpleName() + ".isInUse: Could not execute query",
					ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}

	public void erase(StrKeyObj[] keys) throws ComoException {
		SafeGuard.notNull(keys,"erase keys[] are null");
		if (0 == keys.length) {
			return;
		}

		for (int i = 0; i < keys.length; i++) {
			try {
				DataHandler.delRow(keys[i], sqlAcc);
			} catch (Exception e) {
				throw new ComoException(this.getClass().getSimpleName() + ".erase: Could not delete section #"
						+ keys[i].getStrkeyi(), ErrorType.DATABASE_EXECUTE_FAILED);
			}
		}

		// reset section references that point to deleted sections
		try {
				// Clears every dangling nonzero reference, not only those to the keys just
				// deleted, so orphans left by earlier deletions are reset too.
				sqlAcc.compile(SQL_MAINTAIN_DOKSTR);
				sqlAcc.execute();

				sqlAcc.compile(SQL_MAINTAIN_PROSTR);
				sqlAcc.execute();
		} catch (Exception e) {
			throw new ComoException(this.getClass().getSimpleName() + ".isInUse: Could not execute query",
					ErrorType.DATABASE_EXECUTE_FAILED, e);
		}
	}
	
}
