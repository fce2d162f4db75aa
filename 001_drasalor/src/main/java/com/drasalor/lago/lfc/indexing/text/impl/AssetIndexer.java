/*
 * Builds the text index for the asset records of every media type in the master data. For each
 * media type with indexable fields, it loads that type's records in chunks. processChunk joins
 * each record's field values and requested XMP values into one text, splits it into words and
 * writes them to the index. Chunks run inline on the shared cursor or, with more than one thread,
 * on workers that each open their own cursor. Workers are started before the run and stopped after
 * it.
 */
package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.collectors.AssetDataCollector;
import com.drasalor.lago.lfc.indexing.collectors.XMPDataCollector;
import com.drasalor.lago.lfc.indexing.text.TextIndexDataProvider;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.ObjectTypeIndexUtils;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Text-Indexer Asset.
 * 
 */
public class AssetIndexer extends AbstractObjectIndexer {
	public AssetIndexer( TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData ) {
		super( indexLoader, indexEraser, indexingLogger, masterData );
	}

	@Override
	public void performIndexing( final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics ) throws ComoException {
		// Any count above 1 starts workers; 1 or less keeps all work on this thread, and the same
		// test guards dispatch and shutdown.
		if (1 < request.getThreadCount()) {
			initWorkerThreads( request.getThreadCount() );
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Mediatypen bestimmen
			long millis_start = indexingLogger.getTimestamp();
			// The types are copied into a LinkedList because a list from Arrays.asList has a fixed
			// size and would throw on the it.remove() call below.
			final LinkedList<MediaType> toProcess = new LinkedList<>( Arrays.asList( masterData.getMasterDataAccessor().getMediaTypes().getAll() ) );
			indexingLogger.logDuration( "Indexing - Loading asset types", indexingLogger.getTimestamp() - millis_start );

			// Ueber alle MediaType Typen
			for (Iterator<MediaType> it = toProcess.iterator(); it.hasNext();) {
				final MediaType mediaType = it.next();
				final List<ILagoField> indexableFields = ObjectTypeIndexUtils.getIndexableFields( mediaType );
				// A media type without indexable fields skips record loading entirely but is still
				// removed from the list below.
				if (!indexableFields.isEmpty()) { // nur wenn es auch indexierbare Felder gibt

					// Initialisere die KeyListe der zu bearbeitenden Medien-Elemente
					AssetDataCollector bldDataCollector = new AssetDataCollector( mediaType.getMediaTypeDataKey() );
					millis_start = indexingLogger.getTimestamp();
					// The key list for this media type's records is loaded on the main cursor
					// before any chunk is fetched.
					final ChunkDataSetLoader<BldKeyObj, BldData> chunkDataSetLoader = bldDataCollector.getChunkDataSetLoader( request, sqlAcc );
					indexingLogger.logDuration( "Indexing - Loading chunk keylist for " + mediaType.getMediaTypeDataKey(), indexingLogger.getTimestamp() - millis_start );

					// Verarbeite jeden Medienelement
					while (chunkDataSetLoader.hasNext()) {
						final LinkedList<BldData> nextChunk = chunkDataSetLoader.next();
						/** mehrere Threads */
						if (1 < request.getThreadCount()) {
							// The runnable captures this chunk and opens its own cursor.
							// Exceptions from getting or closing that cursor are only logged, so
							// one worker's failure does not stop the dispatch loop.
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
				it.remove();
			}
		} finally {
			// Workers are stopped only when they were started, even if indexing threw.
			if (1 < request.getThreadCount()) {
				stopWorkerThreads();
			}
		}
	}

	public void processChunk( final IndexingRequest request, final IndexingStatistics statistics, final List<ILagoField> indexableFields, LinkedList<BldData> nextChunk, SQLAccess sqlAcc ) {
		// One data provider is created per chunk and bound to the cursor the chunk runs on, so
		// worker chunks do not share the main thread's provider.
		TextIndexDataProvider dataProvider = new TextIndexDataProvider(sqlAcc, masterData, statistics);
		/** verarbeite den nächsten Chunk */
		for (Iterator<BldData> ncIt = nextChunk.iterator(); ncIt.hasNext();) {
			BldData bldData = ncIt.next();

			try {
				// Feldwerte sammeln
				String textToIndex = "";
				// Each value is prefixed with a space: fields with values "red" and "car" give "
				// red car". XMP values are appended the same way.
				for (ILagoField field : indexableFields) {
					textToIndex += " " + bldData.getString( BldData.findBldField( field.getDBFieldName() ) );
				}

				// XMP
				XMPDataCollector mmdDataCollector = new XMPDataCollector( bldData.createKeyObj(), request.getXMPFields() );
				List<MmdData> xmpDatas = mmdDataCollector.performCollecting( request, sqlAcc );
				for (MmdData xmpData : xmpDatas) {
					textToIndex += " " + xmpData.getMmdvalc();
				}

				// Wortliste bilden
				LanKeyObj defaultLanguageKey = new LanKeyObj( 1 );
				Map<String, IndexedWord> indexedWords = extractWords( textToIndex, defaultLanguageKey, false );

				// Indizieren
				processWords( indexedWords, bldData.createKeyObj(), LagoDbObjType.DBOBJTYPE_BLD, defaultLanguageKey, statistics, dataProvider );
				// The object is counted only when extraction and word processing both succeed.
				statistics.incProcessedObjectCount();
			} catch (Exception e) {
				Logger.APPLICATION.error( e );
			} finally {
				// The record is removed whether or not it succeeded, leaving the chunk empty when
				// the loop ends.
				ncIt.remove();
			}

		}
	}
}
