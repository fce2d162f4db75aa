/*
 * Copies components from source elements onto target elements and records every change in a
 * SynchronizeChangeLog. An element pair loader streams source/target element pairs through a
 * notificator, which calls beginProcessingElementPairs, processElementPair and
 * endProcessingElementPairs. Pairs are buffered per target element, and each full group is
 * flushed. A flush asks the configured voter which sources to keep, copies their components, and
 * can then copy image assignments, element fields, article order and legend elements. Database
 * cursors are allocated lazily by pickup through open and released by close, and history sync of
 * new or updated components runs after all pairs are handled.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentUpdater;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCopier;
import com.drasalor.lago.lfc.pickup.articlelinks.LinkedArticlePickup;
import com.drasalor.lago.lfc.pickup.comphistorycopier.CompHistoryCopier;
import com.drasalor.lago.lfc.pickup.comphistorycopier.CompSyncDataProvider;
import com.drasalor.lago.lfc.pickup.component.copier.ComponentCopier;
import com.drasalor.lago.lfc.pickup.component.elementpairs.IElementPairLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.INotificator;
import com.drasalor.lago.lfc.pickup.component.elementvoter.AllElementsVoter;
import com.drasalor.lago.lfc.pickup.component.elementvoter.ElementVoterChain;
import com.drasalor.lago.lfc.pickup.component.elementvoter.ISourceElementVoter;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.MaxKeyElementVoter;
import com.drasalor.lago.lfc.pickup.component.elementvoter.MostRecentlyChangedElementVoter;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SameElementLayoutVoter;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.DefaultLoggingHandler;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance holds four cursors of its own while open, so callers must call close after pickup;
 * finalize only logs and closes as a fallback.
 */
public class ComponentPickup {
		
	/**
	 * These flags are sticky within one pickup run: any flush whose copier reports a mismatch sets
	 * them, and pickup resets both to false at its start.
	 */
	private boolean infoBlobMismatch;
	private boolean infoRawTextMismatch;
	
	/**
	 * Holds the pairs of a single target element. processElementPair flushes when the target key
	 * changes, so pairs for one target are grouped only if the loader delivers them consecutively.
	 */
	private final SourceElements currentElementPairs;
	
	/**
	 * Starts true, so the first pickup call opens the cursors; open and close both return at once
	 * when already in the requested state.
	 */
	private boolean isClosed;
	
	private final SQLAccess sqlAcc;
	
	private final Settings settings;
	
	private final ILoggingHandler loggingHandler;
	private final IErrorHandler errorHandler;
	private final IDataHandler dataHandler;
	private final IStatisticHandler statisticHandler;
	
	private LoggingBuddy loggingBuddy;
	
	private IElementPairLoader elementPairLoader;
	private ISourceElementVoter elementVoter;
	private ComponentCopier copier;
	private LegendenElementHelper legendenElementHelper;
	
	/**
	 * Only valid during a pickup call: pickup assigns it, and both pickup's finally block and
	 * close set it back to null.
	 */
	private DataSettings dataSettings;
	
	/**
	 * A fresh log is created by each pickup call and returned to its caller; flushes and the
	 * history sync both read or extend it.
	 */
	private SynchronizeChangeLog changes;
	
	/**
	 * These helpers use the shared sqlAcc rather than a private cursor and live as long as the
	 * instance.
	 */
	private ArticleAssignmentLoader aezLoader;
	private ArticleAssignmentUpdater aezUpdater;
	private DataSetLoader loader;
	
	//for "set layout saved only once"
	private Set<Integer> handledGlobalElementsForLayoutSavedFlag;
	
	//own SQLAccess instances
	private SQLAccess elementPairLoaderAcc;
	/**
	 * Each cursor is taken from sqlAcc's database in open and closed and nulled in close.
	 */
	private SQLAccess elementVoterAcc;
	private SQLAccess loggingAcc;
	private SQLAccess componentCopierAcc;
		
