package com.drasalor.lago.lfc.indexing.collectors;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;

/**
 * Implementation that simply wraps the collected results
 * within a {@link ChunkDataSetLoader}.
 * 
 * @param <T> dataset key
 * @param <P> dataset 
 */
public abstract class AbstractChunkDataCollector<T extends DataSetKey, P extends DataSet> implements IDataCollector<T> {

	/**
	 * The key query runs here, before the loader exists; the loader receives every collected key,
	 * the request's chunk size and a DataSetLoader on the same SQLAccess.
	 */
	public ChunkDataSetLoader<T, P> getChunkDataSetLoader(IndexingRequest request, SQLAccess sqlAcc) throws ComoException {
		return new ChunkDataSetLoader<T,P>(performCollecting(request, sqlAcc), request.getChunkSize(), new DataSetLoader(sqlAcc));
	}

	
}
