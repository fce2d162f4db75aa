/*
 * Runs one full-text indexing job from start to end. It first marks rows of job type 0 still at
 * status 100 as status 1, then inserts a statistics row and loads the shared master data once.
 * Each sub-indexer enabled by the request then runs in a fixed order: articles, properties,
 * prices, elements, components, assets. All of them share the same loader, eraser, logger and
 * master data. On any failure the run's status is set to 1 and the error is rethrown, and a
 * separate cursor in the finally block writes the end date and counters.
 */
package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.indexing.IIndexer;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.text.impl.ArticleIndexer;
import com.drasalor.lago.lfc.indexing.text.impl.ArticlePriceIndexer;
import com.drasalor.lago.lfc.indexing.text.impl.ArticlePropertyIndexer;
import com.drasalor.lago.lfc.indexing.text.impl.AssetIndexer;
import com.drasalor.lago.lfc.indexing.text.impl.ElementIndexer;
import com.drasalor.lago.lfc.indexing.text.impl.TextComponentIndexer;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.tools.CatalogsLoader;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Indexing the Text out of several Informations. After Indexing the Text it will be saved on the Db for Fulltextsearch
 */
public class TextIndexer implements IIndexer {
	
	/**
	 * Created once per TextIndexer and handed to every sub-indexer, so all sections of a run share
	 * the same eraser and loader.
	 */
	private final TextIndexEraser indexEraser = new TextIndexEraser();
	private final TextIndexLoader indexLoader = new TextIndexLoader();
	