	/**
	 * Handlers may be null: logging goes through isLogging, which treats a null handler as logging
	 * off, and errorHandler is checked before use. No cursors are opened here.
	 */
	public ComponentPickup( SQLAccess sqlAcc, Settings settings, IErrorHandler errorHandler, ILoggingHandler loggingHandler, 
			IDataHandler dataHandler, IStatisticHandler statisticHandler ) {
		
		this.sqlAcc = sqlAcc;
		this.settings = settings;
		
		this.loggingHandler = loggingHandler;
		this.errorHandler = errorHandler;
		this.dataHandler = dataHandler;
		this.statisticHandler = statisticHandler;
		
		this.currentElementPairs = new SourceElements();
		isClosed = true;
		
		aezLoader = new ArticleAssignmentLoader( sqlAcc );
		aezUpdater = new ArticleAssignmentUpdater( sqlAcc );
		loader = new DataSetLoader( sqlAcc ); 
		
		handledGlobalElementsForLayoutSavedFlag = new HashSet<Integer>();
	}
	
	
	/**
	 * creates appropriate DataSettings for the given targetCatalog
	 * and runs the Component Pickup 
	 * 
	 * @param settings serialized pickup settings
	 * @param targetCatalog
	 * @param targetVariants, a target catalog plus variants OR instead only targetElements can be passed, a subset of target components which shall be filled with components	 
	 * @param targetElements
	 * @param sourceCatalogs
	 * 	 
	 * @throws ComoException
	 */
	public DataSetKey[] pickupComponents( AbstractDataSet[] settings, KatKeyObj targetCatalog, KavKeyObj targetVariants[], int[] targetElements, 
			KatKeyObj sourceCatalogs[]) throws ComoException {
		// Copies the array into a list, the form SettingsSerializer.deserialize takes.
		List<AbstractDataSet> stream = new ArrayList<AbstractDataSet>();
		stream.addAll(Arrays.asList(settings));
		
		Settings deserializedSettings = SettingsSerializer.deserialize(stream);
		// Only CatalogFilterMode.ASSIGNED keeps the target catalog among the source catalogs;
		// every other mode removes it.
		boolean removeTargetCatalogFromSourceCatalogs = true;
		if (deserializedSettings.getSourceCatalogFilterMode().equals(CatalogFilterMode.ASSIGNED)) removeTargetCatalogFromSourceCatalogs = false;
		DataSettings dataSettings = new DataSettings( targetCatalog, removeTargetCatalogFromSourceCatalogs, true );
		if (targetElements != null) {
			dataSettings.addTargetElements(targetElements);
		}
		if (targetVariants != null) {
			dataSettings.addTargetVariants(targetVariants);
		}
		if (sourceCatalogs != null) {
			dataSettings.addSourceCatalogs(sourceCatalogs);
		}
		
		LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		
		DataSetKey[] returnKeyObjects = null;
		ComponentPickup componentPickup = null;
		try {
			// Runs on a separate instance built from the deserialized settings, with a
			// DefaultLoggingHandler and no error, data or statistic handler, so this instance's
			// own state is not touched.
			componentPickup = new ComponentPickup(sqlAcc, deserializedSettings, null, new DefaultLoggingHandler(), null, null);
			SynchronizeChangeLog cmpPickupChangeLog = componentPickup.pickup(dataSettings);
			returnKeyObjects = cmpPickupChangeLog.toDataSetArray();
		} finally {
			if ( componentPickup != null ) {
				componentPickup.close();
			}
		}
		return returnKeyObjects;	
	}
	
