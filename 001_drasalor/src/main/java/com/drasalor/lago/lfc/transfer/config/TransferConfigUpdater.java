package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;

/**
 * This class updates transfer configurations in the database.
 */

public final class TransferConfigUpdater
{

	private TransferConfigUpdater()
	{
	}

	
	/**
	 * This updates one (or more) existing transfer configuration(s).
	 * 
	 * @param sqlAcc
	 *        A valid SQL-access.
	 * @param untdata
	 *        List of properties to set at the transfer configuration.
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public static void updateTransferConfiguration(
		SQLAccess sqlAcc,
		UntData[] untdata
	) throws ComoException
	{
		SafeGuard.isTrue( sqlAcc!=null, "Missing SQL-access" );
		SafeGuard.notNull( untdata, "Missing transfer configurations to be updated" );
		for( int i=0; i<untdata.length; i++ ) {
			DataHandler.updRow( untdata[i], sqlAcc );
		}
	}

	
	/**
	 * This updates an existing transfer configuration.
	 * 
	 * @param sqlAcc
	 *        A valid SQL-access.
	 * @param untData
	 *        The properties to set to the transfer configuration.
	 * @param unkList
	 *        The customer number field mappings for transfer type.
	 * @param ucnList
	 *        The sub configuration field mappings for transfer type.
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public static void updateTransferConfiguration(
		SQLAccess sqlAcc,
		UntData untData,
		UnkData[] unkList,
		UcnData[] ucnList
	) throws ComoException
	{
		SafeGuard.isTrue( sqlAcc!=null, "Missing SQL-access" );
		SafeGuard.notNull( untData, "Missing transfer configuration to be updated" );
		
		// Opens its own transaction only when the caller has none.
		boolean transact = !sqlAcc.isInTransaction();
		try
		{
			if ( transact ) sqlAcc.beginWork();
			
			DataHandler.updRow( untData, sqlAcc );
			
			UnkData unkData;
			// Old unk rows are deleted through the first list entry's parent key, so every entry
			// must already carry untData's key; it is not set here.
			if ( unkList==null || unkList.length==0 ) {
				unkData = new UnkData();			
				unkData.setUnkuntkeyi( untData.getUntkeyi());
			
			} else unkData = unkList[0];
			
			
			int[] unkFields = { 0 };
			// The delete must run before the inserts so that the new list replaces the old rows.
			DataHandler.execute( unkData, sqlAcc, 2, null, null, unkFields, -2 );

			if ( unkList!=null )
			{
				for( int idx=0; idx<unkList.length; idx++ ) {
					DataHandler.insRow( unkList[idx], sqlAcc, false );						
				}
			}
	
			UcnData ucnData;
			// The same replace pattern as for unk rows, keyed through the first ucn entry or a
			// blank row with untData's key.
			if ( ucnList==null || ucnList.length==0 ) {
				ucnData = new UcnData();			
				ucnData.setUcnuntkeyi( untData.getUntkeyi() );
			
			} else ucnData = ucnList[0];
			
					
			int[] ucnFields = { 0 };
			DataHandler.execute( ucnData, sqlAcc, 2, null, null, ucnFields, -2 );
	
			if ( ucnList!=null )
			{
				for( int idx=0; idx<ucnList.length; idx++ ) {
					DataHandler.insRow( ucnList[idx], sqlAcc, false );						
				}
			}
			if ( transact ) sqlAcc.commit();
		}
		catch( ComoException err )
		{
			throw err;
		}
		finally
		{
			if ( transact ) sqlAcc.rollBack();
		}
	}

}
