/*
 * Builds the text index for article property records. performIndexing collects the article types
 * for the request and resolves each type's property type keys through the master data. It keeps
 * each property type key once, and only if that type has indexable fields. For every kept property
 * type it loads the matching property records in chunks and passes each chunk to processChunk. A
 * chunk runs inline on the shared cursor or, when the request asks for more than one thread, on a
 * worker that opens its own cursor. Worker threads are started before the run and stopped after
 * it.
 */
package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.collectors.ArticlePropertyDataCollector;
import com.drasalor.lago.lfc.indexing.collectors.ArticleTypeDataCollector;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.ObjectTypeIndexUtils;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Article/mediatype attribute indexer.
 * 
 */
public class ArticlePropertyIndexer extends AbstractObjectIndexer {
	/** Artikeltyp Daten Collector */
	protected final ArticleTypeDataCollector	artTypeCollector	= new ArticleTypeDataCollector();

	public ArticlePropertyIndexer( TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData ) {
		super( indexLoader, indexEraser, indexingLogger, masterData );
	}

	@Override
	public void performIndexing( final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics ) throws ComoException {
		// Any thread count above 1 switches to worker mode; a count of 1, 0 or less processes
		// every chunk inline. The same test guards dispatch and shutdown below, so all three
		// checks must stay in step.
		if (1 < request.getThreadCount()) {
			initWorkerThreads( request.getThreadCount() );
		}
		// This cursor serves type collection, chunk key loading and inline processing.
		// Try-with-resources closes it before the finally block stops the workers.
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			// Artikel-Typen bestimmen
			long millis_start = indexingLogger.getTimestamp();
			LinkedList<AtyData> performCollecting = artTypeCollector.performCollecting( request, sqlAcc );

			// processedKeys keeps a property type shared by several article types from being
			// resolved twice. Example: type X with keys {1,2} and type Y with keys {2,3} lead to
			// lookups for 1, 2 and 3 only. indexablePropertyTypes maps each key that has at least
			// one indexable field to those fields.
			final Set<FtyKeyObj> processedKeys = new HashSet<>();
			final Map<FtyKeyObj, List<ILagoField>> indexablePropertyTypes = new HashMap<>();
			for (Iterator<AtyData> iterator = performCollecting.iterator(); iterator.hasNext();) {
				AtyData atyData = iterator.next();

				// Artikeltyp-Strukturen (fuer diesen MD-Stand!) besorgen
				final ArticleTypeHierarchyAccessor articleTypes = masterData.getMasterDataAccessor().getArticleTypes( new KtyKeyObj( atyData.getAtyktykeyi() ) );

				// The property type keys come from the hierarchy of this article type's own master
				// data state.
				FtyKeyObj[] propertyTypeKeys = articleTypes.getArticleType( atyData.createKeyObj() ).getPropertyTypeKeys();
				for (FtyKeyObj ftKey : propertyTypeKeys) { // Sammle alle Fields, die zu indizieren sind
					if(!processedKeys.contains(ftKey)) { // nur wenn diese denn noch nicht verarbeitet sind
						// The lookup uses the master data state of the first article type that
						// reaches this key; later article types sharing the key reuse that result.
						PropertyTypeAccessor ptStruct = masterData.getMasterDataAccessor().getPropertyTypes( new KtyKeyObj( atyData.getAtyktykeyi() ) );
						PropertyType propertyType = ptStruct.getPropertyType( ftKey);
						List<ILagoField> indexableFields = ObjectTypeIndexUtils.getIndexableFields( propertyType );
						if (!indexableFields.isEmpty()) { // nur wenn es auch indexierbare Felder gibt
							indexablePropertyTypes.put(ftKey, indexableFields);
						}
						// The key is marked as processed even when it has no indexable fields, so
						// it is not looked up again for a later article type.
						processedKeys.add(ftKey);
					}
				}
				// Each article type entry is dropped once its keys are handled, so the collected
				// list is empty when the loop ends.
				iterator.remove();
			}
			indexingLogger.logDuration( "Indexing - Loading article property types", indexingLogger.getTimestamp() - millis_start );

			// Ueber alle indexierbaren Eigenschaftstypen
			for (Iterator<Map.Entry<FtyKeyObj, List<ILagoField>>> iterator = indexablePropertyTypes.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<FtyKeyObj, List<ILagoField>> entry = iterator.next();
				final List<ILagoField> indexableFields = entry.getValue();

				// Initialisiere die KeyListe der zu bearbeitenden Artikel-Eigenschaften
				ArticlePropertyDataCollector aflDataCollector = new ArticlePropertyDataCollector( entry.getKey() );
				millis_start = indexingLogger.getTimestamp();
				// The key list is loaded once per property type on the main cursor; next() then
				// yields the records chunk by chunk.
				final ChunkDataSetLoader<AflKeyObj, AflData> chunkDataSetLoader = aflDataCollector.getChunkDataSetLoader( request, sqlAcc );
				indexingLogger.logDuration( "Indexing - Loading chunk keylist for " + entry.getKey(), indexingLogger.getTimestamp() - millis_start );

				// Verarbeite jede Artikel-Eigenschaft
				while (chunkDataSetLoader.hasNext()) {
					final LinkedList<AflData> nextChunk = chunkDataSetLoader.next();
					/** mehrere Threads */
					if (1 < request.getThreadCount()) {
						// Each runnable captures this iteration's chunk and field list. It opens
						// its own cursor because the main cursor stays with this thread, and a
						// failure to get or close that cursor is only logged.
						dispatchWorker( new Runnable() {
							@Override
							public void run() {
								try (SQLAccess threadSQLAcc = cursorFactory.getCursor();) {
									processChunk( request, statistics, threadSQLAcc, indexableFields, nextChunk );
								} catch (ComoException e) {
									Logger.APPLICATION.error( e );
								}
							}
						} );
					} else {
						processChunk( request, statistics, sqlAcc, indexableFields, nextChunk );
					}
				}
				// The entry is removed once all its chunks have been processed or handed to
				// workers; in worker mode they may still be running.
				iterator.remove();
			}

		} finally {
			if (1 < request.getThreadCount()) {
				stopWorkerThreads();
			}
		}
	}

	/**
	 * Indexes each record of the chunk against the given fields, using the record's aflkavkeyi
	 * value, the article-property object type and the request's default language. A failing record
	 * is logged and skipped so the rest of the chunk still runs. The finally removes each record,
	 * leaving the chunk empty on return.
	 */
	private void processChunk( final IndexingRequest request, final IndexingStatistics statistics, SQLAccess sqlAcc, final List<ILagoField> indexableFields, LinkedList<AflData> nextChunk ) {
		/** verarbeite den nächsten Chunk */
		for (Iterator<AflData> ncIt = nextChunk.iterator(); ncIt.hasNext();) {
			AflData aflData = ncIt.next();
			try {
				performIndexingImpl( indexableFields, aflData, aflData.getAflkavkeyi(), LagoDbObjType.DBOBJTYPE_AFL, request.getDefaultLanguage(), statistics, sqlAcc );
			} catch (ComoException e) {
				Logger.APPLICATION.error( e );
			} finally {
				ncIt.remove();
			}
		}
	}
}
