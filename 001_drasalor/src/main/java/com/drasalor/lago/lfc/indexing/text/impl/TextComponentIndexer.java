/*
 * Builds the full-text index entries for components. The component keys are loaded in chunks, and
 * each chunk is handed either to a worker thread or processed inline, depending on the requested
 * thread count. For each component, processChunk derives its text, picks a language through its
 * variant, and passes the extracted words to processWords together with a shared per-chunk data
 * provider. Worker threads are started before the chunk loop and stopped in a finally block, so
 * they are shut down even when loading fails.
 */
package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.collectors.ComponentDataCollector;
import com.drasalor.lago.lfc.indexing.text.ComponentHelper;
import com.drasalor.lago.lfc.indexing.text.TextIndexDataProvider;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class TextComponentIndexer extends AbstractObjectIndexer {

    /**
     * Collector that supplies the chunked loader of component key/data pairs for a request. It is
     * created once per indexer instance.
     */
    protected final ComponentDataCollector compCollector = new ComponentDataCollector();

    public TextComponentIndexer( TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger,
            TextIndexerMasterData masterData ) {
        super( indexLoader, indexEraser, indexingLogger, masterData );
    }

    @Override
    public void performIndexing( final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics ) throws ComoException {
        // Workers are used only when more than one thread is requested, so a count of 0 or 1 runs
        // everything on the calling thread. The same test guards dispatching and shutdown, which
        // keeps the two consistent.
        if( 1 < request.getThreadCount() ) {
            this.initWorkerThreads( request.getThreadCount() );
        }
        try {
            try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
                // The archiveable setting is read once from the global central configuration and
                // applied to every chunk.
                boolean archiveable = IndexedSearchConfigUtils.isComponentIndexingArchiveableCC( LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ).getGlobalCentralConfigAccessor() );
                long timestamp = indexingLogger.getTimestamp();
                ChunkDataSetLoader< KomKeyObj, KomData > chunkDataSetLoader = compCollector.getChunkDataSetLoader( request, sqlAcc );
                // The logged duration covers only building the chunk loader, measured from the
                // logger's own timestamps.
                indexingLogger.logDuration( "Indexing - Loading chunk keylist for all", indexingLogger.getTimestamp() - timestamp );

                while( chunkDataSetLoader.hasNext() ) {
                    final LinkedList< KomData > nextChunk = chunkDataSetLoader.next();
                    if( 1 < request.getThreadCount() ) {
                        // Each worker opens its own cursor from the factory instead of sharing
                        // sqlAcc, which belongs to the dispatching thread. A ComoException in a
                        // worker is logged and ends only that chunk.
                        this.dispatchWorker( new Runnable() {
                            @Override
                            public void run() {
                                try( SQLAccess threadSQLAcc = cursorFactory.getCursor() ) {
                                    processChunk( request, statistics, nextChunk, threadSQLAcc, archiveable );
                                } catch( ComoException e ) {
                                    Logger.APPLICATION.error( e );
                                }
                            }
                        } );
                    } else {
                        // In single-thread mode the outer cursor is reused for every chunk.
                        this.processChunk( request, statistics, nextChunk, sqlAcc, archiveable );
                    }
                }
            }
        } finally {
            if( 1 < request.getThreadCount() ) {
                this.stopWorkerThreads();
            }
        }

    }

    /**
     * Processes one chunk, item by item, with one TextIndexDataProvider built over the given
     * cursor. The processed-object count increases only for components that complete without an
     * exception.
     */
    protected void processChunk( final IndexingRequest request, final IndexingStatistics statistics, final LinkedList< KomData > nextChunk, final SQLAccess sqlAcc, boolean archiveable ) {
        final TextIndexDataProvider dataProvider = new TextIndexDataProvider( sqlAcc, masterData, statistics );
        Iterator< KomData > iterator = nextChunk.iterator();
        while( iterator.hasNext() ) {
            KomData komData = iterator.next();
            try {
                String compText = ComponentHelper.getComponentText( komData, sqlAcc, request.isConsiderPlaceholders() );
                {
                    int kavKey = komData.getKomkavkeyi();
                    // A variant key of 0 means the component has no variant of its own. In that
                    // case the default variant of the global component decides the language.
                    if( 0 == kavKey ) {
                        kavKey = ComponentHelper.getDefaultVariantForGlobalComponent( komData.createKeyObj(), sqlAcc );
                    }
                    LanData lanData = getLanguage( masterData, kavKey, request.getDefaultLanguage() );

                    Map< String, IndexedWord > indexedWords = extractWords( compText, lanData.createKeyObj(), archiveable );
                    processWords( indexedWords, komData.createKeyObj(), LagoDbObjType.DBOBJTYPE_KOM, lanData.createKeyObj(), statistics, dataProvider );
                    statistics.incProcessedObjectCount();
                }
            } catch( ComoException e ) {
                // A failure on one component is logged, and the loop moves on to the next one.
                Logger.APPLICATION.error( e );
            } finally {
                // Each entry is removed from the chunk whether it succeeded or failed, so the list
                // is empty once the loop ends.
                iterator.remove();
            }
        }
    }
}
