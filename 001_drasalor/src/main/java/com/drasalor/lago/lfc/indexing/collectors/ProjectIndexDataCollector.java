package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IozKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.LinkedList;

/**
 * Collects the keys of the index entries (IozData) belonging to the variants of a project catalog. 
 */
public class ProjectIndexDataCollector extends AbstractChunkDataCollector< IozKeyObj, IozData >
{
	/**
	 * The project key of project catalog to collect index entries for.
	 */
	private final KatKeyObj katKey;
	
	
	/**
	 * Constructor
	 * 
	 * @param katKey - The project key of project catalog to collect index entries for.
	 */
	public ProjectIndexDataCollector( final KatKeyObj katKey )
	{
		SafeGuard.notNull( katKey, "The project key must not be null!" );
		this.katKey = katKey;
	}
	
	
	@Override
	public LinkedList< IozKeyObj > performCollecting( final IndexingRequest request, final SQLAccess sqlAcc ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "The sql access must not be null!" );
				
		final LinkedList< IozKeyObj > result = new LinkedList< IozKeyObj >();
		String sql;
		// The subquery limits the result to index entries whose variant belongs to the given
		// project catalog. DISTINCT keeps duplicate keys out, and the single ":1" parameter is
		// bound at index 0.
		sql = "SELECT DISTINCT %A FROM %T WHERE iozvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
		sql = DataHandler.parseSQL( new IozKeyObj(), sql, null, null, false );
		sqlAcc.compile( sql );
		sqlAcc.bind( 0, katKey.getKatkeyi() );
		sqlAcc.execute();
		
		IozKeyObj artKey = new IozKeyObj();
		// A fresh key object per row keeps later fetches from overwriting entries already added to
		// the result.
		while ( DataHandler.fetchRow( artKey, sqlAcc, null ) )
		{
			result.add( artKey.clone() );
			artKey = new IozKeyObj();
		}
		sqlAcc.endSelect();
		
		return result;
	}
}
