/*
 * Removes transfer configurations, and the rows that depend on them, one key at a time inside a
 * single transaction. It opens and commits that transaction only when the caller has none open, so
 * an open caller transaction decides the outcome. For each key it handles the unj, unk and ucn
 * rows carrying that key, flags the related server jobs as deleted and deletes the tsc rows. It
 * then deletes the unt row and clears the channel assignments for three object types.
 */
package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collections;
import java.util.List;

/**
 * This class erases transfer configurations from the database.
 */

public final class TransferConfigEraser
{

	private TransferConfigEraser()
	{
	}

	
	/**
	 * Deletes one or more transfer configurations from the database.
	 * 
	 * @param sqlAcc
	 *        A valid SQL-access.
	 * @param untKeys
	 *        An array of {@link UntKeyObj}-objects, that identify the transfer
	 *        configurations to be deleted.
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public static void delete(
		SQLAccess sqlAcc,
		UntKeyObj[] untKeys
	) throws ComoException
	{
		SafeGuard.isTrue( sqlAcc!=null, "Missing SQL-access" );
		SafeGuard.isTrue( untKeys!=null, "Missing keys of transfer configs to be deleted" );

		// Server jobs are flagged with a status, not removed, and are found through their tsc
		// rows. The tsc rows are deleted only afterwards, because this subquery joins tsc and
		// would match nothing once they were gone.
		String delTsjCmd = "UPDATE tsj SET tsjstas = :1 WHERE tsjkeyi IN (SELECT tsjkeyi FROM tsj, tsc WHERE tsjtsckeyi = tsckeyi AND tsctcokeyi = :2)";
		String delTscCmd = "DELETE FROM tsc WHERE tsctcokeyi = :1";
		
		// An empty key array still begins and commits an own transaction, with no work done inside
		// it.
		boolean isOwnTransaction = !sqlAcc.isInTransaction();
		try {
			if ( isOwnTransaction ) sqlAcc.beginWork();
			
			// These templates are reused for every key, and each iteration overwrites the parent
			// key before executing.
			UnjData unjData = new UnjData();
			UnkData unkData = new UnkData();
			UcnData ucnData = new UcnData();

			ChannelLoader channelLoader = new ChannelLoader( sqlAcc );

			for( int i=0; i<untKeys.length; i++ ) {

				UntKeyObj untKey = untKeys[i];
				
				unjData.setUnjuntkeyi( untKey.getUntkeyi() );
				int[] untFields = { 1 };
				DataHandler.execute( unjData, sqlAcc, 2, null, null, untFields, -2 );

				unkData.setUnkuntkeyi( untKey.getUntkeyi() );
				int[] unkFields = { 0 };
				DataHandler.execute( unkData, sqlAcc, 2, null, null, unkFields, -2 );
				
				ucnData.setUcnuntkeyi( untKey.getUntkeyi() );
				int[] ucnFields = { 0 };
				DataHandler.execute( ucnData, sqlAcc, 2, null, null, ucnFields, -2 );

				sqlAcc.compile( delTsjCmd );
				// Index 0 binds :1 and index 1 binds :2.
				sqlAcc.bind( 0, TransferServerJobStatusEnum.DELETED.value );
				sqlAcc.bind( 1, untKey.getUntkeyi() );
				sqlAcc.execute();
				sqlAcc.compile( delTscCmd );
				sqlAcc.bind( 0, untKey.getUntkeyi() );
				sqlAcc.execute();
				DataHandler.delRow( untKey, sqlAcc );

				// Passing an empty list for each typed key of this configuration leaves it with no
				// channel assignments.
				channelLoader.updateChannelAssignments( 
						List.of( TypedKey.createImportTypeKey( untKey, LagoDbObjType.DBOBJTYPE_UNT ) ), //
						Collections.emptyList() );
				channelLoader.updateChannelAssignments( 
						List.of( TypedKey.createImportTypeKey( untKey, LagoDbObjType.DBOBJTYPE_UNT_FTY ) ), //
						Collections.emptyList() );
				channelLoader.updateChannelAssignments( 
						List.of( TypedKey.createImportTypeKey( untKey, LagoDbObjType.DBOBJTYPE_UNT_CWO ) ), //
						Collections.emptyList() );
						
			}
			
			if ( isOwnTransaction ) sqlAcc.commit();
			
		} catch( ComoException err ) {
			if ( isOwnTransaction ) sqlAcc.rollBack();
			throw err;
		}
	}
}
