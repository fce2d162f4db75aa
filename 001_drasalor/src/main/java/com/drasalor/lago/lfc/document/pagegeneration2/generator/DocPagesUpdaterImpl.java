/*
 * Assigns a page layout or a master page to the page rows of the given documents by updating the
 * dpg table. Both public methods gather the documents' dokkeyi values, turn them into IN clauses
 * with SqlTools.getInClauses, and run one UPDATE per clause, binding the ras or mpg key to :1.
 * updateDpgs first reads the layout's rastyps to choose the pages to change. It changes either all
 * pages of the documents or only those where doksnei plus dpgsnrs has a given parity.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

public class DocPagesUpdaterImpl {

	private final SQLAccess	sqlAcc;

	/**
	 * Pages qualify when doksnei plus dpgsnrs is even. For example, doksnei 3 and dpgsnrs 5 sum to
	 * 8, so that page is updated, while dpgsnrs 4 is not. Both %KEYS% markers are replaced by the
	 * same clause.
	 */
	private static final String UPDATEDPGSLEFTCMD =
			"UPDATE dpg SET dpgraskeyi = :1" +
			" WHERE dpgdokkeyi IN %KEYS%" +
			" AND dpgsnrs IN (" +
				" SELECT dpgsnrs" +
				" FROM dpg, dok" +
				" WHERE dpgdokkeyi = dokkeyi" +
				" AND dpgkavkeyi = dokkavkeyi" +
				" AND MOD( doksnei + dpgsnrs, 2 ) = 0" +
				" AND dpgdokkeyi IN %KEYS%" +
			" )";

	/**
	 * Same as the command above, but it selects the pages where the sum is odd.
	 */
	private static final String UPDATEDPGSRIGHTCMD =
			"UPDATE dpg SET dpgraskeyi = :1" +
			" WHERE dpgdokkeyi IN %KEYS%" +
			" AND dpgsnrs IN (" +
				" SELECT dpgsnrs" +
				" FROM dpg, dok" +
				" WHERE dpgdokkeyi = dokkeyi" +
				" AND dpgkavkeyi = dokkavkeyi" +
				" AND MOD( doksnei + dpgsnrs, 2 ) = 1" +
				" AND dpgdokkeyi IN %KEYS%" +
			" )";

	private static final String UPDATEDPGSANYCMD =
			"UPDATE dpg SET dpgraskeyi = :1 WHERE dpgdokkeyi IN %KEYS%";

	private static final String SET_MASTER_PAGE_CMD =
			"UPDATE dpg SET dpgmpgkeyi = :1 WHERE dpgdokkeyi IN %KEYS%";

	public DocPagesUpdaterImpl( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}

	public DpgKeyObj[] updateDpgs( RasKeyObj pageLayoutKey, DokKeyObj[] docs ) throws ComoException {
		String[] keys = null;
		String execSqlCmd = null;

		// get all doc keys
		IntArray docKeys = new IntArray();

		for ( int i = 0; i < docs.length; i++ ) {
			docKeys.addUni( docs[i].getDokkeyi() );
		}

		keys = SqlTools.getInClauses( docKeys );

		// Stays in effect when the ras row is missing or its type is none of left, right or both.
		String updateDpgsCmd = UPDATEDPGSANYCMD;

		sqlAcc.compile( "SELECT rastyps FROM ras WHERE raskeyi = :1" );
		sqlAcc.bind( 0, pageLayoutKey.getRaskeyi() );
		sqlAcc.execute();

		if ( sqlAcc.fetch() ) {
			short rastyps = sqlAcc.getShortValue( 0 );

			// The layout types left and both each select the even-sum command.
			if ( rastyps == PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT.value || rastyps == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value ) {
				updateDpgsCmd = UPDATEDPGSLEFTCMD;
			} else if ( rastyps == PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT.value ) {
				updateDpgsCmd = UPDATEDPGSRIGHTCMD;
			}

			sqlAcc.endSelect();
		}

		for ( int i = 0; i < keys.length; i++ ) {
			execSqlCmd = updateDpgsCmd.replace( "%KEYS%", keys[i] );

			sqlAcc.compile( execSqlCmd );
			sqlAcc.bind( 0, pageLayoutKey.getRaskeyi() );
			sqlAcc.execute();
			sqlAcc.endSelect();
		}

		return new DpgKeyObj[0];
	}

	public void setMasterPage( MpgKeyObj masterPageKey, DokKeyObj[] docs ) throws ComoException {
		String[] keys = null;
		String execSqlCmd = null;

		// get all doc keys
		IntArray docKeys = new IntArray();

		for ( int i = 0; i < docs.length; i++ ) {
			docKeys.addUni( docs[i].getDokkeyi() );
		}

		keys = SqlTools.getInClauses( docKeys );

		for ( int i = 0; i < keys.length; i++ ) {
			execSqlCmd = SET_MASTER_PAGE_CMD.replace( "%KEYS%", keys[i] );

			sqlAcc.compile( execSqlCmd );
			sqlAcc.bind( 0, masterPageKey.getMpgkeyi() );
			sqlAcc.execute();
			sqlAcc.endSelect();
		}
	}

}