	/**
	 * Fallback for instances left open: it logs the fact and calls close, which does nothing if
	 * close already ran.
	 */
	@Override
	public void finalize() {
		Logger.APPLICATION.info("An instance of ComponentPickup has not been closed");
		close();
	}
	
	
	/**
	 * Needs dataSettings to be assigned, because the copier and the voter read it, so it is only
	 * called from pickup after that assignment.
	 */
	private void open() throws ComoException, RuntimeException {
		if ( !isClosed ) {
			return;
		}
		
		// The flag is cleared before any cursor is taken, so if a later step throws, close still
		// releases whatever was already allocated.
		isClosed = false;
		
		loggingAcc = sqlAcc.getDb().getCursor();
		loggingBuddy = new LoggingBuddy( loggingAcc );
		
		elementPairLoaderAcc = sqlAcc.getDb().getCursor();
		elementVoterAcc = sqlAcc.getDb().getCursor();
		componentCopierAcc = sqlAcc.getDb().getCursor();
		
		elementVoter = createElementVoter( elementVoterAcc );
		if ( elementVoter == null ) {
			if ( isLogging() ) {
				loggingHandler.log("Could not create source element voter.");
			}
			// A null voter means no explicit element pairs were configured and the voting mode is
			// null or not one of the handled values.
			throw new RuntimeException("Could not create source element voter.");
		}
		// The copier is built from the DataSettings of the pickup call that opened the instance. A
		// later pickup on an instance that is still open keeps this copier.
		copier = new ComponentCopier( sqlAcc, settings.componentKey, settings.componentFilter, settings.componentCategoryFilter, settings.componentUpdateSettings, dataSettings.getTargetVariants(), errorHandler, 
				loggingBuddy,loggingHandler, dataHandler, statisticHandler, settings.keepComponentPlacement, settings.isIgnoreKavForGlobalCmp(), dataSettings.isOnlyUpdateTargetComponents(), dataSettings.isTextUpdate(),dataSettings.isUseKlingelTranslationElements(), dataSettings.getTargetComponents(), (settings.getPageFrom() > 0 || settings.getPaginaFrom() > 0),
				settings.copyComponentDimensions, settings.correctElementPosition);
		// Components are unplaced exactly when keepComponentPlacement is false.
		copier.getCopier().getComponentCopySettings().unplaceComponent = !settings.keepComponentPlacement;
		// The helper is needed either for a non-empty legend element type name or for element
		// order sync; && binds tighter than ||, so sync alone is enough.
		if (settings.getLegendenElementTypeName() != null && settings.getLegendenElementTypeName().length() > 0 || settings.isSyncElementOrder()) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			KtyKeyObj catalogType = null;
			// The catalog type comes from the target catalog if one is set. Otherwise it follows
			// the first source variant in the collection's iteration order through its variant
			// type; with neither, it stays null.
			if (dataSettings.getTargetCatalog() != null) {
				KatData katData= (KatData)loader.load(dataSettings.getTargetCatalog());
				catalogType = new KtyKeyObj(katData.getKatktykeyi());
			}
			else if (dataSettings.getSourceVariants() != null && dataSettings.getSourceVariants().size() > 0) {
				KavKeyObj kav = dataSettings.getSourceVariants().toArray(new KavKeyObj[0])[0];
				KavData kavData = (KavData) loader.load(kav);
				KvtData kvtData = (KvtData) loader.load(new KvtKeyObj(kavData.getKavkvtkeyi()));
				catalogType = new KtyKeyObj(kvtData.getKvtktykeyi());
			}
			legendenElementHelper = new LegendenElementHelper(sqlAcc, catalogType, settings.getLegendenElementTypeName(), copier, settings.componentFilter.isPickupGlobalCmps(), loggingHandler);
		}
		
