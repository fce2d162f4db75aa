/*
 * Contract for indexers: performIndexing takes an IndexingRequest, a CMCursorFactory and an
 * IndexingStatistics object, and may fail with ComoException.
 */
package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;

public interface IObjectIndexer
{
    void performIndexing( IndexingRequest request, CMCursorFactory cursorFactory, IndexingStatistics statistics )
        throws ComoException;
}
