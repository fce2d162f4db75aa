/*
 * Reports the average run time of each transfer configuration's jobs in whole seconds, computed
 * from the start and end timestamps in unj. Only Oracle is supported, and other databases get a
 * NOT_IMPLEMENTED error before any SQL runs.
 */
package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.HashMap;
import java.util.Map;

public class TransferConfigStatistics
{
	private final SQLAccess sqlAcc;


	public TransferConfigStatistics( final SQLAccess sqlAcc_ )
	{
		sqlAcc = sqlAcc_;
	}


	private void assertOracle()
	throws ComoException
	{
		DbVendor vendor = sqlAcc.getDb().getVendor();
		if ( vendor != DbVendor.ORACLE ) 
			throw new ComoException( "Transfer configuration statistics not available for database type '"+vendor+"'.", ErrorType.NOT_IMPLEMENTED );
	}


	public Map<UntKeyObj, Integer> getAverageJobDurations()
	throws ComoException
	{
		assertOracle();
		Map<UntKeyObj, Integer> lookUp = new HashMap<>();

		// The interval end minus start is split into days, hours, minutes and seconds and summed
		// as seconds. For example, 1 day 2 h 3 min 4 s gives 86400 + 7200 + 180 + 4 = 93784. The
		// average per configuration is then cast to an integer.
		String cmd = "SELECT unjuntkeyi, CAST( AVG( CM_TONUMBER( EXTRACT( DAY FROM unjendd - unjstad ) ) * 60 * 60 * 24 + CM_TONUMBER( EXTRACT( HOUR FROM unjendd - unjstad ) ) * 60 * 60 + CM_TONUMBER( EXTRACT( MINUTE FROM unjendd - unjstad ) ) * 60 + CM_TONUMBER( EXTRACT( SECOND FROM unjendd - unjstad ) ) ) AS INT ) AS unjduri FROM unj GROUP BY unjuntkeyi";
		sqlAcc.compile( cmd );
		sqlAcc.execute();
		while( sqlAcc.fetch() )
		{
			// Column 0 is the configuration key and column 1 is its average duration.
			lookUp.put( new UntKeyObj(sqlAcc.getLongValue( 0 )), sqlAcc.getLongValue( 1 ) );
		}
		return lookUp;
	}
}
