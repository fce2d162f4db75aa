package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for loading transfer configurations from the database.
 * <p>
 * Each instance of this class is valid for only one transaction of the database. If 
 * you want to load again the transfer configurations after commiting/rollback any 
 * changes in the database, you have to create another new instance of this class.
 * </p>
 */

public final class TransferConfigLoader
{
	private SQLAccess acc;

	/**
	 * Creates an instance of this class.
	 * 
	 * @param acc
	 *        A valid SQL-access.
	 */
	public TransferConfigLoader( SQLAccess acc )
	{
		// The access is kept and reused for every query, so results depend on its current
		// transaction.
		SafeGuard.isTrue( acc!=null, "Missing SQL-access" );
		this.acc = acc;
	}
	
	
	/**
	 * Loads one or more transfer configurations from database, that are valid for a 
	 * specific transfer type (in a clean folder).
	 * 
	 * @param ktykey
	 *        The transfer type (in a clean folder), for which one or more transfer 
	 *        configurations will be loaded.
	 * @return
	 *        A list of found transfer configurations (the list may be empty). 
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public UntData[] getTransferConfigs( KtyKeyObj ktykey )
	throws ComoException
	{
		// A null job type means no filter on the type.
		return getTransferConfigs( ktykey, null );
	}

	
	/**
	 * Loads one or more transfer configurations from database, that are valid for a 
	 * specific transfer type (in a clean folder).
	 * 
	 * @param ktykey
	 *        The transfer type (in a clean folder), for which one or more transfer 
	 *        configurations will be loaded.
	 * @param jobType
	 *        Optionally specify alternate transfer job type.
	 * @return
	 *        A list of found transfer configurations (the list may be empty). 
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public UntData[] getTransferConfigs( KtyKeyObj ktykey, UntTypeEnum jobType )
		throws ComoException
	{
		// A null key or a key of 0 returns an empty array without a query.
		if ( ktykey==null || ktykey.getKtykeyi()==0 )
			return new UntData[0];

		UntData conditionalUntData = new UntData();
		conditionalUntData.setUntktykeyi( ktykey.getKtykeyi() );
		// Fields left unset on the condition row do not narrow the selection; only the type key
		// and, if given, the job type do.
		if ( jobType != null )
			conditionalUntData.setUntarts( jobType.value );
		
		DataSetSelector selector = new DataSetSelector( new UntData[] { conditionalUntData });
		// Rows come back ordered by a single UntData field.
		selector.addDataSetsOrdering( new UntData(), new int[] { 15 } );

		return DataSetTools.getRows( acc, UntData.class, selector ).stream().toArray( UntData[]::new );
	}

	
	/**
	 * Loads a transfer configuration from database.
	 * 
	 * @param untKey
	 *        The key of the transfer configuration, that will be loaded.
	 * @return
	 *        The {@link UntData}, of the transfer configuration for transfer type or object type
	 *        in a folder,<br>
	 *        <code>null</code>, if a transfer configuration of the requested file or object type
	 *        does not exist. 
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public UntData getTransferConfig( UntKeyObj untKey )
	throws ComoException
	{
		UntData untData = new UntData();
		SafeGuard.isTrue( untKey!=null, "Missing UntKeyObj" );
		untData.setUntkeyi( untKey.getUntkeyi() );
		// A missing row gives null rather than an exception.
		if ( DataHandler.selRow( untData, acc )==false )
			untData = null;
		return untData;
	}

	
	/**
	 * Loads a sub configuration (field mapping details) of a transfer configuration 
	 * from the database.
	 * 
	 * @param untKey
	 *        The key of the transfer configuration, of which the {@link UnkData} 
	 *        details will be loaded.
	 * @return
	 *        The field mapping details {@link UnkData} of the transfer configuration.
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public UnkData[] getTransferConfigDetails( UntKeyObj untKey )
	throws ComoException
	{
		UnkData unkData = new UnkData();
		SafeGuard.isTrue( untKey!=null, "Missing UntKeyObj" );
		unkData.setUnkuntkeyi( untKey.getUntkeyi() );

		int[] lockFields = { 0 };
		// Leaves an open result on acc that the loop below fetches from, so no other statement may
		// run on acc in between.
		DataHandler.execute( unkData, acc, 1, null, null, lockFields, -2 );

		List<UnkData> unkList = new ArrayList<>();
		while( acc.fetch() ) {
			unkData = new UnkData();
			DataHandler.getRow( unkData, acc, 0 );
			unkList.add( unkData );
		}
		// Empty array when the config has no detail rows.
		return unkList.toArray( new UnkData[unkList.size()] );
	}

}
