package com.drasalor.lago.lfc.indexing;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Interface used by all Indexer classes.
 */
public interface IIndexer {

	/**
	 * Indexes the database with respect to the given indexing request.
	 * 
     * @param indexingRequest command specifying what to index
     * @param cursorFactory used to open cursors
     *    
	 * @throws ComoException if indexing fails
	 */
	void performIndexing(IndexingRequest indexingRequest, CMCursorFactory cursorFactory) throws ComoException;

	/**
	 * Performs cleanup.
	 */
	void dispose();

}