		// Created last because the factory receives legendenElementHelper, which must already
		// exist.
		elementPairLoader = createElementPairLoader( elementPairLoaderAcc );
		if ( elementPairLoader == null ) {
			if ( isLogging() ) {
				loggingHandler.log("Could not create element pair loader.");
			}
			throw new RuntimeException("Could not create element pair loader.");
		}

	}
	
	/**
	 * Closes the copier and the pair loader before the cursors they were given, then drops the
	 * per-run objects so the next open rebuilds them.
	 */
	public void close() {
		if ( isClosed ) {
			return;
		}
		isClosed = true;
		
		if ( copier != null ) {
			copier.close();
		}
		if ( elementPairLoader != null ) {
			elementPairLoader.close();
			elementPairLoader = null;
		}
		
		if ( componentCopierAcc != null ) {
			componentCopierAcc.close();
			componentCopierAcc = null;
		}
		if ( elementVoterAcc != null ) {
			elementVoterAcc.close();
			elementVoterAcc = null;
		}
		if ( elementPairLoaderAcc != null ) {
			elementPairLoaderAcc.close();
			elementPairLoaderAcc = null;
		}
		if ( loggingAcc != null ) {
			loggingAcc.close();
			loggingAcc = null;
		}
		
		dataSettings = null;
		loggingBuddy = null;
		elementPairLoader = null;
		elementVoter = null;
	}
	
	public boolean isBlobMismatch() {
		return infoBlobMismatch;
	}
	
	public boolean isRawTextMismatch() {
		return infoRawTextMismatch;
	}
	
	/**
	 * Per-run state is reset before the lazy open so that open sees this call's DataSettings. Any
	 * Throwable is logged; a ComoException is rethrown unchanged and anything else is wrapped in a
	 * ComoException of type UNDEFINED. The finally block still logs the summary with the counts
	 * gathered so far, and the cursors stay open until close.
	 */
	public SynchronizeChangeLog pickup( DataSettings data ) throws ComoException {
		try {
			dataSettings = data;
			changes = new SynchronizeChangeLog();
			
			infoBlobMismatch = false;
			infoRawTextMismatch = false;
			
			if ( isClosed ) {
				open();
			}
			
			logProlog();
			
			doPickup();
			runComponentHistorySync();
		} catch ( Throwable error ) {	
			String message = "A fatal error has occurred and component pickup has been terminated.";
			Logger.APPLICATION.error(message, error);
			if ( isLogging() ) {
				loggingHandler.log( message );
				loggingHandler.log( LoggingBuddy.getStackTrace( error ));
			}
			if ( error instanceof ComoException ) {
				throw (ComoException) error;
			} else {
				throw new ComoException( "", ErrorType.UNDEFINED, error );
			}
		} finally {
			logEpilog();
			
			dataSettings = null;
		} 
		
		return changes;
	}

	/**
	 * Runs only when the COMPONENT_HISTORY feature is visible. It uses the updated and new
	 * component keys collected by every flush of this run.
	 */
	private void runComponentHistorySync() throws ComoException {
		
		if (!LagoFeature.COMPONENT_HISTORY.isVisible()) {
			return;
		}

		CompHistoryCopier cmpSync = 
			new CompHistoryCopier(new CompSyncDataProvider(new LfcSqlAccessFactory(sqlAcc)), changes.getUpdCmpKeys(), changes.getNewCmpKeys(), loggingHandler);
		cmpSync.run();
		
	}


	//------------------------------------------------------------------------------------------------------------------------
	// LOGGING
	
	private boolean isLogging() {
		if ( loggingHandler == null ) {
			return false;
		}
		
		return loggingHandler.isLogging();
	}
	
	/**
	 * Reads dataSettings and loggingBuddy, so it must run after pickup has assigned the settings
	 * and opened the instance.
	 */
	private void logProlog() {
		if ( !isLogging() ) {
			return;
		}
		
		StringBuilder buf = new StringBuilder();
		buf.append("\nComponent pickup started!\n");
		buf.append("\n**** Configuration ****\n");
		buf.append( settings.toString() );
		buf.append("\n**** Data that is to be processed ****\n");
		buf.append( dataSettings.getLoggingInfo( loggingBuddy ) );
		
		loggingHandler.log( buf.toString() );
	}
	
	private void logEpilog() {
		if ( !isLogging() ) {
			return;
		}
		
		StringBuilder buf = new StringBuilder();
		// The heading and the counts are written as two separate log entries.
		loggingHandler.log("\nSummary:");

		buf.append("New components: ");
		buf.append(changes.getNewCmpKeys().size());
		buf.append("\nChanged components: ");
		buf.append(changes.getUpdCmpKeys().size());
		buf.append("\n\nComponent pickup completed.");
		
		loggingHandler.log( buf.toString() );
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	// PICKUP
	
	private void doPickup() throws ComoException {
		//find and compare element pairs
		INotificator notificator = new ElementPairNotificator( this );
		// The loader drives every flush through the notificator's callbacks into this instance;
		// all copying happens inside this call.
		elementPairLoader.load( notificator );
		
		if (settings.isSyncLinkedArticles()) {
			// Linked articles are synchronized only for the source elements the notificator passed
			// on, and are skipped when there are none.
			SourceElements sourceElements = ((ElementPairNotificator)notificator).getPassedSourceElements();
			if (sourceElements.size() > 0) {
				LinkedArticlePickup lnkSync = new LinkedArticlePickup(sqlAcc, changes);
				lnkSync.synchronizeLinkedArticles(sourceElements);
			}
		}
	}
	
	/**
	 * Takes the current settings, dataSettings and legend helper, so it must be called after the
	 * helper is set up in open.
	 */
	public IElementPairLoader createElementPairLoader( SQLAccess sqlAcc ) throws ComoException {
		ElementPairLoaderFactory factory = new ElementPairLoaderFactory(sqlAcc, settings, dataSettings, legendenElementHelper);
		return factory.createElementPairLoader();
	}
	
	/**
	 * Explicitly configured element pairs override the voting mode and always select every
	 * element. For example, VOTE_FOR_NEWEST_SAME_RAF builds a chain of SameElementLayoutVoter
	 * followed by MaxKeyElementVoter. A null or unhandled mode returns null, and open turns that
	 * into a RuntimeException.
	 */
	public ISourceElementVoter createElementVoter( SQLAccess sqlAcc ) {
		if(settings.getElementPairs() != null)
		{
			return new AllElementsVoter();
		}
		else if ( settings.elementVotingMode == null ) {
			return null;
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_ALL )) {
			return new AllElementsVoter();
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_NEWEST )) {
			return new MaxKeyElementVoter();
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_LAST_UPDATED )) {
			return new MostRecentlyChangedElementVoter( sqlAcc, dataSettings.isTextUpdate() );
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_ALL_SAME_RAF )) {
			return new ElementVoterChain( new SameElementLayoutVoter( sqlAcc ), new AllElementsVoter() );
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_NEWEST_SAME_RAF )) {
			return new ElementVoterChain( new SameElementLayoutVoter( sqlAcc ), new MaxKeyElementVoter() );
		} else if ( settings.elementVotingMode.equals( ElementVotingMode.VOTE_FOR_LAST_UPDATED_SAME_RAF )) {
			return new ElementVoterChain( new SameElementLayoutVoter( sqlAcc ), new MostRecentlyChangedElementVoter( sqlAcc, dataSettings.isTextUpdate() ));
		} else {
			return null;
		}
	}

	/**
	 * Drops any pairs left in the buffer before the loader starts delivering.
	 */
	void beginProcessingElementPairs() {
		currentElementPairs.clear();
	}
	
	/**
	 * On abort, buffered pairs are discarded without copying. Otherwise the last group is flushed,
	 * because no following target key will trigger the flush.
	 */
	void endProcessingElementPairs( boolean aborted ) throws ComoException {
		if ( aborted && isLogging()) {
			loggingHandler.log( "Component pickup has been aborted." );
		}
		
		if ( aborted ) {
			currentElementPairs.clear();
		} else {
			flushElementPairs();
		}
	}

	/**
	 * Example: pairs (S1,T5), (S2,T5), (S3,T7) arrive. The third call sees buffered target 5
	 * differ from 7, flushes S1 and S2 for T5, and then buffers S3. Targets are compared by
	 * prokeyi only, and the method always returns true.
	 */
	boolean processElementPair( ProKeyObj sourceElementKey, ProKeyObj targetElementKey ) throws ComoException {
		boolean flush = ( currentElementPairs.size() > 0 ) && ( currentElementPairs.getTargetElement( 0 ).getProkeyi() != targetElementKey.getProkeyi() );
		if ( flush ) {
			flushElementPairs();
		}
		
		currentElementPairs.add( sourceElementKey, targetElementKey );
		
		if ( isLogging() ) {
			StringBuilder buf = new StringBuilder("Element pair found. Source=");
			buf.append(sourceElementKey.getProkeyi());
			buf.append('[');
			buf.append(loggingBuddy.getCatalogVariantName(sourceElementKey.getProkavkeyi()));
			buf.append("] Target=");
			buf.append(targetElementKey.getProkeyi());
			buf.append('[');
			buf.append(loggingBuddy.getCatalogVariantName(targetElementKey.getProkavkeyi()));
			buf.append(']');
			loggingHandler.log(buf.toString());
		}
		
		return true;
	}
	
	/**
	 * An empty buffer is a no-op, so both endProcessingElementPairs and processElementPair may
	 * call this freely.
	 */
	private void flushElementPairs() throws ComoException {
		if ( currentElementPairs.isEmpty() ) {
			return;
		}

		//let the configured voter choose the source elements for the current target element
		SourceElements elements = elementVoter.vote( currentElementPairs );
		if ( elements.isEmpty()) {
			//element has been discarded by selected voter
			if ( isLogging() ) {
				loggingHandler.log( "All element pairs have been discarded by the voter." );
			}
			
			currentElementPairs.clear();
			return; 
		}
		
		// The copier's new and updated component keys and updated element keys are appended to
		// this run's change log.
		copier.copy( elements );
		changes.getNewCmpKeys().addAll( copier.getNewComponents() );
		changes.getUpdCmpKeys().addAll( copier.getUpdatedComponents() );
		changes.getUpdProKeys().addAll( copier.getUpdatedElements() );
		
		if ( copier.isBlobMismatch() ) {
			infoBlobMismatch = true;
		}
		if ( copier.isRawTextMismatch() ) {
			infoRawTextMismatch = true;
		}
		
		// Each source element's image assignments are copied at most once per flush, to the first
		// target met that lists it, since handledProKeys is local to this flush. A failure is
		// reported to errorHandler and the log and then rethrown, which ends the flush.
		if ( settings.copyElementImageAssignments && (elements.size() > 0) ) {
			MediaAssignmentCopier mediaAssignmentCopier = new MediaAssignmentCopier( sqlAcc );
			
			IntArray handledProKeys = new IntArray();
			for ( int i = 0; i < elements.size(); i++ ) {
				ProKeyObj targetElement = elements.getTargetElement(i);
				List<ProKeyObj> sourceElements = elements.getSourceElements(targetElement);
				for ( int j = 0; j < sourceElements.size(); j++ ) {
					int proKey = sourceElements.get(j).getProkeyi();
					if ( !handledProKeys.contains( proKey )) {
						handledProKeys.add( proKey );
						
						try {
							mediaAssignmentCopier.copyElement( proKey, targetElement.getProkeyi() );
						} catch ( ComoException error ) {
							String msg = "A fatal error coccurred while copying image assignments of element " + proKey + " to element " + targetElement.getProkeyi();
							if ( errorHandler != null ) {
								errorHandler.handleError( msg, error );
							}
							
							if ( isLogging()) {
								loggingHandler.log( msg );
								loggingHandler.log( LoggingBuddy.getStackTrace(error) );
							}
							
							throw error;
						}
					}
				}
			}
		}
		
		//copy element fields (names, order, article order, layout saved flag)
		copyElementFields(elements, settings.isCopyElementNames(), settings.isSyncElementOrder(), settings.isSyncArticleOrder(), settings.isCopyEleLayoutSaveFlag());
		
		//pickup legenden
		if (legendenElementHelper != null) {
			// The helper is re-initialized for every flush. Legend elements are copied only when a
			// type name is configured, since the helper may exist for order sync alone.
			legendenElementHelper.init(elements);
			if (settings.getLegendenElementTypeName() != null && settings.getLegendenElementTypeName().length() > 0) {
				ElementChangeLog eleChanges = legendenElementHelper.copyLegendenElements();
				changes.add(eleChanges);
			}
		}
		

		// Collects the copier's results again after the legend step, which was given the same
		// copier.
		changes.getNewCmpKeys().addAll( copier.getNewComponents() );
		changes.getUpdCmpKeys().addAll( copier.getUpdatedComponents() );
		changes.getUpdProKeys().addAll( copier.getUpdatedElements() );
				
		// Empties the buffer so the next target element starts a new group.
		currentElementPairs.clear();
	}
	
	/**
	 * Returns at once when all four options are off. For each target with sources, article order
	 * is synced first. The sources are then tried in order until one changes the target, and that
	 * change is recorded. All changed records are written in one update at the end.
	 */
	private void copyElementFields(SourceElements elements, boolean copyName, boolean copyElementOrder, boolean syncArticleOrder, boolean copyEleLayoutedFlag) throws ComoException {
		if (!copyName && !copyElementOrder && !syncArticleOrder && !copyEleLayoutedFlag) {
			return;
		}
			
		ElementArrayUpdater eleUpdater = new ElementArrayUpdater(sqlAcc, false, false, false, true);
		DataSetLoader loader = new DataSetLoader(sqlAcc);

		List<Element> originalElements = new ArrayList<Element>();
		List<Element> changedElements = new ArrayList<Element>();
		List<ProKeyObj> changedProKeys = new ArrayList<ProKeyObj>();
		List<AezKeyObj> changedAezKeys = new ArrayList<AezKeyObj>();
		
		for (int i = 0; i < elements.size(); i++) {
			ProKeyObj targetElement = elements.getTargetElement(i);
			
			if (targetElement == null) {
				continue;
			}

			List<ProKeyObj> currSourceElements = elements.getSourceElements(targetElement);
			
			if ( currSourceElements == null || currSourceElements.size() <= 0 ) {
				continue;
			}
			

			//Sync Aez Items for specific articles
			if ( currSourceElements.size() == 1 && syncArticleOrder && targetElement.getProkavkeyi() != 0 ) {
				List<AezData> targetAez = aezLoader.getAssignments( targetElement );
				List<AezData> sourceAez = aezLoader.getAssignments( currSourceElements.get(0) );
				
				AezData[] aezData = doSyncAez( 
						targetAez.toArray( new AezData[0] ), 
						sourceAez.toArray( new AezData[0] ));
				
				// The target is recorded as changed even when doSyncAez returns no assignments.
				changedProKeys.add(targetElement);
				for (AezData aez : aezData) {
					changedAezKeys.add(aez.createKeyObj());
				}
			}
			
			for (int j = 0; j < currSourceElements.size(); j++) {
				ProKeyObj copyFrom = currSourceElements.get(j);
				// A source element that cannot be loaded is skipped.
				ProData copyFromData = (ProData)loader.load(copyFrom);
				if(copyFromData == null)
				{
					continue; // source element could not be loaded - just skip
				}
				
				boolean elementChanged = false;
				ProData targetData = (ProData)loader.load(targetElement);
				// Legend elements are left alone when either the target or the source is one.
				if (legendenElementHelper != null && ((targetData != null && legendenElementHelper.isLegendenElement(targetData)) || legendenElementHelper.isLegendenElement(copyFromData))){
					continue;
				}
				
				//for global elements: set element layout saved only once for each element
				if (copyEleLayoutedFlag && ProFlags.isElementLayoutSaved(copyFromData.getProflgi())) {
					//if is global cmp
					if (targetElement.getProkavkeyi() == 0) {
						//only if not already processed
						if (handledGlobalElementsForLayoutSavedFlag.contains(targetElement.getProkeyi())) {
							//proceed with next target element
							break;
						} else {
							// The key is recorded before the variants are loaded, so later sources
							// and flushes for this element stop at the check above.
							handledGlobalElementsForLayoutSavedFlag.add(targetElement.getProkeyi());
							
							//get all kavs for this element
							ElementLoader eleLoader = new ElementLoader(sqlAcc);
							ProKeyObj[] targetDatasAllKavKeys = eleLoader.getAllElementVariants(targetElement.getProkeyi());
							ProData[] targetDatasAllKav = this.loader.loadAll(targetDatasAllKavKeys, ProData.class);
							
							//set layout saved for all kavs
							for (ProData t : targetDatasAllKav) {
								Element orig = new Element();
								orig.setElement(t.clone());
								
								int newProflgi = ProFlags.setElementLayoutSaved(t.getProflgi(), true);
								t.setProflgi(newProflgi);
								
								Element changed = new Element();
								changed.setElement(t.clone());
								
								originalElements.add(orig);
								changedElements.add(changed);
								changedProKeys.add(t.createKeyObj());
							}	
							//proceed with next target element - job is done
							break;
						}
					} else	{
						// For a variant-specific target, the flag is set on targetData and counted
						// as a change, to be written together with any order or name change below.
						if(targetData != null)
						{
							int newProflgi = ProFlags.setElementLayoutSaved(targetData.getProflgi(), true);
							targetData.setProflgi(newProflgi);
							elementChanged = true;
							Element changed = new Element();
							changed.setElement(targetData.clone());
						}
					}
				}//END OF ElementLayoutedSaved
				// A target that cannot be loaded ends the source loop for this target.
				if (targetData ==null)
					break;
					
				Element orig = new Element();
				orig.setElement(targetData.clone());

				if(copyElementOrder)
				{
					if(!(targetData.getPronums()==copyFromData.getPronums()))
					{
						targetData.setPronums((copyFromData.getPronums()));
						elementChanged = true;
					}
				}
				
				if (copyName) {
					if (!targetData.getProbezc().equals(copyFromData.getProbezc())) {
						targetData.setProbezc(copyFromData.getProbezc());
						elementChanged = true;
					}
				}

				// The first source that changes the target wins; the break stops later sources
				// from overwriting the values it copied.
				if (elementChanged) {
					Element changed = new Element();
					changed.setElement(targetData.clone());
					
					originalElements.add(orig);
					changedElements.add(changed);
					changedProKeys.add(targetElement);
					
					break;	
				}
			}
		}
		
		// The original and changed arrays are built in step, index for index, and the update runs
		// even when they are empty.
		eleUpdater.setElements(originalElements.toArray(new Element[originalElements.size()]), changedElements.toArray(new Element[changedElements.size()]));
		eleUpdater.update();
		
		ElementChangeLog changeLog = new ElementChangeLog();
		changeLog.addActivatedProKeys(changedProKeys.toArray(new ProKeyObj[changedProKeys.size()]));
		
		ArticleChangeLog artChangeLog = new ArticleChangeLog();
		artChangeLog.addChangedAezKeys(changedAezKeys.toArray(new AezKeyObj[changedAezKeys.size()]));
		
		// Both change logs are added on every call, even when they are empty.
		changes.add(artChangeLog);
		changes.add(changeLog);
	}
	
	/**
	 * Reorders the target's article assignments to follow the source's article order, then appends
	 * any remaining target assignments in their own order and renumbers the result. Example:
	 * source articles [A,B] and target assignments for [B,C,A] give the order [A,B,C].
	 */
	private AezData[] doSyncAez( AezData targetAez[], AezData sourceAez[] ) throws ComoException {
		// When either side has no assignments, nothing is renumbered and an empty array is
		// returned.
		if (targetAez == null || targetAez.length == 0 || sourceAez == null || sourceAez.length == 0) {
			return new AezData[0];
		}

		List<AezKeyObj> targetAezOrdered = new ArrayList<AezKeyObj>();
		
		for (int i = 0; i < sourceAez.length; i++) {
			for (int j = 0; j < targetAez.length; j++) {
				if (sourceAez[i].getAezartkeyi() == targetAez[j].getAezartkeyi()) {
					targetAezOrdered.add(targetAez[j].createKeyObj());
				}
			}
		}
		
		for (int j = 0; j < targetAez.length; j++) {
			AezKeyObj currOrigAez = targetAez[j].createKeyObj();
			if ( !targetAezOrdered.contains(currOrigAez)) {
				targetAezOrdered.add(currOrigAez);
			}
		}
		
		// The caller turns the returned records into the changed assignment keys for the article
		// change log.
		return aezUpdater.renumber( targetAezOrdered.toArray( new AezKeyObj[ targetAezOrdered.size() ] ));
	}
}
