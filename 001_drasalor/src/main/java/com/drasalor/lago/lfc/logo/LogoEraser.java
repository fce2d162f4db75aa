package com.drasalor.lago.lfc.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;

/**
 * Tool for deleting complete branches of logo data sets.
 *
 */
public class LogoEraser {
	//--------------------------------------------------------------------------------
	// Criteria for deletion
	private static final String LGO_Clause = "%LGOCRITERIA%";
	/**
	 * Each criterion binds a single key value to :1.
	 */
	private static final String LGOCRITERIA_LGO = "lgokeyi = :1";
	private static final String LGOCRITERIA_KTY = "lgoktykeyi = :1";
	private static final String LGOCRITERIA_CLU = "lgocltkeyi = :1";

	/**
	 * Dependent rows (blob, media usage, thumbnails) are deleted before lva, and lva before lgo,
	 * because their subqueries find targets through the lgo and lva rows. Deleting lgo earlier
	 * would leave those subqueries empty.
	 */
	private static final SqlBatch.Cmd[] batchTemplate = new SqlBatch.Cmd[]
	{
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(blo pk_blo) */ FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT /*+ Ordered INDEX(lgo lgo_i2) INDEX(lva lva_i2) */ lvakeyi, 3, lvakvtkeyi FROM lgo, lva WHERE %LGOCRITERIA% AND lvalgokeyi = lgokeyi )", "blo(lva)" ),
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(bvw pk_bvw) */ FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT /*+ Ordered INDEX(lgo lgo_i2) INDEX(lva lva_i2) */ lvakeyi, 2, lvakvtkeyi FROM lgo, lva WHERE %LGOCRITERIA% AND lvalgokeyi = lgokeyi )", "bvw(lva)" ),
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(thn pk_thn) */ FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT /*+ Ordered INDEX(lgo lgo_i2) INDEX(lva lva_i2) */ lvakeyi, 0, lvakvtkeyi FROM lgo, lva WHERE %LGOCRITERIA% AND lvalgokeyi = lgokeyi )", "thn(lva)" ),
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(lva lva_i2) */ FROM lva WHERE lvalgokeyi IN ( SELECT /*+ INDEX(lgo lgo_i2) */ lgokeyi FROM lgo WHERE %LGOCRITERIA% )", "lva" ),
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(llz llzsubkeyi_FK) */ FROM llz WHERE llzsubkeyi IN ( SELECT /*+ INDEX(lgo lgo_i2) */ lgokeyi FROM lgo WHERE %LGOCRITERIA% )", "llz" ),
	new SqlBatch.Cmd ( "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT /*+ INDEX(lgo lgo_i2) */ lgokeyi, 1, 0 FROM lgo WHERE %LGOCRITERIA% )", "thn(lgo)" ),
	// The next one must be the last one
	new SqlBatch.Cmd ( "DELETE /*+ INDEX(lgo lgo_i2) */ FROM lgo WHERE %LGOCRITERIA%", "lgo" )
	};

	//================================================================================
	/**
	 * Basic constructor
	 */
	private LogoEraser() {
	}

	//================================================================================
	/**
	 * Deletes the logos of a specific project/catalog type.
	 * @param sqlAcc
	 * @param ktykey
	 * @throws ComoException
	 */
	public static void deleteLgos( final SQLAccess sqlAcc, final KtyKeyObj ktykey ) throws ComoException {
		deleteLgos( sqlAcc, LGOCRITERIA_KTY, ktykey.getKtykeyi() );
	}

	/**
	 * Deletes the logos of a specific client-key.
	 * @param sqlAcc
	 * @param clukey
	 * @throws ComoException
	 */
	public static void deleteLgos( final SQLAccess sqlAcc, final CltKeyObj clukey ) throws ComoException {
		deleteLgos( sqlAcc, LGOCRITERIA_CLU, clukey.getCltkeyi() );
	}

	/**
	 * Deletes the logo specified by key-object.
	 * @param sqlAcc
	 * @param lgokey
	 * @throws ComoException
	 */
	public static void deleteLgos( final SQLAccess sqlAcc, final LgoKeyObj lgokey ) throws ComoException {
		deleteLgos( sqlAcc, LGOCRITERIA_LGO, lgokey.getLgokeyi() );
	}

	/**
	 * Builds the batch commands from the template by inserting the given
	 * criteria into each command and runs them with the key bound to :1.
	 * @param sqlAcc
	 * @param lgoCriteria
	 * @param vgbCriteriaBinding
	 * @throws ComoException
	 */
	private static void deleteLgos( final SQLAccess sqlAcc, final String lgoCriteria, final int vgbCriteriaBinding ) throws ComoException {
		// A new command array is built on each call, so the shared template stays unchanged.
		final SqlBatch.Cmd[] batch = new SqlBatch.Cmd[ batchTemplate.length ];
		for ( int i = 0; i < batch.length; i++ ) {
			// Every template must contain the criteria placeholder. A command without it would not
			// be restricted by the criteria, so the build stops.
			if ( 0 > batchTemplate[ i ].getCommand().indexOf( LGO_Clause ) )
				SafeGuard.fail( "Wrong SQL in Batch: No VGB criteria. Halted for safety!" );
			batch[ i ] =
				new SqlBatch.Cmd
					(
					StringTools.searchAndReplace( batchTemplate[ i ].getCommand(), LGO_Clause, lgoCriteria ),
					batchTemplate[ i ].getDescription()
					);
		}
		new SqlBatchProcessor( new SqlBatch( batch ), false, "Delete logos " ).execute( sqlAcc, vgbCriteriaBinding );
	}
}
