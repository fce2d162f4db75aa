package com.drasalor.lago.lfc.indexing.consistency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Date;

/**
 * Main interface for consistency checkers
 */
public interface IConsistencyChecker
{
	/**
	 * Performs consistency check
	 * 
	 * @param lastRundate - Time of the last run
	 * @param sqlAcc - SQL access provider
	 */
	void performConsistencyCheck( Date lastRundate, SQLAccess sqlAcc ) throws ComoException;
	
	/**
	 * Cleanups resources
	 */
	void dispose();
}
