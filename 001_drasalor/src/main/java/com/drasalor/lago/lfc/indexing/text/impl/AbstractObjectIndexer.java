/*
 * Keeps the full-text index of one data object in step with its current text. performIndexingImpl
 * first resolves the object's language through getLanguage. It then gathers the words of every
 * indexable field with extractWords and hands the combined map to processWords. processWords
 * compares that map with the word keys already mapped to the object and saves only the difference.
 * Subclasses that run in parallel must call initWorkerThreads before dispatchWorker and finish
 * with stopWorkerThreads, because all three share one executor field.
 */
package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.indexing.IndexingLogger;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.text.IObjectIndexer;
import com.drasalor.lago.lfc.indexing.text.LocalizedWord;
import com.drasalor.lago.lfc.indexing.text.Normalizer;
import com.drasalor.lago.lfc.indexing.text.TextIndexDataProvider;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.text.TextIndexLoader;
import com.drasalor.lago.lfc.indexing.text.TextIndexerMasterData;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchTokenizerFactory;
import com.drasalor.lago.model.datasets.IswKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Holds the loader, eraser, logger and master data for the whole indexing run, so one instance can
 * serve many data sets and, through the shared executor, many threads.
 */
public abstract class AbstractObjectIndexer implements IObjectIndexer {
	protected final TextIndexEraser indexEraser;
	protected final TextIndexLoader indexLoader;
	protected final IndexingLogger indexingLogger;
	protected final TextIndexerMasterData masterData;

	public AbstractObjectIndexer(TextIndexLoader indexLoader, TextIndexEraser indexEraser, IndexingLogger indexingLogger, TextIndexerMasterData masterData) {
		this.indexEraser = indexEraser;
		this.indexLoader = indexLoader;
		this.indexingLogger = indexingLogger;
		this.masterData = masterData;
	}

	/**
	 * Indexes one data set. Each call builds its own TextIndexDataProvider on the given SQLAccess,
	 * so parallel workers that pass different cursors do not share a provider.
	 */
	protected void performIndexingImpl(List<ILagoField> indexableFields, DataSet dataSet, int kavKeyi, LagoDbObjType dbObjType,
			LanData defaultLanguage, IndexingStatistics statistics, SQLAccess sqlAcc) throws ComoException {

		long timestamp = this.indexingLogger.getTimestamp();
		TextIndexDataProvider dataProvider = new TextIndexDataProvider(sqlAcc, masterData, statistics);

		try {
			// collect words to be added for this data set
			Map<String, IndexedWord> indexedWords = new HashMap<String, IndexedWord>();
			LanData lanData = getLanguage(this.masterData, kavKeyi, defaultLanguage);
			for (ILagoField field : indexableFields) {
				boolean archiveable = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.isSet(field.getFlags());
				String textContent = dataSet.getString(dataSet.findField(field.getDBFieldName()));
				// The maps are merged by normalized word, so a word found in several fields keeps
				// the entry of the last field in the list. For example, if "steel" is in an
				// archiveable field and then in a non-archiveable one, it is stored as
				// non-archiveable.
				indexedWords.putAll(this.extractWords(textContent, lanData.createKeyObj(), archiveable));
			}
			this.processWords(indexedWords, dataSet.createKeyObj(), dbObjType, lanData.createKeyObj(), statistics, dataProvider);

		} finally {
			// The processed count grows even when language lookup or saving throws, so statistics
			// count attempted objects; the overall duration below is logged only on success.
			statistics.incProcessedObjectCount();
		}

		this.indexingLogger.logDuration("Indexing - Overall for " + dataSet.createKeyObj(), this.indexingLogger.getTimestamp() - timestamp);
	}

	protected Map<String, IndexedWord> extractWords(String text, LanKeyObj lanKey, boolean archiveable) {

		long timestamp = this.indexingLogger.getTimestamp();
		Map<String, IndexedWord> result = new HashMap<String, IndexedWord>();

		if(null != text) {
			StringTokenizer tokenizer = IndexedSearchTokenizerFactory.getTokenizer(text);

			while (tokenizer.hasMoreTokens()) {
				String word = tokenizer.nextToken();
				String normalizedWord = Normalizer.normalizeWord(word);

				// A word is kept only if normalization leaves something and it is not a stop word
				// of the given language. The stop word set is looked up again for every token.
				if ((0 != normalizedWord.length())
						&& (!this.masterData.getStopWords(lanKey).contains(normalizedWord))) {

					LocalizedWord localizedWord = new LocalizedWord(lanKey.getLankeyi(), normalizedWord);
					IswKeyObj wordKey = this.masterData.getWordKey(localizedWord);
					// Word index 0 marks a word the master data does not know yet. processWords
					// always schedules such words for adding. Duplicates within the text collapse
					// to one map entry.
					result.put(normalizedWord, new IndexedWord(((null == wordKey) ? 0 : wordKey.getIswkeyi()), localizedWord, archiveable));
				}
			}

			this.indexingLogger.logDuration("Indexing - Extracting words [" + result.size() + "]", this.indexingLogger.getTimestamp() - timestamp);
		}

		return result;
	}

