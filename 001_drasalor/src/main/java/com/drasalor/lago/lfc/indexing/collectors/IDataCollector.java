package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;

import java.util.LinkedList;

/**
 * Main interface for data collectors.
 */
public interface IDataCollector<T>
{
	/**
	 * Collects data
	 * 
	 * @param indexingRequest - indexing request
	 * @param sqlAcc - sql access 
	 * @return list of collected data
	 */
	LinkedList<T> performCollecting( IndexingRequest indexingRequest, SQLAccess sqlAcc ) throws ComoException;
}
