/*
 * Copies the article assignments of one component onto another with a single INSERT ... SELECT on
 * kaz, run on the SQLAccess given at construction.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

public final class CmpArticleAssignmentCopier {
	private SQLAccess acc;

	public CmpArticleAssignmentCopier(SQLAccess acc) {
		this.acc = acc;
	}

	public void copyCmp(int sourceCmpKey, int targetCmpKey) throws ComoException {
		// Equal keys need no copy and leave the database untouched.
		if (sourceCmpKey == targetCmpKey) {
			return;
		}
		// Takes each source row with a non-null kazkavkeyi and inserts it for the target with
		// kazkavkeyi 0. This happens only for articles linked through aez to the target's element
		// under that element's prokavkeyi, and only when the target has no such variant-0 row yet.
		// DISTINCT merges source rows that differ only in kazkavkeyi.
		this.acc.compile( //
				"INSERT INTO kaz (  " //
						+ " kazkomkeyi, " //
						+ " kazartkeyi, " //
						+ " kazkavkeyi, " //
						+ " kaznums " //
						+ " ) " //
						+ "SELECT DISTINCT " //
					    + " komkeyi, " //
						+ " k2.kazartkeyi, " //
						+ " 0," //
						+ " k2.kaznums " //
						+ " FROM kaz k2, kom, pro, aez " //
						+ " WHERE " //
						+ " k2.kazkomkeyi = :2 "
						+ " AND k2.kazkavkeyi IS NOT NULL " //
						+ " AND komkeyi = :1" //
						+ " AND komkavkeyi IS NOT NULL" //
						+ " AND prokeyi = komprokeyi " //
						+ " AND prokavkeyi IS NOT NULL " //
						+ " AND aezprokeyi = prokeyi " //
						+ " AND aezkavkeyi = prokavkeyi " //
						+ " AND aezartkeyi = k2.kazartkeyi " //
						+ " AND NOT EXISTS( SELECT 1 FROM kaz k3 " //
						+ " 				WHERE " //
						+ " 				k3.kazkomkeyi = :1" //
						+ "				AND k3.kazartkeyi = k2.kazartkeyi " //
						+ "				AND k3.kazkavkeyi = 0 " //
						+ " )" //
				);
		// Index 0 carries the target key used as :1, and index 1 the source key used as :2.
		this.acc.bind(0, targetCmpKey);
		this.acc.bind(1, sourceCmpKey);
		this.acc.execute();
	}
}