	protected void processWords(Map<String, IndexedWord> wordIndexCandidates, DataSetKey keyObj, LagoDbObjType objType,
			LanKeyObj lanKey, IndexingStatistics statistics, TextIndexDataProvider dataProvider) throws ComoException {

		long timestamp = this.indexingLogger.getTimestamp();

		Set<IndexedWord> mappingsToAdd = new HashSet<IndexedWord>();
		Set<Integer> mappingsToDelete = new HashSet<Integer>();

		// now we need to evaluate which words have to be added and delete to match the current state
		List<IswKeyObj> alreadyMappedWordKeys = dataProvider.getMappedWords(keyObj, lanKey);

		for (IswKeyObj iswKey : alreadyMappedWordKeys) {
			String existingWord = this.masterData.getWord(iswKey);

			// A mapped key is deleted when master data has no word for it or the word no longer
			// occurs in the text. For example, mapped {5:"bolt", 7:"nut"} with candidates {"nut",
			// "washer"} deletes 5.
			if ((null == existingWord) || (!wordIndexCandidates.containsKey(existingWord))) {
				mappingsToDelete.add(iswKey.getIswkeyi());
			}
		}

		for (String word : wordIndexCandidates.keySet()) {
			IndexedWord indexedWord = wordIndexCandidates.get(word);

			// Continuing that example, "nut" with index 7 is already mapped and is skipped, while
			// "washer" with index 0 is added. The membership test relies on IswKeyObj equality.
			if ((0 == indexedWord.getWordIndex()) || (!alreadyMappedWordKeys.contains(new IswKeyObj(indexedWord.getWordIndex())))) {
				mappingsToAdd.add(indexedWord);
			}
		}

		this.indexingLogger.logDuration("Indexing - Creating delta for " + keyObj, this.indexingLogger.getTimestamp() - timestamp);

		// now persist all changes
		timestamp = this.indexingLogger.getTimestamp();
		// Additions and deletions are passed together so the provider can persist the whole delta
		// for this key and language in one call.
		dataProvider.saveWordMappings(mappingsToAdd, mappingsToDelete, keyObj, lanKey, objType);
		this.indexingLogger.logDuration("Indexing - Saving delta for " + keyObj, this.indexingLogger.getTimestamp() - timestamp);
	}

	/**
	 * The language comes from the kav key through master data. The request default is used only
	 * when that lookup yields null, and a ComoException is thrown if both are null.
	 */
	protected LanData getLanguage(TextIndexerMasterData masterData, int kavKey, LanData defaultLanguage) throws ComoException {
		LanData lanData = masterData.getLan(new KavKeyObj(kavKey));

		if (null == lanData) {
			if (null == defaultLanguage) {
				throw new ComoException("No default language specified!", ErrorType.CENTRAL_CONFIG_SETTING_INVALID);
			} else {
				lanData = defaultLanguage;
			}
		}

		return lanData;
	}

	/**
	 * Stays null until initWorkerThreads is called, and keeps its executor after
	 * stopWorkerThreads, so a second initWorkerThreads on the same instance throws.
	 */
	private ExecutorService workerThreadService = null;

	/**
	 * Rejects re-initialization and counts below 1. Callers in this package call it only when more
	 * than one thread is requested.
	 */
	protected void initWorkerThreads(int count) {
		if (null != this.workerThreadService) {
			throw new IllegalArgumentException("Worker threads already initialized!");
		}

		if (1 > count) {
			throw new IllegalArgumentException("You must set at least one worker thread!");
		}

		this.indexingLogger.log("Initializing [" + count + "] worker threads!");
		this.workerThreadService = Executors.newFixedThreadPool(count);
	}

	protected void dispatchWorker(Runnable runnable) {
		SafeGuard.notNull(runnable, "Worker object must not be null!");
		SafeGuard.notNull(this.workerThreadService, "Worker threads not initialized!");
		this.workerThreadService.execute(runnable);
	}

	protected void stopWorkerThreads() {
		SafeGuard.notNull(this.workerThreadService, "Worker threads not initialized!");
		this.indexingLogger.log("Terminating worker threads!");

		// shutdown accepts no new work but lets already queued chunks finish. The wait of
		// Long.MAX_VALUE nanoseconds blocks until they do. An interrupt is rethrown unchecked,
		// which ends the wait early.
		this.workerThreadService.shutdown();
		try {
			this.workerThreadService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		} catch (InterruptedException E) {
			throw new RuntimeException(E);
		}
	}
}
