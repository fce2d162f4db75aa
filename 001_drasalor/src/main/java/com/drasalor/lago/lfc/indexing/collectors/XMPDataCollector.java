package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MmdData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Collects MmdData of an asset for the given XMP tag keys.
 */
public class XMPDataCollector implements IDataCollector< MmdData >
{
	/**
	 * The asset key.
	 */
	private final BldKeyObj bldKey;
	
	/**
	 * The XMP tag keys.
	 */
	private final Collection< String > xmpTagKeys;
	
	
	/**
	 * Constructor
	 * 
	 * @param bldKey - The asset key.
	 * @param mmdKeys - list of MMD keys.
	 */
	public XMPDataCollector( final BldKeyObj bldKey, final Collection< String > mmdKeys )
	{
		this.bldKey = bldKey;
		
		// lowercase the MMD keys
		xmpTagKeys = new ArrayList< String >();
		// mmdKeys must not be null, nor may it contain null. Keys are lowercased to match LOWER(
		// mmdtagc ) in the query, so tag matching ignores case.
		for ( String key : mmdKeys )
		{
			xmpTagKeys.add( key.toLowerCase() );
		}
	}
	
	
	@Override
	public LinkedList< MmdData > performCollecting( final IndexingRequest request, final SQLAccess sqlAcc ) throws ComoException
	{
		final LinkedList< MmdData > result = new LinkedList< MmdData >();
		
		// conditions
		final String sql = DataHandler.parseSQL( new MmdData(),
			"SELECT %A FROM %T " +
				"WHERE LOWER( mmdtagc ) IN #IN_CLAUSE# " +
					"AND mmdbldkeyi = :1",
			null, null, false );
		
		// go through in clause parts
		final String[] inClauses = SqlTools.getInClauses( xmpTagKeys.toArray( new String[ 0 ] ) );
		for ( String clause : inClauses )
		{
			sqlAcc.compile( sql.replace( "#IN_CLAUSE#", clause ) );
			sqlAcc.bind( 0, bldKey.getBldkeyi() );
			
			sqlAcc.execute();
			// A fresh object per row keeps later fetches from overwriting rows already in the
			// result.
			MmdData data = new MmdData();
			while ( DataHandler.fetchRow( data, sqlAcc, null ) )
			{
				result.add( data.clone() );
				data = new MmdData();
			}
			sqlAcc.endSelect();
		}
		
		return result;
	}
}
