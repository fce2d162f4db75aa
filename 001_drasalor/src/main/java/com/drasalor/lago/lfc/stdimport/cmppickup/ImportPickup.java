/*
 * Runs component pickup for one element into a set of target variants, choosing source catalogs
 * per variant through a SourceCatalogLoader. setCatalogType and setTargetCatalog configure the
 * loader and the target catalog first; changing the catalog type resets the target catalog.
 * pickupComponents groups variants by the catalogs found for their import key and runs pickupImpl
 * per group. Groups that produce no new or updated components are run again against all assigned
 * catalogs, and each group's change log is merged into one result. findOldPro reuses the same
 * source catalogs with an element-pair loader and OldEleNotificator to pick a source element, and
 * pickingUp is a hook called before each pickup.
 */
package com.drasalor.lago.lfc.stdimport.cmppickup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.ComponentPickup;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.ElementPairLoaderFactory;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.elementpairs.IElementPairLoader;
import com.drasalor.lago.lfc.pickup.component.elementpairs.INotificator;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImportPickup {
	final private static String emptyStr = "";
	/**
	 * Distinct variant keys seen for one source element key, collected through addUni.
	 */
	private static class OldProVars implements CMHashable {
		private int proKey;
		private IntArray variants;
		
		OldProVars(int proKey) {
			this.proKey = proKey;
			variants = new IntArray();
		}
		
		public int getCMHash() {
			return proKey;
		}
		
		void addVariant(int kavKey) {
			variants.addUni(kavKey);
		}
		
		int varCount() {
			return variants.size();
		}
	}
	
	/**
	 * Collects source elements whose key differs from the target. end picks the one with the most
	 * distinct variants, and on a tie the larger key wins. For example, pro 7 and pro 9 with 2
	 * variants each give 9, but pro 5 with 3 variants would win. An aborted run or no collected
	 * pairs leaves 0.
	 */
	private static class OldEleNotificator implements INotificator {
		CMHash<OldProVars> proHash;
		int oldEleKey;
		
		OldEleNotificator() {
			oldEleKey = 0;
			proHash = new CMHash<OldProVars>();
		}
		
		private void clear() {
			oldEleKey = 0;
			proHash.clear();
		}
		
		private int getSourceElement() {
			return oldEleKey;
		}
		
		public void begin() {
			clear();
		}
		
		public void end(boolean aborted) {
			oldEleKey = 0;
			if (!aborted) {
				int maxCount = 0;
				Iterator<OldProVars> proIter = proHash.getIterator();
				while (proIter.hasNext()) {
					OldProVars oldProVars = proIter.next();
					if (oldProVars.varCount() > maxCount) {
						oldEleKey = oldProVars.proKey;
						maxCount = oldProVars.varCount();
					} else if ((oldProVars.varCount() == maxCount) && (oldEleKey < oldProVars.proKey)) {
						oldEleKey = oldProVars.proKey;
					}
				}
			}
		}
			
		public boolean process(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) {
			// Pairs whose source and target share the element key are ignored, so only other
			// elements can be chosen.
			if (sourceElementKey.getProkeyi() != targetElementKey.getProkeyi()) {
				OldProVars oldProVars = proHash.find(sourceElementKey.getProkeyi());
				if (oldProVars == null) {
					oldProVars = new OldProVars(sourceElementKey.getProkeyi());
					proHash.add(oldProVars);
				}
				oldProVars.addVariant(sourceElementKey.getProkavkeyi());
			}
			return true;
		}
	}
	
	private final SQLAccess acc;
	private final Settings pickupSettings;
	private final ILoggingHandler loggingHandler;
	private final IErrorHandler errorHandler;
	private final IDataHandler dataHandler;
	private final IStatisticHandler statisticHandler;
	
	private final SourceCatalogLoader catalogLoader;
	
	private KtyKeyObj catalogTypeKey;
	private KatKeyObj targetCatalogKey;
	
	/**
	 * Constructor of ImportPickup.
	 * 
	 * @param acc              database access object for SQL operations
	 * @param pickupSettings   central pickup settings
	 * @param errorHandler     handler for errors during pickup
	 * @param loggingHandler   handler for logging output
	 * @param dataHandler      handler to perform database operations
	 * @param statisticHandler statistic handler
	 */
	public ImportPickup(SQLAccess acc, Settings pickupSettings, 
										 IErrorHandler errorHandler,
										 ILoggingHandler loggingHandler,
										 IDataHandler dataHandler,
										 IStatisticHandler statisticHandler) {
		this.acc = acc;
		this.pickupSettings = pickupSettings;
		this.loggingHandler = loggingHandler;
		this.errorHandler = errorHandler;
		this.dataHandler = dataHandler;
		this.statisticHandler = statisticHandler;
		catalogLoader = new SourceCatalogLoader(acc);
	}
	
	/**
	 * The loader is told only when the type actually changes or either key is null. Clearing
	 * targetCatalogKey makes the next setTargetCatalog call forward its key to the loader even if
	 * it is the same as before.
	 */
	public final void setCatalogType(KtyKeyObj catalogTypeKey) {
		if (this.catalogTypeKey == null || catalogTypeKey == null
				|| !this.catalogTypeKey.equals(catalogTypeKey)) {
			this.catalogTypeKey = catalogTypeKey;
			this.targetCatalogKey = null;
			catalogLoader.setCatalogType(catalogTypeKey);
		}
	}
	
	public final void setTargetCatalog(KatKeyObj catalogKey) {
		if (this.targetCatalogKey == null || catalogKey == null
				|| !this.targetCatalogKey.equals(catalogKey)) {
			this.targetCatalogKey = catalogKey;
			catalogLoader.setTargetCatalog(targetCatalogKey);
		}
	}
	
	/**
	 * When skipPickupForElementsWithoutExistingPage is set and the element has no document, an
	 * empty change log is returned after logging. A null or empty targetVariants list also yields
	 * an empty log. catalogImportKeys, when given, must match targetVariants by index, and a
	 * variant listed twice throws.
	 */
	public final SynchronizeChangeLog pickupComponents(int elementKey, List<KavKeyObj> targetVariants, 
														List<String> catalogImportKeys, boolean onlyUpdateComponentsFromList,
														boolean textUpdate, Set<KomKeyObj> updateComponentsList,
														boolean isOmnActivated, boolean skipPickupForElementsWithoutExistingPage)
			throws ComoException {
		SynchronizeChangeLog changeLog = new SynchronizeChangeLog();
		if (skipPickupForElementsWithoutExistingPage){
			DocumentLoader docLoader = new DocumentLoader(acc);
			DokKeyObj[] docsForPro = docLoader.getDocuments(elementKey);
			if (docsForPro == null || docsForPro.length == 0){
				String msg = "For element " + elementKey + " no document is existing in any variant. Component pickup skipped.";
				if (loggingHandler != null){
					loggingHandler.log(msg);
				} else {
					Logger.APPLICATION.log(msg);
				}
				return changeLog;
			}
		}
		
		if (targetVariants != null && ! targetVariants.isEmpty()) {
			if (catalogImportKeys != null && catalogImportKeys.size() != targetVariants.size()) {
				throw new ComoException(
						"Catalog import key list must be null or have the same size as the list of target variants.",
						ErrorType.PICKUP_INVALID_CATALOG_IMPORTKEYS);
			}
			// group variants by catalog import key

			SourceCatalogMapping importKeyMapping = new SourceCatalogMapping();
			SourceCatalogMapping defaultMapping = new SourceCatalogMapping();

			Set<KavKeyObj> processedVariants = new HashSet<KavKeyObj>();
			for (int i = 0; i < targetVariants.size(); i++) {
				KavKeyObj curVariantKey = targetVariants.get(i);
				if (processedVariants.contains(curVariantKey)) {
					throw new ComoException("Each target variant must be specified once. (" + curVariantKey.toString() + ")",
							ErrorType.PICKUP_TARGET_VARIANT_SPECIFIED_TWICE);
				}
				processedVariants.add(curVariantKey);

				// A null key list, a null or empty key, or a key with no catalogs sends the
				// variant to defaultMapping, which uses all assigned catalogs.
				String curImportKey = (catalogImportKeys != null) ? catalogImportKeys.get(i) : emptyStr;
				List<KatKeyObj> sourceCatalogs;
				if (curImportKey != null && curImportKey.length() > 0) {
					sourceCatalogs = catalogLoader.getCatalogByImportKey(curImportKey);
				} else {
					sourceCatalogs = null;
				}

				if (sourceCatalogs != null && sourceCatalogs.size() > 0) {
					importKeyMapping.add(curVariantKey, sourceCatalogs);
				} else {
					// variants without catalog import key will be picked up from
					// all assigned catalogs
					defaultMapping.add(curVariantKey, catalogLoader.getAssignedCatalogs());
				}
			}

			// pick up from the catalogs found by import key
			for (int i = 0; i < importKeyMapping.size(); i++) {
				List<KavKeyObj> curTargetVariants = importKeyMapping.getTargetVariants(i);
				List<KatKeyObj> curSourceCatalogs = importKeyMapping.getSourceCatalogs(i);
				SynchronizeChangeLog curChangeLog = pickupImpl(elementKey, curTargetVariants, curSourceCatalogs,
						onlyUpdateComponentsFromList, updateComponentsList, false);

				// A group that produced no change is queued in defaultMapping. Because that loop
				// runs afterwards, these variants get a second pickup against all assigned
				// catalogs.
				if (isRepeatPickup(curChangeLog)) {
					// new pickup with all assigned catalogs for target variants
					defaultMapping.add(curTargetVariants, catalogLoader.getAssignedCatalogs());
				}
				if (curChangeLog != null) {
					changeLog.add(curChangeLog);
				}
			}

			for (int i = 0; i < defaultMapping.size(); i++) {
				List<KavKeyObj> curTargetVariants = defaultMapping.getTargetVariants(i);
				List<KatKeyObj> curSourceCatalogs = defaultMapping.getSourceCatalogs(i);
				// An empty catalog list is replaced by null, so pickupImpl adds no source catalogs
				// to the settings.
				if (curSourceCatalogs.isEmpty()) {
					curSourceCatalogs = null;
				}
				SynchronizeChangeLog curChangeLog = pickupImpl(elementKey, curTargetVariants, curSourceCatalogs,
						onlyUpdateComponentsFromList, updateComponentsList, false);
				if (curChangeLog != null) {
					changeLog.add(curChangeLog);
				}
			}
		}

		return changeLog;
	}
	
	/**
	 * Returns the source element chosen by OldEleNotificator for proKey in catalog katKey and the
	 * given variants, searching all assigned catalogs, or 0 when none is found. The loader is
	 * closed even if load throws, and a factory that yields no loader makes this throw.
	 */
	public int findOldPro(int proKey, int katKey, KavKeyObj[] kavKeys)
			throws ComoException {

		int oldProKey = 0;
		DataSettings dataSettings = new DataSettings(new KatKeyObj(katKey), true,
				   							      true);
		dataSettings.addTargetElement(proKey);
		dataSettings.addTargetVariants(kavKeys);
		List<KatKeyObj> sourceCatalogs = catalogLoader.getAssignedCatalogs();
		if (sourceCatalogs != null) {
			for (int idx = 0; idx < sourceCatalogs.size(); ++idx) {
				dataSettings.addSourceCatalog(sourceCatalogs.get(idx));
			}
		}

		OldEleNotificator notificator = new OldEleNotificator();
		ElementPairLoaderFactory factory = new ElementPairLoaderFactory(acc,
                    														pickupSettings,
                    														dataSettings,
                    														null);
		IElementPairLoader loader = factory.createElementPairLoader();
		if (loader != null) {
			try {
				loader.load(notificator);
			} finally {
				loader.close();
			}
			oldProKey = notificator.getSourceElement();
		} else {
			throw new ComoException(
					"Invalid pickup settings. Please check central configuration.",
					ErrorType.UNDEFINED);
		}

		return oldProKey;
	}
	
	/**
	 * Calls the pickingUp hook, builds DataSettings for the current targetCatalogKey, and runs one
	 * ComponentPickup that is closed in every case. coreTextUpdate is true whenever
	 * updateComponentsList has entries. When onlyUpdateComponentsFromList is set,
	 * updateComponentsList must not be null, because its toArray call would throw.
	 */
	private final SynchronizeChangeLog pickupImpl(int elementKey, List<KavKeyObj> targetVariants, 
					List<KatKeyObj> sourceCatalogs, boolean onlyUpdateComponentsFromList, 
					Set<KomKeyObj> updateComponentsList, boolean useKlingelTranslationElements)
			throws ComoException {

		pickingUp(elementKey, targetVariants, sourceCatalogs);
		
		SynchronizeChangeLog changeLog = null;
		ComponentPickup pickup = new ComponentPickup(acc, pickupSettings, errorHandler, loggingHandler, dataHandler, statisticHandler);
		boolean coreTextUpdate = false;
		if (updateComponentsList != null && updateComponentsList.size() > 0)
			coreTextUpdate = true;
		
		
		DataSettings dataSettings = new DataSettings(targetCatalogKey, true, false,
				coreTextUpdate, true);
		
				dataSettings.addTargetElement(elementKey);
				
		for (int i = 0; i < targetVariants.size(); i++) {
			dataSettings.addTargetVariant(targetVariants.get(i));
		}
		dataSettings.setUseKlingelTranslationElements(useKlingelTranslationElements);
		if (sourceCatalogs != null) {
			for (int i = 0; i < sourceCatalogs.size(); i++) {
				dataSettings.addSourceCatalog(sourceCatalogs.get(i));
			}
		}
		if (onlyUpdateComponentsFromList) {
			dataSettings.addTargetComponents(updateComponentsList.toArray(new KomKeyObj[updateComponentsList.size()]));
			dataSettings.setOnlyUpdateTargetComponents(true);
		}
		try {
			changeLog = pickup.pickup(dataSettings);
		} finally {
			pickup.close();
		}

		return changeLog;
	}
	
	/**
	 * A null log, or a log with neither updated nor new component keys, counts as a pickup that
	 * found nothing.
	 */
	protected boolean isRepeatPickup(SynchronizeChangeLog changeLog) {
		return changeLog == null || (changeLog.getUpdCmpKeys().isEmpty() && changeLog.getNewCmpKeys().isEmpty());
	}

	/**
	 * Runs at the start of every pickupImpl call with that group's variants and catalogs; the
	 * catalogs may be null. It does nothing here.
	 */
	protected void pickingUp(int elementKey, List<KavKeyObj> targetVariants,
			List<KatKeyObj> sourceCatalogs) {
		// OVERRIDE IN CHILD CLASS
	}
}
