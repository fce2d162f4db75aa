package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;

/**
 * This class creates new transfer configurations in the database.
 */

public final class TransferConfigCreator
{

	private TransferConfigCreator()
	{
	}

	
	/**
	 * Creates several new transfer configuration entries for a specific 
	 * transfer type (in a clean folder) and returns the newly created 
	 * transfer configurations.
	 * <br>
	 * <b>Attention!</b> All "key" and "version" properties of the given 
	 * delivered {@link UntData} objects (and also the "creat." and 
	 * "updat." properties) will be overwritten by the values, which will 
	 * be set when inserting them to the database.
	 * 
	 * @param sqlAcc
	 *        A valid SQL-access.
	 * @param ktykey
	 *        The transfer type (in a clean folder), for which the transfer 
	 *        configurations will be created.
	 * @param untdata
	 *        A list of {@link UntData} objects, that will be created.
	 * @return
	 *        The same <code>untdata</code> objects, which will  
	 *        consist then the newly set properties, that were created. 
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public static UntData[] createTransferConfiguration(
		SQLAccess sqlAcc,
		KtyKeyObj ktykey,
		UntData[] untdata
	) throws ComoException
	{
		// ktykey is not checked and must be non-null, because every element is stamped with its
		// key.
		SafeGuard.isTrue( sqlAcc!=null, "Missing SQL-access" );
		SafeGuard.notNull( untdata, "Missing transfer configurations to be created" );
		// Elements are changed in place; the same array is returned, now holding the values set on
		// insert.
		for( int i=0; i<untdata.length; i++ ) {
			untdata[i].setUntktykeyi( ktykey.getKtykeyi() );
			DataHandler.insRow( untdata[i], sqlAcc, true );
		}
		return untdata;
	}

	
	/**
	 * Creates a new transfer configuration for a specific transfer type 
	 * (in a clean folder) and returns the newly created transfer 
	 * configuration.
	 * <br>
	 * <b>Attention!</b> All "key" and "version" properties of the given 
	 * delivered {@link UntData}, {@link UnkData} and {@link UcnData} 
	 * objects (and also the "creat." and "updat." properties) will be 
	 * overwritten by the values, which will be set when inserting them 
	 * to the database.
	 * 
	 * @param sqlAcc
	 *        A valid SQL-access.
	 * @param untData
	 *        The {@link UntData} object, that will be created.
	 * @param unkList
	 *        A list of {@link UnkData} objects, that will be created.
	 * @param ucnList
	 *        A list of {@link UcnData} objects, that will be created.
	 * @return
	 *        The same <code>untData</code> object, which will  
	 *        consist then the newly set properties, that was created. 
	 * @throws ComoException
	 *         Throws ComoException, if anything fails during this procedure
	 */
	public static UntData createTransferConfiguration(
		SQLAccess sqlAcc,
		UntData untData,
		UnkData[] unkList,
		UcnData[] ucnList
	) throws ComoException
	{
		// Nothing here begins or commits a transaction; it runs in whatever transaction the caller
		// holds.
		SafeGuard.isTrue( sqlAcc!=null, "Missing SQL-access" );
		SafeGuard.notNull( untData, "Missing transfer configuration to be created" );
		
		// The parent must be inserted first, because its key is only known after the insert and
		// the child rows take it.
		DataHandler.insRow( untData, sqlAcc, true );
		
		// A null list skips that child table; an empty list inserts nothing.
		if ( unkList!=null ) {
			for( int idx=0; idx<unkList.length; idx++ ) {
				UnkData unkData = unkList[idx];
				unkData.setUnkuntkeyi( untData.getUntkeyi() );
				DataHandler.insRow( unkData, sqlAcc, false );
			}
		}
		if ( ucnList!=null ) {
			for( int idx=0; idx<ucnList.length; idx++ ) {
				UcnData ucnData = ucnList[idx];
				ucnData.setUcnuntkeyi( untData.getUntkeyi() );
				DataHandler.insRow( ucnData, sqlAcc, false );
			}
		}
		
		return untData;
	}

}
