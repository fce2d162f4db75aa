/*
 * Indexes the price fields of articles, one article type at a time. For each type it takes the
 * indexable fields from that type's price fields and streams the type's price records in chunks.
 * Each record is indexed with performIndexingImpl under the price object type, with its language
 * taken from the record's own kav key. With more than one requested thread, chunks run on pool
 * workers that each open a cursor. The pool is stopped in the finally block, so every dispatched
 * chunk is done before performIndexing returns.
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
import com.drasalor.lago.lfc.indexing.collectors.ArticlePriceDataCollector;
import com.drasalor.lago.lfc.indexing.collectors.ArticleTypeDataCollector;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.ObjectTypeIndexUtils;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ArticlePriceIndexer extends AbstractObjectIndexer {

	protected final ArticleTypeDataCollector artTypeCollector;

	public ArticlePriceIndexer(TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData) {
		super(indexLoader, indexEraser, indexingLogger, masterData);
		this.artTypeCollector = new ArticleTypeDataCollector();
	}

	@Override
	public void performIndexing(final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics) throws ComoException {
		// The thread count decides the mode up front. The dispatch and shutdown checks below use
		// the same condition, so the executor exists exactly when it is used.
		if (1 < request.getThreadCount()) {
			this.initWorkerThreads(request.getThreadCount());
		}

		// This cursor is closed by try-with-resources before the finally block waits for workers.
		// That is why dispatched chunks never receive it and open their own cursor instead.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			long timestamp = this.indexingLogger.getTimestamp();
			LinkedList<AtyData> performCollecting = this.artTypeCollector.performCollecting(request, sqlAcc);
			this.indexingLogger.logDuration("Indexing - Loading article types", this.indexingLogger.getTimestamp() - timestamp);

			for (Iterator<AtyData> iterator = performCollecting.iterator(); iterator.hasNext();) {
				AtyData atyData = iterator.next();

				ArticleTypeHierarchyAccessor atha = this.masterData.getMasterDataAccessor().getArticleTypes(new KtyKeyObj(atyData.getAtyktykeyi()));
				// Only price fields are considered here, so a type whose article fields are
				// indexable but whose price fields are not is skipped entirely.
				List<ILagoField> indexableFields = ObjectTypeIndexUtils.getIndexableFields(atha.getArticleType(atyData.createKeyObj()).getPriceFields());

				if (!indexableFields.isEmpty()) {
					// create collector for article price data
					ArticlePriceDataCollector prsDataCollector = new ArticlePriceDataCollector(atyData.createKeyObj());

					// the collector is a chunk data set loader which will deliver only reduced data sets in
					// a defined chunk size - in this case a list will be loaded
					timestamp = this.indexingLogger.getTimestamp();
					ChunkDataSetLoader<PrsKeyObj, PrsData> chunkDataSetLoader = prsDataCollector.getChunkDataSetLoader(request, sqlAcc);
					this.indexingLogger.logDuration("Indexing - Loading chunk keylist for " + atyData.createKeyObj(), this.indexingLogger.getTimestamp() - timestamp);

					while (chunkDataSetLoader.hasNext()) {
						final LinkedList<PrsData> nextChunk = chunkDataSetLoader.next();

						// Each chunk is a new final list handed to exactly one worker. The loader
						// keeps producing chunks on the main thread while earlier chunks are
						// processed.
						if (1 < request.getThreadCount()) {
							this.dispatchWorker(new Runnable() {

								@Override
								public void run() {
									// If opening the worker cursor fails, the error is logged and
									// that chunk's records stay unindexed. Nothing is reported to
									// the caller.
									try (SQLAccess threadSQLAcc = cursorFactory.getCursor()) {
										processChunk(request, statistics, threadSQLAcc, indexableFields, nextChunk);
									} catch (ComoException E) {
										Logger.APPLICATION.error(E);
									}
								}
							});
						} else {
							this.processChunk(request, statistics, sqlAcc, indexableFields, nextChunk);
						}
					}
				}

				// chunk loader reached the end, now delete the type from heap
				iterator.remove();
			}
		} finally {
			// Runs after collecting errors too, blocking until every queued chunk has finished.
			if (1 < request.getThreadCount()) {
				this.stopWorkerThreads();
			}
		}
	}

	/**
	 * Protected, unlike the article variant, so subclasses can change per-chunk handling. One
	 * failing record is logged without stopping the others. Each record is removed in finally
	 * whether or not indexing succeeded.
	 */
	protected void processChunk(IndexingRequest request, IndexingStatistics statistics, SQLAccess sqlAcc, List<ILagoField> indexableFields, LinkedList<PrsData> nextChunk) {
		for (Iterator<PrsData> iterator2 = nextChunk.iterator(); iterator2.hasNext();) {
			PrsData prsData = iterator2.next();

			try {
				this.performIndexingImpl(indexableFields, prsData, prsData.getPrskavkeyi(), LagoDbObjType.DBOBJTYPE_PRS,
						request.getDefaultLanguage(), statistics, sqlAcc);
			} catch (ComoException E) {
				Logger.APPLICATION.error(E);
			} finally {
				iterator2.remove();
			}
		}
	}
}
