/*
 * Runs one full-text consistency pass each time it is invoked. run opens a cursor from the message
 * bus context and reads the maximum ijostad of consistency-check jobs with ijostas 0. It then
 * passes that date and the same cursor to the text consistency checker from the indexing factory.
 * A ComoException is logged rather than rethrown, so a scheduled run ends quietly. After dispose
 * both fields are null, so run must not be called again.
 */
package com.drasalor.lago.consistency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.indexing.IndexingFactory;
import com.drasalor.lago.lfc.indexing.consistency.IConsistencyChecker;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.IjoData;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;

import java.util.Date;

public class ConsistencyCheck implements Runnable {

	private LMBContext lmbContext;
	
	private IConsistencyChecker consistencyChecker;

	public ConsistencyCheck( LMBContext lmbContext ) 
	{
		this.lmbContext = lmbContext;
		this.consistencyChecker = IndexingFactory.getDefault().getTextConsistencyChecker();
	}

	@Override
	public void run() 
	{
		try (SQLAccess sqlAcc = lmbContext.getCursor()) 
		{
			consistencyChecker.performConsistencyCheck( getLastRunDate( sqlAcc ), sqlAcc );
		} 
		catch (ComoException e) 
		{
			Logger.APPLICATION.error( e );
		}

	}

	private Date getLastRunDate( SQLAccess sqlAcc ) throws ComoException 
	{
		// Epoch zero is the fallback when no row comes back or the value is null or negative, so
		// the checker always receives a non-null date.
		Date lastRunDate = new Date( 0 );

		String sql = "SELECT MAX( ijostad ) FROM %T WHERE ijostas = 0 AND ijotyps = " + IndexingJobTypeEnum.FULLTEXT_CONSISTENCY_CHECK.value; 
		sql = DataHandler.parseSQL( new IjoData(), sql, null, null, false );
		sqlAcc.compile( sql );
		sqlAcc.execute();
		
		if( sqlAcc.fetch() )
		{
			lastRunDate = sqlAcc.getDateValue( 0 );
			if( null == lastRunDate || 0 > lastRunDate.getTime() ) 
			{
				// date completely invalid => set to 0
				lastRunDate = new Date( 0 );
			}
		}
		sqlAcc.endSelect();

		return lastRunDate;
	}

	public void dispose() 
	{
		lmbContext = null;

		if( null != consistencyChecker ) 
		{
			consistencyChecker.dispose();
			consistencyChecker = null;
		}

	}

}