	@Override
	public void performIndexing(IndexingRequest request, CMCursorFactory cursorFactory) throws ComoException {
		// Declared outside the try so the catch and finally blocks can see it; it stays null if
		// the failure happens before the statistics row is created.
		IndexingStatistics statistics = null;
		// This cursor serves only the cleanup update, the current date and the statistics insert;
		// sub-indexers get the factory and not this cursor.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			IndexingLogger indexingLogger = new IndexingLogger(request.isDurationLoggingEnabled());
			
			// Database time, not JVM time, is used as the run's start date for the statistics.
			Date currentDate = sqlAcc.getCurrentDate();
			
			Logger.APPLICATION.log(getClass().getSimpleName() + " started at " + currentDate);
			Logger.APPLICATION.log("Request-settings: " + request);
			Logger.APPLICATION.log("Chunk size: " + request.getChunkSize());

		
			//- clean up ijo
			indexingLogger.log("Cleaning up unfinished indexing runs...");
			// Runs before this run's statistics row is inserted, so the new row can never be
			// caught by this update.
			sqlAcc.compile("UPDATE ijo SET " +
					"ijostas = 1, " +
							"ijoinfc = 'Unexpected ended job terminated by indexing engine.' " +
					"WHERE " +
						"ijotyps = 0 AND " +
						"ijostas = 100");
			sqlAcc.execute();

			//- set up statistics
			statistics = new IndexingStatistics(currentDate, IndexingJobTypeEnum.FULLTEXT_INDEXING);
			// The row inserted here is the one the finally block later updates with the end date
			// and termination status.
			DataHandler.insRow(statistics.getStatistics(), sqlAcc, true);
			
			// Reused by each section below: reset before the section starts, then subtracted from
			// the current timestamp to log that section's duration.
			long tmpTimestamp = 0;
			// Loaded once on its own cursor before any section runs; if it throws, statistics is
			// already set, so the failure status is still recorded.
			TextIndexerMasterData masterData = getMasterData(cursorFactory, indexingLogger);


			//- articles
			if (request.isUseArticles()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing articles...");
				
				// All sub-indexers get the same loader, eraser, logger and master data, so words
				// added during one section are visible in later ones.
				ArticleIndexer articleIndexer = new ArticleIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				articleIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All articles", indexingLogger.getTimestamp() - tmpTimestamp);
			}


			//- article properties
			if (request.isUseArticleProperties()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing article properties...");
				
				ArticlePropertyIndexer articlePropertyIndexer = new ArticlePropertyIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				articlePropertyIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All article properties", indexingLogger.getTimestamp() - tmpTimestamp);
			}


			//- article prices
			if (request.isUseArticlePrices()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing article prices...");
				
				ArticlePriceIndexer articlePriceIndexer = new ArticlePriceIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				articlePriceIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All article prices", indexingLogger.getTimestamp() - tmpTimestamp);
			}


			//- elements
			if (request.isUseElements()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing elements...");
				
				ElementIndexer elementIndexer = new ElementIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				elementIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All elements", indexingLogger.getTimestamp() - tmpTimestamp);
			}


			//- components
			if (request.isUseComponents()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing components...");
				
				TextComponentIndexer textComponentIndexer = new TextComponentIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				textComponentIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All components", indexingLogger.getTimestamp() - tmpTimestamp);
			}
			


			//- assets
			if (request.isUseAssets()) {
				tmpTimestamp = indexingLogger.getTimestamp();
				indexingLogger.log("Processing assets...");
				
				AssetIndexer assetIndexer = new AssetIndexer(indexLoader, indexEraser, indexingLogger, masterData);
				assetIndexer.performIndexing(request, cursorFactory, statistics);
				indexingLogger.logDuration("Indexing - All assets", indexingLogger.getTimestamp() - tmpTimestamp);
			}
			
			
			
			// Reached only when every enabled section returned without throwing; the status is
			// only held in memory until the finally block writes it.
			statistics.setTerminationStatus((short) 0, "");

		} catch (Throwable t) {
			// Catching Throwable also covers Errors, so the failure status is recorded for them as
			// well.
			Logger.APPLICATION.error(getClass().getSimpleName() + " interrupted with error: " + t.getMessage(), t);

			if (null != statistics) {
				statistics.setTerminationStatus((short) 1, "Performing indexing error: " + t.getMessage());
			}

			// Callers always receive a ComoException here, with the original throwable kept as the
			// cause.
			throw new ComoException(ErrorType.INTERRUPTED_EXCEPTION, t);
		} finally {
			// A new cursor is needed because try-with-resources closes the first cursor before
			// catch and finally run, including on failure.
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				Date endDate = sqlAcc.getCurrentDate();
				if (null != statistics) {
					statistics.setEndDate(endDate);

					// A failed update is only logged, so it cannot replace the exception already
					// thrown from the catch block.
					try {
						DataHandler.updRow(statistics.getStatistics(), sqlAcc);
					} catch (Throwable t) {
						Logger.APPLICATION.error(getClass().getSimpleName() + " interrupted with error during update of IJO: " + t.getMessage());
					}

					// The counters are filled by the sub-indexers through the shared statistics
					// object.
					Logger.APPLICATION.log(getClass().getSimpleName() + " stats: [ newWordCount = " + statistics.getNewWordCount() + ", processedObjectCount = " + statistics.getProcessedObjectCount() + " ]");
				}

				Logger.APPLICATION.log(getClass().getSimpleName() + " finished at " + endDate);
			}
		}
	}
		
	/**
	 * Builds the lookup from catalog variant to language. Only variants of open catalogs count,
	 * and only when their variant type has a language key above 0 that LanguageFilter also
	 * returns. For example, a variant of type 5 whose type has language key 2 maps to language 2,
	 * but a type with language key 0 adds no entry. It also loads all known words and stopwords.
	 */
	private TextIndexerMasterData getMasterData(CMCursorFactory cursorFactory, IndexingLogger indexingLogger) throws ComoException {
		TextIndexerMasterData masterData = new TextIndexerMasterData();
		masterData.setMasterDataAccessor(LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory));
		
		Map<KvtKeyObj, KvtData> kvtList = new HashMap<KvtKeyObj, KvtData>();
		Map<LanKeyObj, LanData> lanList = new HashMap<LanKeyObj, LanData>();
		
		long tmpTimestamp = indexingLogger.getTimestamp();

		//load mappings
		for (KvtData kvtData : masterData.getMasterDataAccessor().getCatalogVariantTypes().getAll()) {
			// Indexes the catalog variant types by key so each variant below can find its type's
			// language key.
			kvtList.put(kvtData.createKeyObj(), kvtData);
		}
		indexingLogger.logDuration("MasterData - Loading kvts", indexingLogger.getTimestamp() - tmpTimestamp);
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			tmpTimestamp = indexingLogger.getTimestamp();
			LanguageFilter filter = new LanguageFilter(sqlAcc);
			LanData[] lanDatas = filter.getLanguages(); 
			for (LanData lanData : lanDatas) {
				lanList.put(lanData.createKeyObj(), lanData);
			}
			indexingLogger.logDuration("MasterData - Loading lans", indexingLogger.getTimestamp() - tmpTimestamp);
			
			tmpTimestamp = indexingLogger.getTimestamp();
			CatalogsLoader catalogLoader = new CatalogsLoader(sqlAcc);
			CatalogVariantLoader variantLoader = new CatalogVariantLoader(sqlAcc);
			Collection<KavData> variants = variantLoader.getVariants(catalogLoader.getOpenCatalogs());
			for (KavData kavData : variants) {
				if (kvtList.containsKey(new KvtKeyObj(kavData.getKavkvtkeyi()))) {
					KvtData kvtData = kvtList.get(new KvtKeyObj(kavData.getKavkvtkeyi()));
					if ( 0 < kvtData.getKvtlankeyi() && lanList.containsKey(new LanKeyObj(kvtData.getKvtlankeyi()))) {
						masterData.getKavLanMappings().put(kavData.createKeyObj(), lanList.get(new LanKeyObj(kvtData.getKvtlankeyi())));
					}
				}
			}
			indexingLogger.logDuration("MasterData - Loading kavs", indexingLogger.getTimestamp() - tmpTimestamp);
			
			// The type and language maps are only needed to build the variant mappings, so they
			// are emptied once that is done.
			kvtList.clear();
			lanList.clear();
			
			//words
			tmpTimestamp = indexingLogger.getTimestamp();
			// setWords adds every entry through addWord, so the reverse key-to-word map is filled
			// as well.
			masterData.setWords(indexLoader.loadWords(sqlAcc));
			indexingLogger.logDuration("MasterData - Loading words", indexingLogger.getTimestamp() - tmpTimestamp);
			
			//stopwords
			tmpTimestamp = indexingLogger.getTimestamp();
			// Merged into the map the master data already holds, since there is no setter for
			// stopwords.
			masterData.getStopWords().putAll(indexLoader.loadStopwords(sqlAcc));
			indexingLogger.logDuration("MasterData - Loading stopwords", indexingLogger.getTimestamp() - tmpTimestamp);
		}
		
		return masterData;
	}

    /**
     * Nothing to release; the loader and eraser are plain fields that live as long as this
     * instance.
     */
    @Override
    public void dispose() {
    }
}
