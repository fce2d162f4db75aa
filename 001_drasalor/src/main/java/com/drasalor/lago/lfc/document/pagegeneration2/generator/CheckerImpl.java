/*
 * Checks, before documents are generated for a set of elements, that no element already lies in a
 * document of the target catalog and that all elements belong to one catalog. checkConditions runs
 * the two queries in that order and throws a ComoException with a distinct ErrorType for the first
 * check that fails. Both queries turn the element keys into IN clauses from SqlTools.getInClauses
 * and run one statement per clause on the shared SQLAccess.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

class CheckerImpl {

	private final SQLAccess sqlAcc;

	public CheckerImpl(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public void checkConditions( KatKeyObj katKey, ProKeyObj[] proKeys ) throws ComoException {
		int[] uniqueProKeys = getUniqueProKeys( proKeys );

		if ( isExistDocuments( katKey, uniqueProKeys ) ) {
			throw new ComoException("The selected elements are assigned to one or more documents",
					ErrorType.GENERATE_DOCS_EXIST_DOCS );
		}
		if ( !isSameCatalog( uniqueProKeys ) ) {
			throw new ComoException("The catalogs are different",
					ErrorType.GENERATE_DOCS_ELECAT_DIFFER );
		}
	}

	private int[] getUniqueProKeys( ProKeyObj[] proKeys ) {
		IntArray keys = new IntArray();

		for ( int i = 0; i < proKeys.length; i++ ) {
			keys.addUni( proKeys[i].getProkeyi() );
		}

		return keys.getArray();
	}

	private boolean isExistDocuments( KatKeyObj catalogKey, int[] proKeys ) throws ComoException {
		boolean isExistingRange = false;
		String[] keys = null;
		String sqlCmd = null;
		String execSqlCmd = null;

		// A document counts when its doksnli..doksnei range lies inside the element's
		// prosnli..prosnei range. For example, an element spanning 10 to 20 and a document of the
		// same catalog spanning 12 to 15 give a count above 0.
		sqlCmd =	"SELECT COUNT (*)"
					+ " FROM dok, pro"
					+ " WHERE dokkatkeyi = :1"
					+ " AND prokeyi IN %KEYS%"
					+ " AND doksnli >= prosnli"
					+ " AND doksnei <= prosnei";

		keys = SqlTools.getInClauses( proKeys );

		// The loop stops after the first clause that finds such a document.
		for ( int i = 0; !isExistingRange && i < keys.length; i++ ) {
			execSqlCmd = sqlCmd.replace( "%KEYS%", keys[i] );
			sqlAcc.compile( execSqlCmd );
			sqlAcc.bind( 0, catalogKey.getKatkeyi() );
			sqlAcc.execute();

			if ( sqlAcc.fetch() ) {
				isExistingRange = sqlAcc.getLongValue( 0 ) > 0;
			}

			sqlAcc.endSelect();
		}

		return isExistingRange;
	}

	private boolean isSameCatalog( int[] proKeys ) throws ComoException {
		boolean sameCatalog = true;
		// A value of 0 marks that no catalog key has been seen yet. The value persists across
		// clauses, so elements in catalog 5 in the first clause and in catalog 7 in the second
		// still give false.
		long catalogKey = 0;
		String[] keys = null;
		String sqlCmd = null;
		String execSqlCmd = null;

		sqlCmd = "SELECT DISTINCT prokatkeyi FROM pro WHERE prokeyi IN %KEYS%";
		keys = SqlTools.getInClauses( proKeys );

		for ( int i = 0; sameCatalog && i < keys.length; i++ ) {
			execSqlCmd = sqlCmd.replace( "%KEYS%", keys[i] );
			sqlAcc.compile( execSqlCmd );
			sqlAcc.execute();

			while ( sqlAcc.fetch() && sameCatalog ) {
				if ( catalogKey == 0 ) {
					catalogKey = sqlAcc.getLongValue( 0 );
				} else {
					if ( sqlAcc.getLongValue( 0 ) != catalogKey ) {
						sameCatalog = false;
					}
				}
			}

			sqlAcc.endSelect();
		}

		return sameCatalog;
	}

}
