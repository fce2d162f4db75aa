/*
 * Copies source elements onto target articles in database-driven batches and records which element
 * keys were created or changed. pickup() stores the request data, opens database cursors and sub
 * components on first use, then passes a notificator holding this instance to the article-element
 * pair loader. Pairs come in through the package-private callbacks, are grouped by target article,
 * filtered by the element voter and handed to the element copier. The copier's new and updated
 * keys are collected into the change log that pickup() returns. Cursors and components stay open
 * across pickup() calls until close() is called.
 */
package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.element.copier.ElementCopier;
import com.drasalor.lago.lfc.pickup.element.pair.article.IArticlePairLoader;
import com.drasalor.lago.lfc.pickup.element.pair.article.SourceArticleLoder;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtEleNotificator;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtElePairLoader;
import com.drasalor.lago.lfc.pickup.element.voter.article.IArticleVoter;
import com.drasalor.lago.lfc.pickup.element.voter.article.MaxKeyArticleVoter;
import com.drasalor.lago.lfc.pickup.element.voter.element.DestArtSourceElements;
import com.drasalor.lago.lfc.pickup.element.voter.element.IArtElementVoter;
import com.drasalor.lago.lfc.pickup.element.voter.element.MaxKeyArtElementVoter;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This component is responsible for element pickup.
 */
public class ElementPickup {


	/**
	 * True while no cursors or sub components are held. It starts true, open() clears it before
	 * building anything and close() sets it again, so both methods return early when called twice.
	 */
	private boolean isClosed;
    private final SQLAccess sqlAcc;
	private final Settings settings;
	private final ILoggingHandler loggingHandler;
	private final IErrorHandler errorHandler;
	private final IDataHandler dataHandler;
	private final IStatisticHandler statisticHandler;
	private LoggingBuddy loggingBuddy;

	private DataSettings dataSettings;
	private SynchronizeChangeLog changes;
	/**
	 * Pending pairs that all share one target article. processArtElePair fills it, and every
	 * flush, abort and beginProcessingArtElePairs empties it.
	 */
	private final DestArtSourceElements currentArtSourceElementPairs;
	/**
	 * Target articles the element copier reported as assigned. Nothing shown clears this set, not
	 * even close(), so an article assigned in one pickup is skipped in every later pickup on the
	 * same instance.
	 */
	private final Set<ArtKeyObj> assignedArticle;
	private IArtElePairLoader artElePairLoader;
	private IArtElementVoter elementVoter;
	private IArticlePairLoader articlePairLoader;
	private IArticleVoter articleVoter;
	private ArticleProvider articleProvider;
	private ElementCopier elementCopier;

	// Sql accessors
	private SQLAccess loggingAcc;
	/**
	 * Each consumer gets its own cursor from sqlAcc's database in open(), and close() closes it.
	 */
	private SQLAccess artElePairLoaderAcc;
	private SQLAccess articlePairLoaderAcc;
	private SQLAccess articleProviderAcc;
	private SQLAccess elementCopierAcc;


	/**
	* Creates the element pickup component.
	*/
	public ElementPickup(SQLAccess sqlAcc, Settings settings, IErrorHandler errorHandler,
		ILoggingHandler loggingHandler, IDataHandler dataHandler, IStatisticHandler statisticHandler) {
		this.sqlAcc = sqlAcc;
		this.settings = settings;
		this.errorHandler = errorHandler;
		this.loggingHandler = loggingHandler;
		this.dataHandler = dataHandler;
		this.statisticHandler = statisticHandler;
		this.currentArtSourceElementPairs = new DestArtSourceElements();
		this.assignedArticle = new HashSet<ArtKeyObj>();
		this.isClosed = true;
	}


	/**
	* Destructor.
	*/
	  protected void finalize() {
		  SafeGuard.isTrue(false, "An instance of ElementPickup has not been closed");
	      Logger.APPLICATION.info("An instance of ElementPickup has not been closed");
		  close();
	  }


