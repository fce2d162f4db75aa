/*
 * Copies one transfer configuration from the source database into the destination and returns the
 * key of the new copy. The copy is its unt row plus the unk rows that point to it.
 */
package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.UnkData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

public class TransferConfigCopier
{


	public UntKeyObj copy( UntKeyObj configKey, SQLAccess srcSqlAcc, SQLAccess dstSqlAcc )
	throws ComoException
	{
		UntData untData = new UntData();
		untData.setUntkeyi( configKey.getUntkeyi() );
		if ( DataHandler.selRow( untData, srcSqlAcc )==false )
			throw new ComoException( "Source configuration data not found: "+configKey, ErrorType.COPY_UNEXPECTED_ERROR );
		
		// Clearing the key before the insert makes a new row instead of reusing the source key.
		// The key read back after insRow becomes the parent key of each copied unk row.
		untData.setUntkeyi( 0 );
		DataHandler.insRow( untData, dstSqlAcc, true );
		
		Query<UnkData>query = new Query<>( "SELECT %A FROM unk WHERE unkuntkeyi = :1", UnkData.class, srcSqlAcc );
		// Index 0 binds the :1 placeholder.
		query.bind( 0, configKey.getUntkeyi() );
		for( UnkData unkData : query.list() ) {
			unkData.setUnkuntkeyi( untData.getUntkeyi() );
			DataHandler.insRow( unkData, dstSqlAcc, false );
		}
		
		return untData.createKeyObj();
	}
}
