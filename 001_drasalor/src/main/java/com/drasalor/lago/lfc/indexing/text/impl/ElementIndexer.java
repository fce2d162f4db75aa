/*
 * Builds the text index for element records, grouped by element type. performIndexing collects the
 * element types for the request and looks up each type in the element type hierarchy of its own
 * master data state. When that type has indexable fields, it loads the type's element records in
 * chunks. Each chunk goes to processChunk, inline on the shared cursor or, with more than one
 * thread, on a worker that opens its own cursor.
 */
package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.collectors.ElementDataCollector;
import com.drasalor.lago.lfc.indexing.collectors.ElementTypeDataCollector;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.ObjectTypeIndexUtils;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Prozess Indexer.
 * 
 */
public class ElementIndexer extends AbstractObjectIndexer {
	/** Prozesstypen Daten Collector */
	protected final ElementTypeDataCollector	proTypeCollector	= new ElementTypeDataCollector();

	public ElementIndexer( TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData ) {
		super( indexLoader, indexEraser, indexingLogger, masterData );
	}

	@Override
	public void performIndexing( final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics ) throws ComoException {
		// A thread count above 1 starts workers; 1 or less keeps every chunk on this thread, and
		// the same test guards dispatch and shutdown.
		if (1 < request.getThreadCount()) {
			initWorkerThreads( request.getThreadCount() );
		}
		// The main cursor is closed by try-with-resources before the finally block stops the
		// workers.
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Prozesstypen bestimmen
			long millis_start = indexingLogger.getTimestamp();
			LinkedList<EtyData> performCollecting = proTypeCollector.performCollecting( request, sqlAcc );
			// The logged duration covers only the element type collection, not the later key list
			// loading.
			indexingLogger.logDuration( "Indexing - Loading element types", indexingLogger.getTimestamp() - millis_start );
			for (Iterator<EtyData> ptIt = performCollecting.iterator(); ptIt.hasNext();) {
				EtyData etyData = ptIt.next();

				// Prozesstypen-Strukturen (fuer diesen MD-Stand!) besorgen
				final ElementTypeHierarchyAccessor proStruct = masterData.getMasterDataAccessor().getElementTypes( new KtyKeyObj( etyData.getEtyktykeyi() ) );
				final List<ILagoField> indexableFields = ObjectTypeIndexUtils.getIndexableFields( proStruct.getElementType( etyData.createKeyObj() ) );
				// Element types without indexable fields load no records and are simply dropped
				// from the list.
				if (!indexableFields.isEmpty()) { // nur wenn es auch indexierbare Felder gibt

					// Initialisiere KeyListe der zu bearbeitenden Prozessschritte
					ElementDataCollector proDataCollector = new ElementDataCollector( etyData.createKeyObj() );
					millis_start = indexingLogger.getTimestamp();
					// The key list for this element type is loaded once on the main cursor; chunks
					// are then pulled from it in order.
					final ChunkDataSetLoader<ProKeyObj, ProData> chunkDataSetLoader = proDataCollector.getChunkDataSetLoader( request, sqlAcc );
					indexingLogger.logDuration( "Indexing - Loading chunk keylist for " + etyData.createKeyObj(), indexingLogger.getTimestamp() - millis_start );

					// Verarbeite jeden Prozess Schritt
					while (chunkDataSetLoader.hasNext()) {
						final LinkedList<ProData> nextChunk = chunkDataSetLoader.next();
						/** mehrere Threads */
						if (1 < request.getThreadCount()) {
							// Each runnable holds this iteration's chunk and fields and opens its
							// own cursor; a cursor failure is logged and ends only that worker's
							// task.
							dispatchWorker( new Runnable() {
								@Override
								public void run() {
									try (SQLAccess threadSQLAcc = cursorFactory.getCursor();) {
										processChunk( request, statistics, indexableFields, nextChunk, threadSQLAcc );
									} catch (ComoException e) {
										Logger.APPLICATION.error( e );
									}
								}
							} );
						} else {
							processChunk( request, statistics, indexableFields, nextChunk, sqlAcc );
						}
					}

				}
				// Each type entry is removed once its chunks are processed or dispatched, so the
				// collected list empties as the loop runs.
				ptIt.remove();
			}
		} finally {
			// Workers are stopped only when they were started, even after an exception.
			if (1 < request.getThreadCount()) {
				stopWorkerThreads();
			}
		}
	}

	/**
	 * Indexes each element record against the given fields, using the record's prokavkeyi value,
	 * the element object type and the request's default language. A record that throws
	 * ComoException is logged and skipped.
	 */
	public void processChunk( final IndexingRequest request, final IndexingStatistics statistics, final List<ILagoField> indexableFields, final LinkedList<ProData> nextChunk, SQLAccess sqlAcc ) {
		/** verarbeite den nächsten Chunk */
		for (Iterator<ProData> ncIt = nextChunk.iterator(); ncIt.hasNext();) {
			ProData proData = ncIt.next();
			try {
				performIndexingImpl( indexableFields, proData, proData.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO, request.getDefaultLanguage(), statistics, sqlAcc );
			} catch (ComoException e) {
				Logger.APPLICATION.error( e );
			} finally {
				// Removing every record in the finally leaves the chunk empty when processing
				// returns.
				ncIt.remove();
			}
		}
	}
}