	/**
	* Performs the element pickup from databases.
	*/
	public SynchronizeChangeLog pickup(DataSettings data) throws ComoException {
		try {
			// Must be set before open(), because the pair loader, the article pair loader and the
			// element copier are built from dataSettings.
			this.dataSettings = data;
			this.changes = new SynchronizeChangeLog();
			// Sub components are built only on the first call or after close(). Later calls reuse
			// the ones that were built with the earlier call's data settings.
			if (isClosed) {
				open();
			}
			logProlog();
			doPickup();
		} catch(Throwable error) {
			if (isLogging()) {
				loggingHandler.log("A fatal error has occurred and element pickup has been terminated.");
				loggingHandler.log(LoggingBuddy.getStackTrace(error));
			}
			if (error instanceof ComoException) {
				throw (ComoException)error;
			}
			// Failures that are not a ComoException are wrapped with an empty message and
			// ErrorType.UNDEFINED, matching the declared throws clause.
			throw new ComoException("", ErrorType.UNDEFINED, error);
		} finally {
			// The summary is logged even after a failure and counts whatever was collected before
			// it. dataSettings is cleared afterwards.
			logEpilog();
			this.dataSettings = null;
		}
		return changes;
	}


	private boolean isLogging() {
		return loggingHandler.isLogging();
	}


	/**
	* Logging function, do not throw exceptions.
	*/
	private void logProlog() {
		if (!isLogging()) {
			return;
		}
		StringBuilder buf = new StringBuilder();
		buf.append("\nElement pickup started!\n");
		buf.append("\n**** Configuration ****\n");
		buf.append(settings.toString());
		buf.append("\n**** Data that is to be processed ****\n");
		// Relies on open() having run, since the logging info uses the loggingBuddy built there.
		buf.append(dataSettings.getLoggingInfo(loggingBuddy));
		loggingHandler.log(buf.toString());
	}


	/**
	* Logging function, do not throw exceptions.
	*/
	private void logEpilog() {
		if (!isLogging()) {
			return;
		}
		StringBuilder buf = new StringBuilder();
		loggingHandler.log("\nSummary:");
		buf.append("New elements: ");
		buf.append(changes.getNewProKeys().size());
		buf.append("\n");
		buf.append("Changed elements: ");
		buf.append(changes.getUpdProKeys().size());
		buf.append("\n");
		buf.append("\nElement pickup completed.");
		loggingHandler.log(buf.toString());
	}


	/**
	* Performs element pickup. Must be called after 'open' has been called.
	*/
	private void doPickup() throws ComoException {
		// The notificator is given this instance, which gives it access to the package-private
		// pair callbacks below. Apart from logging, all pickup work happens within this load()
		// call.
		IArtEleNotificator notificator = new ArtElePairNotificator(this);
		artElePairLoader.load(notificator);
	}


	/**
	* Opens all 'sub components', database cursors.
	*/
	private void open() throws ComoException, RuntimeException {
		if (!isClosed) {
			return;
		}
		// Cleared before anything is built. If a later step throws, close() can still release
		// every cursor and component created so far, because it checks each field for null.
		isClosed = false;
		this.loggingAcc = sqlAcc.getDb().getCursor();
		this.loggingBuddy = new LoggingBuddy(loggingAcc);
		this.artElePairLoaderAcc = sqlAcc.getDb().getCursor();
		// createArtElePairLoader may be overridden. A null result is logged and turned into a
		// RuntimeException, and the instance is left open for close().
		this.artElePairLoader = createArtElePairLoader(artElePairLoaderAcc);
		if (artElePairLoader == null) {
			if (isLogging()) {
				loggingHandler.log("Could not create article-element pair loader (element pickup).");
			}
			throw new RuntimeException("Could not create article-element pair loader(element pickup).");
		}
		this.elementVoter = createElementVoter();
		this.articlePairLoaderAcc = sqlAcc.getDb().getCursor();
		this.articlePairLoader = createArticlePairLoader(articlePairLoaderAcc);
		if (articlePairLoader == null) {
			if (isLogging()) {
				loggingHandler.log("Could not create article pair loader (element pickup).");
			}
			throw new RuntimeException("Could not create article pair loader (element pickup).");
		}
		this.articleProviderAcc = sqlAcc.getDb().getCursor();
		this.articleProvider = new ArticleProvider(articleProviderAcc, new int[]{18}, 1000);
		this.articleVoter = createArticleVoter();
		// The copier is created last because it takes the article pair loader, the article voter
		// and the logging buddy created before it.
		this.elementCopierAcc = sqlAcc.getDb().getCursor();
		this.elementCopier = createElementCopier(elementCopierAcc);
	}


