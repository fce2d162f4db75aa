/*
 * Indexes the text fields of articles, one article type at a time. For each type it reads the
 * indexable fields from the article type hierarchy and streams that type's articles in chunks from
 * a ChunkDataSetLoader. Each article in a chunk goes through performIndexingImpl. With one thread
 * this happens inline on the main cursor; with more threads each chunk runs on a pool worker with
 * its own cursor. The pool is started before any work and stopped in the finally block, so all
 * dispatched chunks are finished before performIndexing returns.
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
import com.drasalor.lago.lfc.indexing.collectors.ArticleDataCollector;
import com.drasalor.lago.lfc.indexing.collectors.ArticleTypeDataCollector;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.ObjectTypeIndexUtils;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ArticleIndexer extends AbstractObjectIndexer {

	protected final ArticleTypeDataCollector artTypeCollector;

	public ArticleIndexer(TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData) {
		super(indexLoader, indexEraser, indexingLogger, masterData);
		this.artTypeCollector = new ArticleTypeDataCollector();
	}

	@Override
	public void performIndexing(final IndexingRequest request, final CMCursorFactory cursorFactory, final IndexingStatistics statistics) throws ComoException {
		// The pool is started only for counts above 1. The same test at dispatch and shutdown must
		// stay in line with this one, or dispatchWorker or stopWorkerThreads would find no
		// executor.
		if (1 < request.getThreadCount()) {
			this.initWorkerThreads(request.getThreadCount());
		}

		// Try-with-resources closes this cursor before the finally block waits for workers. For
		// that reason workers must never use sqlAcc and each opens its own cursor.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			long timestamp = this.indexingLogger.getTimestamp();
			LinkedList<AtyData> performCollecting = this.artTypeCollector.performCollecting(request, sqlAcc);
			this.indexingLogger.logDuration("Indexing - Loading article types", this.indexingLogger.getTimestamp() - timestamp);

			for (Iterator<AtyData> iterator = performCollecting.iterator(); iterator.hasNext();) {
				AtyData atyData = iterator.next();

				// Indexable fields are resolved once per article type and reused for every chunk
				// of that type. Types without such fields are skipped, but they are still removed
				// from the list.
				ArticleTypeHierarchyAccessor atha = this.masterData.getMasterDataAccessor().getArticleTypes(new KtyKeyObj(atyData.getAtyktykeyi()));
				List<ILagoField> indexableFields = ObjectTypeIndexUtils.getIndexableFields(atha.getArticleType(atyData.createKeyObj()));

				if (!indexableFields.isEmpty()) {
					// create collector for article data
					ArticleDataCollector artDataCollector = new ArticleDataCollector(atyData.createKeyObj());

					// the collector is a chunk data set loader which will deliver only reduced data sets in
					// a defined chunk size - in this case a list will be loaded
					timestamp = this.indexingLogger.getTimestamp();
					ChunkDataSetLoader<ArtKeyObj, ArtData> chunkDataSetLoader = artDataCollector.getChunkDataSetLoader(request, sqlAcc);
					this.indexingLogger.logDuration("Indexing - Loading chunk keylist for " + atyData.createKeyObj(), this.indexingLogger.getTimestamp() - timestamp);

					while (chunkDataSetLoader.hasNext()) {
						final LinkedList<ArtData> nextChunk = chunkDataSetLoader.next();

						// The chunk variable is final and a new list per iteration, so each worker
						// owns its chunk. Meanwhile the loop keeps reading further chunks on the
						// main cursor.
						if (1 < request.getThreadCount()) {
							this.dispatchWorker(new Runnable() {

								@Override
								public void run() {
									// A failure to open the worker cursor is logged and the whole
									// chunk is skipped. Nothing reaches the caller.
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
			// Waits for all queued chunks even when collecting or loading threw. This keeps
			// workers from outliving the call.
			if (1 < request.getThreadCount()) {
				this.stopWorkerThreads();
			}
		}
	}

	/**
	 * Errors are handled per article: a failing article is logged and the rest of the chunk
	 * continues. Each article is removed from the chunk after its attempt, so memory drops as the
	 * chunk is worked through.
	 */
	private void processChunk(IndexingRequest request, IndexingStatistics statistics, SQLAccess sqlAcc, List<ILagoField> indexableFields, LinkedList<ArtData> nextChunk) {
		for (Iterator<ArtData> iterator2 = nextChunk.iterator(); iterator2.hasNext();) {
			ArtData artData = iterator2.next();

			try {
				this.performIndexingImpl(indexableFields, artData, artData.getArtkavkeyi(), LagoDbObjType.DBOBJTYPE_ART,
						request.getDefaultLanguage(), statistics, sqlAcc);
			} catch (ComoException E) {
				Logger.APPLICATION.error(E);
			} finally {
				iterator2.remove();
			}
		}
	}
}