	/**
	* Creates the element copier component.
	*/
	private ElementCopier createElementCopier(SQLAccess sqlAcc) throws ComoException {
		return new ElementCopier(sqlAcc, settings, dataSettings, loggingHandler, errorHandler,
			dataHandler, statisticHandler, loggingBuddy, articlePairLoader, articleVoter);
	}


	/**
	* Creates the article pair loader which gives the source articles assigned to a target article.
	*/
	private IArticlePairLoader createArticlePairLoader(SQLAccess sqlAcc) throws ComoException {
		return new SourceArticleLoder(sqlAcc, settings.getArticleKey(), dataSettings, settings.getSourceCatalogFilterMode());
	}


	/**
	* Creates the element voter component. Only the element with the most recent key is returned.
	*/
	private IArtElementVoter createElementVoter() {
		return new MaxKeyArtElementVoter();
	}


	/**
	* Creates the article voter component. Only the article with the most recent key is returned.
	*/
	private IArticleVoter createArticleVoter() {
		return new MaxKeyArticleVoter();
	}


	/**
	* Closes all 'sub components', database cursors.
	*/
	public void close() {
		// Each component is closed before its own cursor, and every field is set to null so that a
		// later open() rebuilds everything.
		if (isClosed) {
			return;
		}
		isClosed = true;
		if (artElePairLoader != null) {
			artElePairLoader.close();
			artElePairLoader = null;
		}
		if (artElePairLoaderAcc != null) {
			artElePairLoaderAcc.close();
			artElePairLoaderAcc= null;
		}
		if (articlePairLoader != null) {
			articlePairLoader.close();
			articlePairLoader = null;
		}
		if (articlePairLoaderAcc != null) {
			articlePairLoaderAcc.close();
			articlePairLoaderAcc = null;
		}
		if (loggingAcc != null) {
			loggingAcc.close();
			loggingAcc = null;
		}
		// ArticleProvider is only dropped, not closed. Its cursor is closed in the next step.
		if (articleProvider != null) {
			articleProvider = null;
		}
		if (articleProviderAcc != null) {
			articleProviderAcc.close();
			articleProviderAcc = null;
		}
		if (elementCopier != null) {
			elementCopier.close();
			elementCopier = null;
		}
		if (elementCopierAcc != null) {
			elementCopierAcc.close();
			elementCopierAcc = null;
		}
		dataSettings = null;
		loggingBuddy = null;
		elementVoter = null;
		articleVoter = null;
	}


	/**
	* Creates and returns the required 'ArtElePairLoader' for the element pickup process.
	* This method can be overridden.
	* @param sqlAcc the database accessor, that must be used to create the loader.
	* @return the ArtElePairLoader.
	*/
	public IArtElePairLoader createArtElePairLoader(SQLAccess sqlAcc) throws ComoException {
		ArtElePairLoaderFactory factory = new ArtElePairLoaderFactory(sqlAcc, settings, dataSettings);
		return factory.createArtElePairLoder();
	}


	/* Artkey sourceprokey pairs can be notified in multiple flush processes.  */


	void beginProcessingArtElePairs() throws ComoException {
		// Discards pending pairs left from an earlier batch. assignedArticle is kept.
		this.currentArtSourceElementPairs.clear();
	}


	/**
	 * On abort the pending group is dropped without copying. Otherwise the last group is flushed
	 * here, because no later pair with a different target exists to trigger its flush.
	 */
	void endProcessingArtElePairs(boolean aborted) throws ComoException {
		if (aborted && isLogging()) {
			loggingHandler.log("Element pickup has been aborted.");
		}
		if (aborted) {
			this.currentArtSourceElementPairs.clear();
		} else {
			flushArticleElementPairs();
		}
	}


	boolean processArtElePair(ArtKeyObj targetArticleKey, ProKeyObj sourceElementKey) throws ComoException {
		// Pairs for a target already assigned by an earlier flush are ignored, and the call still
		// returns true.
		if (assignedArticle.contains(targetArticleKey)){
			return true;
		}
		// Grouping relies on pairs for one target arriving one after another. Example: for (A,e1),
		// (A,e2), (B,e3), the arrival of e3 finds two pending pairs for A, which are flushed
		// before e3 starts B's group.
		boolean flush = currentArtSourceElementPairs.size() > 0 &&
			currentArtSourceElementPairs.getTargetArticle(0).getArtkeyi() != targetArticleKey.getArtkeyi();
		if (flush) {
			flushArticleElementPairs();
		}
		// Added after any flush, so the pending group never mixes target articles.
		currentArtSourceElementPairs.add(sourceElementKey, targetArticleKey);
		if (isLogging()) {
			StringBuilder buf = new StringBuilder("Article-Element pair found. Source=");
			buf.append(sourceElementKey.getProkeyi());
			buf.append('[');
			buf.append(loggingBuddy.getCatalogVariantName(sourceElementKey.getProkavkeyi()));
			buf.append("] Target=");
			buf.append(targetArticleKey.getArtkeyi());
			buf.append('[');
			buf.append(loggingBuddy.getCatalogVariantName(targetArticleKey.getArtkavkeyi()));
			buf.append(']');
			loggingHandler.log(buf.toString());
		}
		return true;
	}


	/* Copies the (target article -> source elements) pairs. */

	private void flushArticleElementPairs() throws ComoException {
		// Called both when the target changes and at the end of a batch. With nothing pending it
		// does nothing.
		if (this.currentArtSourceElementPairs.isEmpty()) {
			return;
		}
		// Vote all article - element pairs
		DestArtSourceElements articles = this.elementVoter.vote(this.currentArtSourceElementPairs);
		// The voter may drop every pair. Nothing is copied then, and the pending pairs are
		// cleared.
		if (articles.isEmpty()) {
			if (isLogging()) {
				loggingHandler.log("All (target article - source elements) pairs have been discarded by the voter (Max element key).");
			}
			this.currentArtSourceElementPairs.clear();
			return;
		}
		// Only the voted pairs are copied. The change log grows with each flush, so the log
		// returned by pickup() covers every group of the call.
		this.elementCopier.copy(articles);
		this.changes.getNewProKeys().addAll(elementCopier.getNewElements());
		this.changes.getUpdProKeys().addAll(elementCopier.getUpdatedElements());
		// Recording assigned targets makes processArtElePair skip any further pairs for them.
		List<ArtKeyObj> assignedArtKeys = elementCopier.getAssignedArticle();
		if (assignedArtKeys.size() != 0) {
			for (int j=0;j<assignedArtKeys.size();j++) {
				ArtKeyObj artKey = assignedArtKeys.get(j);
				if (!this.assignedArticle.contains(artKey)) {
					this.assignedArticle.add(artKey);
				}
			}
		}
		// Cleared only after a successful copy. If copy throws, the pending pairs stay until the
		// next beginProcessingArtElePairs or abort.
		this.currentArtSourceElementPairs.clear();
	}
}
