package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.copy.ComponentArticleRecoder;
import com.drasalor.lago.lfc.component.copy.ComponentFTBoxRecoder;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.lfc.tools.BoundingBoxCalculator;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Klasse, die Components kopiert und updatet
 */
public final class ComponentCopier {
	// Component fields that are always read
	private static final int[]			fixedComponentFields		= {
			0, 1, 2, 6, 4, 8, 9, 10, 11, 12, 16, 24, 27, 28, 38, 16, 17, 23, 14, 15, 32, 31, 24, 35, 34 };

	// Database access
	private final SQLAccess				acc;

	// Loader for runtime data
	private final IMasterDataAccessor	runtimeData;

	// Loader for catalog info
	private final CatalogInfoAccessor	variantInfo;

	// Key definition, filters, settings and handlers
	private final ExternalKeyDef		componentKey;
	private final ComponentFilter		componentFilter;
	private final CategoryFilter		categoryFilter;
	private final ComponentUpdateSettings updateSettings;
	private final LoggingBuddy			loggingBuddy;
	private final ILoggingHandler		loggingHandler;
	private final IDataHandler			dataHandler;
	private final IStatisticHandler		statisticHandler;
	private final IErrorHandler			errorHandler;

	// Components class caching all components and their element mappings
	private final Components			components;

	// Element mappings (source element <-> target element)
	private SourceElements				elementMappings;

	// Fields that need to be read from component
	private final IntArray				componentFields;

	private final ComponentArticleRecoder articleRecoder;
	private final DBCopier				copier;
	private final DBUpdater				updater;
	private final Set<KomKeyObj>		newComponents;
	private final Set<KomKeyObj>		updatedComponents;
	private final Set<ProKeyObj>		updatedElements;
	private final Map<KomKeyObj, KomKeyObj> targetKom2SourceKom			= new HashMap<KomKeyObj, KomKeyObj>();
	private boolean						infoBlobMismatch;
	private boolean						infoRawTextMismatch;

	// State
	private boolean						closed						= false;
	private boolean						adjustComponentPlacement	= false;

	private boolean						copyComponentDimensions		= false;
	private boolean						ignoreKavForGlobalCmp		= false;
	// Cache: catalog variant key -> variant type key
	private final Map<Integer, Integer>	mapKvtkeyiForKavkeyi;

	// Maps element base key to RFP position
	private final Map<Integer, Integer[]> mapElementBaseKeyRfpPosition	= new HashMap<Integer, Integer[]>();

	private final Map<Integer, Integer[]>mapElementBaseKeyElementPosition = new HashMap<Integer, Integer[]>();
	// Maps element to Rfp
	private final Map<ProKeyObj, RfpData>mapElementRfp					= new HashMap<ProKeyObj, RfpData>();
	private final DataSetLoader			loader;
	private final Set<KavKeyObj>		targetVariants;
	private final EquivalenceListProvider equiListProvider;
	private final boolean				onlyUpdateTargetComponents;
	private final boolean				textUpdate;

	// Components that may be updated if only target components are to be updated
	private Set<KomKeyObj>				targetComponents;
	
	private Map<ProKeyObj,ProData> cache = new HashMap<ProKeyObj,ProData>();

	private boolean pickupPageCmpsStraight;
	
	private boolean correctElementPosition;
	
	private Map<Integer,Integer> mapDokKeyPageWidth = new HashMap<Integer,Integer>();
	private Map<Integer,DokData> mapEleDok = new HashMap<Integer,DokData>();

	/**
	 * Konstruktor
	 * 
	 * @param pDb the database access object
	 * @param pComponentKey external key definition
	 * @param pComponentFilter attribute filter for components
	 * @param pCategoryFilter category filter for components
	 * @param pUpdateSettings settings for component update
	 * @param pTargetCatalogVariant target catalog variants
	 * @param pErrorHandler optional error handler
	 * @param pLoggingBuddy optional logging buddy
	 * @param pLoggingHandler optional logging handler
	 * @param pDataHandler optional data handler
	 * @param pStatisticHandler optional statistic handler
	 * @param adjustComponentPlacement 
	 * @param ignoreKavForGlobalCmp 
	 * @param pOnlyUpdateTargetComponents Markiere onlyUpdateTargetComponents
	 * @param addTextUpdate 
	 * @param pSetTranslationStatusToInTranslation 
	 * @param pTargetComponents 
	 * @param pPickupPageCmpsStraight 
	 * @param copyDimensions 
	 * @param correctElementPosition 
	 * @throws ComoException
	 */
	public ComponentCopier(SQLAccess pDb, ExternalKeyDef pComponentKey, ComponentFilter pComponentFilter, CategoryFilter pCategoryFilter, ComponentUpdateSettings pUpdateSettings, Set<KavKeyObj> pTargetCatalogVariant, IErrorHandler pErrorHandler, LoggingBuddy pLoggingBuddy, ILoggingHandler pLoggingHandler, IDataHandler pDataHandler, IStatisticHandler pStatisticHandler, boolean adjustComponentPlacement, boolean ignoreKavForGlobalCmp, boolean pOnlyUpdateTargetComponents, boolean addTextUpdate, boolean pSetTranslationStatusToInTranslation, Set<KomKeyObj> pTargetComponents, 
			boolean pPickupPageCmpsStraight, boolean copyDimensions, boolean correctElementPosition) throws ComoException {
		// Setup members
		acc = pDb;

		// Create runtime data loader
		runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(pDb);

		// Create info accessor
		variantInfo = new CatalogInfoAccessor(pDb);

		// Create logging objects
		loggingBuddy = pLoggingBuddy;
		loggingHandler = pLoggingHandler;

		// Setup filters
		componentKey = pComponentKey;
		componentFilter = pComponentFilter;
		categoryFilter = pCategoryFilter;
		updateSettings = pUpdateSettings;

		// Create management object for components
		components = new Components();

		// Create optional handlers
		dataHandler = pDataHandler;
		statisticHandler = pStatisticHandler;
		errorHandler = pErrorHandler;

		// Pickup page components in a straight line
		this.pickupPageCmpsStraight = pPickupPageCmpsStraight;
		
		this.adjustComponentPlacement = adjustComponentPlacement;
		this.copyComponentDimensions = copyDimensions;
		// Setup required fields
		componentFields = new IntArray();
		// The fields needed by the component key and the data handler are added to the fixed list.
		componentFields.addAll(fixedComponentFields);
		componentFields.addAllUni(pComponentKey.getKey());
		
		this.correctElementPosition = correctElementPosition;

		if (pDataHandler != null) {
			// Get fields required by the data handler
			int[] dataHandlerFields = pDataHandler.getRequiredComponentFields();
			if (dataHandlerFields != null) {
				componentFields.addAllUni(dataHandlerFields);
			}
		}

		// Alloc result sets
		newComponents = new HashSet<KomKeyObj>();
		updatedComponents = new HashSet<KomKeyObj>();
		updatedElements = new HashSet<ProKeyObj>();

		// Create article recoder
		articleRecoder = new ComponentArticleRecoder(acc, runtimeData);

		// Create component copier and updater
		copier = new DBCopier(acc, runtimeData, variantInfo, new DocTemplateInfoAccessor(pDb), articleRecoder, pTargetCatalogVariant, pLoggingBuddy, pLoggingHandler, pErrorHandler, pSetTranslationStatusToInTranslation);

		boolean bUpdateCoreTextOnly = updateSettings.isUpdateCoreTextOnly();
		// Updating only target components with text update forces core-text-only updates, whatever
		// updateSettings says.
		if (pOnlyUpdateTargetComponents && addTextUpdate) {
			bUpdateCoreTextOnly = true;
		}

		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		boolean isKaufland = false;
		if(accessor.getCustomer().equalsIgnoreCase(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND)){
			isKaufland = true;
		}
		
		boolean removeCoreTextFormatting = updateSettings.isRemoveCoreTextFormatting();
		// The updater copies dimensions for the customer named in the central config or when
		// copyDimensions is set.
		boolean copyDimensionsOrKaufland = isKaufland || copyDimensions;
		DBUpdater.Settings settings = new DBUpdater.Settings(bUpdateCoreTextOnly, removeCoreTextFormatting, pSetTranslationStatusToInTranslation,
				copyDimensionsOrKaufland);
		
		updater = new DBUpdater(acc.getDb(), variantInfo, articleRecoder, loggingHandler, settings);
		this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
		mapKvtkeyiForKavkeyi = new HashMap<Integer, Integer>();
		loader = new DataSetLoader(acc);
		targetVariants = pTargetCatalogVariant;
		onlyUpdateTargetComponents = pOnlyUpdateTargetComponents;
		targetComponents = pTargetComponents;
		equiListProvider = new EquivalenceListProvider(acc);
		textUpdate = addTextUpdate;
		// No placement adjustment for text updates
		if (textUpdate) {
			this.adjustComponentPlacement = false;
		}
	}

	/**
	 * @return the copier
	 */
	public DBCopier getCopier() {
		return copier;
	}

	/**
	 * Destructor
	 */
	@Override
	protected void finalize() {
		// Throws when an instance is collected without close().
		if (!closed) {
			throw new ComoRuntimeException("ComponentCopier.close() has not been called.");
		}
	}

	/**
	 * Close component copier and free resources
	 */
	public void close() {
		// close() is idempotent and closes the updater only once.
		if (!closed) {
			closed = true;
			updater.close();
		}
	}

	/**
	 * Get new components created during last {@link #copy(SourceElements)} run
	 * 
	 * @return new components
	 */
	public Set<KomKeyObj> getNewComponents() {
		return newComponents;
	}

	/**
	 * Get updated components
	 * 
	 * @return updated components
	 */
	public Set<KomKeyObj> getUpdatedComponents() {
		return updatedComponents;
	}

	/**
	 * Ermittle target-source Komponentenmap
	 * 
	 * @return Map mit key: targetKompoKey, value: sourceKompoKey
	 */
	public Map<KomKeyObj, KomKeyObj> getUpdatedComonentsMap() {
		return targetKom2SourceKom;
	}

	/**
	 * @return the updatedElements
	 */
	public Set<ProKeyObj> getUpdatedElements() {
		return updatedElements;
	}

	/**
	 * @return true, if at least one blob mismatch was created
	 */
	public boolean isBlobMismatch() {
		return infoBlobMismatch;
	}

	/**
	 * @return true, if at least one raw text mismatch was created
	 */
	public boolean isRawTextMismatch() {
		return infoRawTextMismatch;
	}

	/**
	 * Ermittle, ob geloggt werden soll.
	 * 
	 * @return Ob loggingHandler !=null und dann auch die rueckgabe aus loggingHandler.isLogging()
	 */
	boolean isLogging() {
		return loggingHandler != null && loggingHandler.isLogging();
	}

	/**
	 * Copy and update components
	 * 
	 * @param pPro source and target element mapping
	 * @throws ComoException
	 */
	public void copy(SourceElements pPro) throws ComoException {
		// Check state
		if (closed) {
			throw new ComoRuntimeException("Component copier has already been closed.");
		}

		// Init state
		elementMappings = pPro;
		// targetKom2SourceKom, updatedElements and the position and RFP caches are not reset here.
		// They therefore carry over between copy() calls on the same instance.
		components.clear();
		newComponents.clear();
		updatedComponents.clear();
		articleRecoder.clear();
		copier.clear();
		infoBlobMismatch = false;
		infoRawTextMismatch = false;
		// Log
		ComponentCopierLogger.logProlog(acc, loggingHandler, loggingBuddy, elementMappings);

		// Create transaction object
		CMTransaction transaction = acc.newTransaction();
		try {
			// Prefetch component lookup for elements
			ComponentsLoader.load(acc,pPro, components, componentFields.getArray());

			// Begin work
			transaction.beginWork();

			// Do copy work
			copyImpl();

			// Commit
			transaction.commit();
		} catch (Exception error) {
			// Rollback
			try {
				// A failing rollback is only logged, and the original error is the one rethrown.
				// Non-ComoExceptions, including the ComoRuntimeException from getDocument, are
				// wrapped.
				transaction.rollBack();
			} catch (Exception err) {
				if (isLogging()) {
					loggingHandler.log("Exception during copying components: " + err.getLocalizedMessage());
				}
			}

			if (error instanceof ComoException) {
				throw (ComoException) error;
			}
			throw new ComoException("An expected error has occurred while copying components.", ErrorType.UNDEFINED, error);
		} finally {
			// Invalidate state
			elementMappings = null;
			// Cleared even after a commit, so the cache never outlives one copy() call.
			components.clear();
		}
	}

	/**
	 * Implementation of the copy work
	 * 
	 * @throws ComoException
	 */
	private void copyImpl() throws ComoException {
		// Iterate over all source->target elements
		Map<Integer, Integer> mapTargetElementKeyMaxKomnums = new HashMap<Integer, Integer>();
		int maxTargetKomnums = 0;
		for (int i = 0; i < elementMappings.size(); ++i) {
			// Get mapped element, skip non target elements
			ProKeyObj curTargetElement = elementMappings.getTargetElement(i);
			if (curTargetElement == null) {
				continue;
			}

			List<ProKeyObj> curSourceElements = elementMappings.getSourceElements(curTargetElement);
			if (curSourceElements == null || curSourceElements.isEmpty()) {
				continue;
			}
			// The starting sequence number is read once per target element base key and then kept
			// for the run. New components are added to the cache as they are created, so
			// re-reading the maximum would shift the numbering of later source components.
			// Example: cached max 4 and relative position 2 give komnums 7 at line 623.
			Integer maxKomnums = mapTargetElementKeyMaxKomnums.get(curTargetElement.getProkeyi());
			if (maxKomnums == null) {
				maxTargetKomnums = components.getMaxSequenceNumber(curTargetElement.getProkeyi());
				mapTargetElementKeyMaxKomnums.put(curTargetElement.getProkeyi(), maxTargetKomnums);
			}else{
				maxTargetKomnums = maxKomnums.intValue();
			}
			
			ProKeyObj curTargetElementRealKav = null;
			// For a global target element, another mapping entry with the same prokeyi and a
			// non-zero variant is used as a proxy for the position lookups. Only the first such
			// entry is used, and it stays null if none exists.
			if(curTargetElement.getProkavkeyi() == 0){
				for (int j = 0; j < elementMappings.size(); ++j) {
					ProKeyObj curPro = elementMappings.getTargetElement(j);
					if (curPro == null) {
						continue;
					}
					if(curPro.getProkeyi() == curTargetElement.getProkeyi() && curPro.getProkavkeyi() != 0){
						curTargetElementRealKav = new ProKeyObj();
						curTargetElementRealKav.setProkeyi(curTargetElement.getProkeyi());
						curTargetElementRealKav.setProkavkeyi(curPro.getProkavkeyi());
						break;
					}
				}
			}

			// Ermittle die Position des Rasterfeldes/Elements im TargetElement
			int[] targetRfpPosition = getElementRfpPosition(curTargetElement,curSourceElements,curTargetElementRealKav);
			int[] targetElementPosition = getElementPosition(curTargetElement,curSourceElements,curTargetElementRealKav);

			// Iterate over all source elements
			for (int j = 0; j < curSourceElements.size(); ++j) {
				// Get source element
				ProKeyObj pSourceProKey = curSourceElements.get(j);

				// Get all source components or the matching component
				List<KomKeyObj> rSourceCmpKeys;

				// Whether global or local source components are taken depends on the target
				// element's variant, not on the source element's.
				if (curTargetElement.getProkavkeyi() == 0) {// global element
					rSourceCmpKeys = components.getGlobalComponents(pSourceProKey.getProkeyi());
				} else {
					rSourceCmpKeys = components.getLocalComponents(pSourceProKey.getProkeyi(), pSourceProKey.getProkavkeyi());
				}

				// Calculate source element position
				int[] sourceElePosition;
				// Calculate source position
				if(correctElementPosition){
					sourceElePosition = calcBoundingBoxOfComponents(pSourceProKey);
				}else{
					sourceElePosition = getElementPosition(pSourceProKey,curSourceElements,curTargetElementRealKav);
				}

				// Calculate target position
				boolean tookPositionFromElement = false;
				int[] targetPosition = new int[2];
				if(correctElementPosition){
					targetPosition[0] =sourceElePosition[0];
					targetPosition[1] =sourceElePosition[1];
					tookPositionFromElement = true;
				}else if (this.sourceElementBelongsToRasterField(pSourceProKey)) {
					targetPosition[0] = targetRfpPosition[0];
					targetPosition[1] = targetRfpPosition[1];
				} else {
					targetPosition[0] = targetElementPosition[0];
					targetPosition[1] = targetElementPosition[1];
					tookPositionFromElement = true;
				}

				// Prozessiere Komponenten
				this.processComponents(rSourceCmpKeys, curTargetElement, pSourceProKey, maxTargetKomnums, targetPosition, sourceElePosition,
						tookPositionFromElement,false);
				
				// Move the target element to the bounding box of its components
				if(correctElementPosition){
					int[] elementPos;
					elementPos = calcBoundingBoxOfComponents(curTargetElement);
					this.setElementPositions(curTargetElement, elementPos);
				}
			}

		}
		
		//Jetzt noch Komponenten-Mapping für FTBoxen ermitteln
		List<KomKeyObj> targetFTBoxCmpKeys = new ArrayList<KomKeyObj>();
		for (int i = 0; i < elementMappings.size(); ++i) {
			// Get mapped element, skip non target elements
			ProKeyObj curTargetElement = elementMappings.getTargetElement(i);
			if (curTargetElement == null) {
				continue;
			}

			List<ProKeyObj> curSourceElements = elementMappings.getSourceElements(curTargetElement);
			if (curSourceElements == null || curSourceElements.isEmpty()) {
				continue;
			}
			
			List<KomKeyObj> allTargetCmps = components.getAllComponents(curTargetElement.getProkeyi());
			for(KomKeyObj a : allTargetCmps){
				ComponentTypeEnum type = components.getComponentType(a.getKomkeyi());
				if(type.value == ComponentTypeEnum.TYPE_FTBOX.value){
					targetFTBoxCmpKeys.add(a);
				}
			}
		}
		
		//jetzt mapping ermittelen
		ComponentFTBoxRecoder recoder = new ComponentFTBoxRecoder(acc);
		recoder.recode(targetFTBoxCmpKeys.toArray(new KomKeyObj[targetFTBoxCmpKeys.size()]), targetKom2SourceKom);
	}

	/**
	 * Calculate the upper left corner of all placed components of an element
	 * 
	 * @param elementKey
	 * @return upper left corner
	 */
	private int[] calcBoundingBoxOfComponents(ProKeyObj elementKey) {
		List<KomKeyObj> localCmps = components.getLocalComponents(elementKey.getProkeyi(), elementKey.getProkavkeyi());

		List<KomKeyObj> globalCmps = components.getGlobalComponents(elementKey.getProkeyi());

		List<KomData> componentList = new ArrayList<KomData>();
		
		for(KomKeyObj l:localCmps){
			componentList.add(components.getComponent(l));
		}
		
		for(KomKeyObj g:globalCmps){
			componentList.add(components.getComponent(g));
		}

		BoundingBoxCalculator drBox = new BoundingBoxCalculator();

		for (KomData k : componentList) {
			if(k.getKomplas() != ComponentPlacementStatusEnum.Placed.value){
				continue;
			}
			drBox.addCoordinatesInSpreadMetric(k.getKompoxi(), k.getKompoyi());
		}

		BoundingBoxCalculator.Point upperLeft = drBox.getUpperLeftCorner();
		return new int[]{upperLeft.getX_InSpread(),upperLeft.getY_InSpread()};
	}

	/**
	 * @param rSourceCmpKeys
	 * @param curTargetElement
	 * @param pSourceProKey
	 * @param maxTargetKomnums
	 * @param targetPosition
	 * @param sourceElePosition
	 * @param tookPositionFromElement
	 * @param fallback
	 * @throws ComoException
	 */
	private void processComponents(List<KomKeyObj> rSourceCmpKeys,
			ProKeyObj curTargetElement, ProKeyObj pSourceProKey,
			int maxTargetKomnums, int[] targetPosition, int[] sourceElePosition,
			boolean tookPositionFromElement, boolean fallback) throws ComoException {
		// Iterate over all source components
		for (int k = 0; k < rSourceCmpKeys.size(); ++k) {
			// Get source component
			KomKeyObj pSourceCmpKey = rSourceCmpKeys.get(k);

			// Get target components
			List<KomKeyObj> rTargetCmpKeys = null;
			if (curTargetElement.getProkavkeyi() == 0) {// global element
				rTargetCmpKeys = components.getGlobalComponents(curTargetElement.getProkeyi());
			} else {
				rTargetCmpKeys = components.getLocalComponents(curTargetElement.getProkeyi(), curTargetElement.getProkavkeyi());
			}

			// Determine relative position of the source component to the lowest
			// sequence
			// number of the components of the source element.
			int relSourceKomnums = components.getRelativeSequencePos(pSourceCmpKey);

			// Determine matching target component

			List<KomKeyObj> aEqualTargetCmpKeys = new ArrayList<KomKeyObj>();	
			// Fallback matching only finds core text components when only target components are
			// updated. Otherwise the list stays empty, and a new component is created unless
			// onlyUpdateTargetComponents is set. The only call in copyImpl passes fallback false.
			if(fallback){
				if(this.onlyUpdateTargetComponents){
					aEqualTargetCmpKeys = ComponentsTools.findCoreTextComponents(pSourceProKey, components, pSourceCmpKey, rTargetCmpKeys);
				}
			}else{
				aEqualTargetCmpKeys.addAll(ComponentsTools.filterComponentsByKey(components, componentKey, pSourceCmpKey, rTargetCmpKeys, textUpdate));
			}
			

			if (aEqualTargetCmpKeys.isEmpty()) {
				// No equal target component; nothing is created if only target components are to be updated
				if (!onlyUpdateTargetComponents) {
					// Determine target component key
					int nTargetCmpKey = ComponentsTools.determineTargetComponentKey(components, componentKey, curTargetElement, pSourceCmpKey);

					KomKeyObj pTargetCmpKey = new KomKeyObj(nTargetCmpKey, curTargetElement.getProkavkeyi());

					// The computed key may already exist in the database without being in the
					// component cache. In that case the existing row is updated instead of
					// inserted.
					boolean existingTargetCmpInPresenceDB = DataSetTools.exists(acc, KomData.class, new AbstractDataSet[] { pTargetCmpKey });

					if (existingTargetCmpInPresenceDB) {
						this.processExistingComponent(curTargetElement, pTargetCmpKey, pSourceProKey, pSourceCmpKey,
								targetPosition, sourceElePosition, tookPositionFromElement, textUpdate,rSourceCmpKeys);
					} else {
						// Process new component
						this.processNewComponent(curTargetElement, pSourceProKey, pSourceCmpKey, (maxTargetKomnums + relSourceKomnums + 1),
								targetPosition, sourceElePosition, tookPositionFromElement,rSourceCmpKeys, pTargetCmpKey.getKomkeyi());
					}

				}
			} else {

				// OnlyUpdateTargetComponents-Abfrage, falls update nur erfolgen
				// soll für Komponenten zum update
				for (int l = 0; l < aEqualTargetCmpKeys.size(); ++l) {
					KomKeyObj pTargetCmpKey = aEqualTargetCmpKeys.get(l);
					// targetComponents is only read when onlyUpdateTargetComponents is set, and it
					// must then be non-null.
					if (!onlyUpdateTargetComponents || targetComponents.contains(pTargetCmpKey)) {
						// Update existing component
						this.processExistingComponent(curTargetElement, pTargetCmpKey, pSourceProKey, pSourceCmpKey, targetPosition,
								sourceElePosition, tookPositionFromElement, textUpdate,rSourceCmpKeys);
					}
				}

			}
		}
	}

	/**
	 * @param element
	 * @param curSourceElements 
	 * @param curTargetElementRealKav 
	 * @return
	 * @throws ComoException
	 */
	private int[] getElementPosition(ProKeyObj element, List<ProKeyObj> curSourceElements, ProKeyObj curTargetElementRealKav) throws ComoException {
		ProData theElement; 
		theElement = (ProData)loader.load(element);
		
		// Position lookup order: the element itself, then a position cached from an earlier
		// variant of the same base key, then the target variant with the first source element's
		// variant type. After that come the proxy from copyImpl, then the first variant row found,
		// and finally [0/0].
		if (theElement != null) {
			mapElementBaseKeyElementPosition.put(element.getProkeyi(), new Integer[] { Integer.valueOf(theElement.getPropoxi()),
					Integer.valueOf(theElement.getPropoyi()) });
			return new int[]{theElement.getPropoxi(),theElement.getPropoyi()};
		}
		Integer[] localPos = mapElementBaseKeyElementPosition.get(element.getProkeyi());
		if (localPos != null) {
			return new int[]{localPos[0].intValue(),localPos[1].intValue()};
		}
		
		if (curSourceElements != null && !curSourceElements.isEmpty()) {
			// "globales" element -> nimm variante aus sourceelements um variante im target zu finden
			int sourceKavKeyi = curSourceElements.get(0).getProkavkeyi();
			KavKeyObj kavKeyObj = new KavKeyObj();
			kavKeyObj.setKavkeyi(sourceKavKeyi);
			KavData sourceKav = (KavData)loader.load(kavKeyObj);
			int kvtKey = sourceKav.getKavkvtkeyi();
			// Returns 0 when no element variant has that variant type, so the next load uses
			// variant 0.
			int targetKavkeyi = this.findVariantForGlobalElement(element.getProkeyi(),kvtKey);
			
			ProKeyObj proxyElementVariant = new ProKeyObj();
			proxyElementVariant.setProkeyi(element.getProkeyi());
			proxyElementVariant.setProkavkeyi(targetKavkeyi);
			ProData proxyElement = (ProData)loader.load(proxyElementVariant);
			if (proxyElement != null) {
				return new int[] { proxyElement.getPropoxi(), proxyElement.getPropoyi() };
			}
		}
		if (curTargetElementRealKav != null) {
			ProData proxyElement = (ProData)loader.load(curTargetElementRealKav);
			if (proxyElement != null) {
				return new int[] { proxyElement.getPropoxi(), proxyElement.getPropoyi() };
			}
		}
		
		List<ProKeyObj> allElementVariants = this.getElementsFromBaseKey(element.getProkeyi(),true);
		for(ProKeyObj p : allElementVariants){
			ProData elementVar = (ProData)loader.load(p);
			if (elementVar != null) {
				return new int[] { elementVar.getPropoxi(), elementVar.getPropoyi() };
			}
		}
		
		if(this.isLogging()){
			this.loggingHandler.log("Could not get element positions of the target element " + element + ". [0/0] will be returned.");
		}
		return new int[]{0,0};
	}
	
	/**
	 * Ermittle die Position des Raster Feldes, innerhalb das TargetElement
	 * liegt
	 * 
	 * @param curTargetElement
	 *            Target Element
	 * @param curSourceElements 
	 * @param curTargetElementRealKav 
	 * @return Position des RasterFeldes, [0/0] falls sie nicht ermittelt werden kann
	 * @throws ComoException
	 */
	private int[] getElementRfpPosition(ProKeyObj curTargetElement, List<ProKeyObj> curSourceElements, ProKeyObj curTargetElementRealKav) throws ComoException {
		ProData theElement; 
		theElement = (ProData)loader.load(curTargetElement);
		
		if(theElement != null){
			RfpData rfpData = LoaderHelper.getRasterFieldForElement(theElement,acc,loader,this.equiListProvider,true);
			// The element has no raster field, so its own position is returned and nothing is
			// cached.
			if (rfpData == null) {
				return new int[]{theElement.getPropoxi(),theElement.getPropoyi()};
			}
			mapElementBaseKeyRfpPosition.put(curTargetElement.getProkeyi(), new Integer[] { Integer.valueOf(rfpData.getRfppoxi()),
					Integer.valueOf(rfpData.getRfppoyi()) });
			mapElementRfp.put(curTargetElement, rfpData);
			// Also stored under variant 0 so that global components can find the RFP in
			// doComponentPlacement.
			mapElementRfp.put(new ProKeyObj(curTargetElement.getProkeyi(),0), rfpData);
			return new int[] { rfpData.getRfppoxi(), rfpData.getRfppoyi() };
		}
		
		Integer[] positionFromLocalElement = mapElementBaseKeyRfpPosition.get(curTargetElement.getProkeyi());
		if(positionFromLocalElement != null){
			return new int[]{positionFromLocalElement[0].intValue(),positionFromLocalElement[1].intValue()};
		}
		
		if (curTargetElementRealKav != null) {
			ProData proxyElement = (ProData)loader.load(curTargetElementRealKav);
			if (proxyElement != null) {
				RfpData rfpData = LoaderHelper.getRasterFieldForElement(proxyElement,acc,loader,this.equiListProvider,true);
				if (rfpData != null) {
					mapElementRfp.put(curTargetElement, rfpData);
					mapElementBaseKeyRfpPosition.put(curTargetElement.getProkeyi(), new Integer[] { Integer.valueOf(rfpData.getRfppoxi()),
							Integer.valueOf(rfpData.getRfppoyi()) });
					return new int[]{rfpData.getRfppoxi(),rfpData.getRfppoyi()};
				}
			}
		}
		
		//Vielleicht noch nicht variantenspezifisch gepickt: nimm erste verfügbare Variante
		ProData elementTargetKav = loadElementOfTargetKav(curTargetElement.getProkeyi());
		if(elementTargetKav != null){
			RfpData rfpData = LoaderHelper.getRasterFieldForElement(elementTargetKav,acc,loader,this.equiListProvider,true);
			if (rfpData != null) {
				mapElementBaseKeyRfpPosition.put(curTargetElement.getProkeyi(), new Integer[] { Integer.valueOf(rfpData.getRfppoxi()),
						Integer.valueOf(rfpData.getRfppoyi()) });
				mapElementRfp.put(curTargetElement, rfpData);
				mapElementRfp.put(new ProKeyObj(curTargetElement.getProkeyi(),0), rfpData);
				return new int[]{rfpData.getRfppoxi(),rfpData.getRfppoyi()};
			}
		}
		
		if (curSourceElements != null && !curSourceElements.isEmpty()) {
			// "globales" element -> nimm variante aus sourceelements um variante im target zu finden
			int sourceKavKeyi = curSourceElements.get(0).getProkavkeyi();
			KavKeyObj kavKeyObj = new KavKeyObj();
			kavKeyObj.setKavkeyi(sourceKavKeyi);
			KavData sourceKav = (KavData)loader.load(kavKeyObj);
			int kvtKey = sourceKav.getKavkvtkeyi();
			int targetKavkeyi = this.findVariantForGlobalElement(curTargetElement.getProkeyi(),kvtKey);
			
			ProKeyObj proxyElementVariant = new ProKeyObj();
			proxyElementVariant.setProkeyi(curTargetElement.getProkeyi());
			proxyElementVariant.setProkavkeyi(targetKavkeyi);
			ProData proxyElement = (ProData)loader.load(proxyElementVariant);
			if (proxyElement != null) {
				RfpData rfpData = LoaderHelper.getRasterFieldForElement(proxyElement,acc,loader,this.equiListProvider,true);
				if (rfpData != null) {
					return new int[] { rfpData.getRfppoxi(), rfpData.getRfppoyi() };
				}
			}
		}
		
		List<ProKeyObj> allElementVariants = this.getElementsFromBaseKey(curTargetElement.getProkeyi(),true);
		for(ProKeyObj p : allElementVariants){
			ProData elementVar = (ProData)loader.load(p);
			if (elementVar != null) {
				RfpData rfpData = LoaderHelper.getRasterFieldForElement(elementVar,acc,loader,this.equiListProvider,true);
				if (rfpData != null) {
					return new int[] { rfpData.getRfppoxi(), rfpData.getRfppoyi() };
				}
			}
		}
		
		if(this.isLogging()){
			this.loggingHandler.log("Could not get raster field positions of the target element " + curTargetElement + ". [0/0] will be returned.");
		}
		return new int[]{0,0};
			
	}

	
	/**
	 * @param prokeyi
	 * @return
	 * @throws ComoException 
	 */
	private ProData loadElementOfTargetKav(int prokeyi) throws ComoException {
		ProData element;
		for (KavKeyObj k : this.targetVariants) {
			element = (ProData)loader.load(new ProKeyObj(prokeyi,k.getKavkeyi()));
			if (element != null) {
				return element;
			}
		}


		return null;
	}

	/**
	 * @param prokeyi
	 * @param kvtkeyi
	 * @return
	 * @throws ComoException 
	 */
	private int findVariantForGlobalElement(int prokeyi, int kvtkeyi) throws ComoException {
		String command = " SELECT prokavkeyi FROM pro " + " WHERE prokeyi = :1" + " AND "
				+ " prokavkeyi IN ( SELECT kavkeyi FROM kav where kavkvtkeyi = :2 )";
		acc.compile(command);
		acc.bind(0, prokeyi);
		acc.bind(1, kvtkeyi);
		acc.execute();
		int prokavkeyi = 0;
		// Only the first matching row is read. Any further matches are ignored.
		if(acc.fetch()){
			prokavkeyi = acc.getLongValue(0);
		}
		acc.endSelect();
		return prokavkeyi;
	}

	/**
	 * @param sourceProKey
	 * @return
	 * @throws ComoException 
	 */
	private boolean sourceElementBelongsToRasterField(ProKeyObj sourceProKey) throws ComoException {
		if (sourceProKey == null) {
			return false;
		}

		ProData theElement = (ProData)loader.load(sourceProKey);

		// A non-page element with prorfns 0 is treated as outside a raster field without looking
		// it up.
		if (theElement.getProtyps() != ElementKindEnum.KIND_PAGE.value && theElement.getProrfns() == 0) {
			return false;
		}

		RfpData rfpData = LoaderHelper.getRasterFieldForElement(theElement,acc,loader,this.equiListProvider,true);
		return rfpData != null;
	}

	/**
	 * Berechne die Auswahl oder den Ausschluss einer Komponente
	 * 
	 * @param rCmp
	 * @param checkPlacementFilter
	 *            the checkPlacementFilter to set
	 * @param fromPageElement 
	 * @return Ob eine Komponenten gekopiert werden soll Rueckgabe bei null ist true
	 */
	private final boolean isCmpToBePickedUp(KomData rCmp, boolean checkPlacementFilter, boolean fromPageElement) {
		// Apply category filter
		if (categoryFilter != null) {
			if (!categoryFilter.matchesFilter(rCmp)) {
				if (isLogging()) {
					loggingHandler.log("Component does not match category filter. Skipping component.");
				}
				return false;
			}
		}

		// Apply component filter
		if (componentFilter == null) {
			return true;
		}

		// Test filter and skip component it it does not match the filter
		if (!componentFilter.matchesFilter(rCmp, fromPageElement, checkPlacementFilter, this.loggingHandler)) {
			return false;
		}

		return true;
	}

	/**
	 * @param cmp
	 *            source component
	 * @param targetProKey
	 *            target element key
	 * @return
	 * @throws ComoException
	 */
	private boolean sameKvtForSrcAndTarget(KomData cmp, ProKeyObj targetProKey) throws ComoException {
		if (cmp == null || targetProKey == null) {
			return false;
		}
		int sourceKavKeyi = cmp.getKomkavkeyi();
		int targetKavKeyi = targetProKey.getProkavkeyi();

		// Cache of kvt per kav. When both keys are cached no load is needed. Example: kav 11 to
		// kvt 3 and kav 27 to kvt 3 give true.
		Integer sourceKvt = this.mapKvtkeyiForKavkeyi.get(sourceKavKeyi);
		Integer targetKvt = this.mapKvtkeyiForKavkeyi.get(targetKavKeyi);
		if (sourceKvt != null && targetKvt != null && sourceKvt.intValue() == targetKvt.intValue()) {
			return true;
		}
		if (sourceKvt != null && targetKvt != null && sourceKvt.intValue() != targetKvt.intValue()) {
			return false;
		}

		KavKeyObj sourceVariant = new KavKeyObj(sourceKavKeyi);
		KavKeyObj targetVariant = new KavKeyObj(targetKavKeyi);

		KavData sourceKav = (KavData)loader.load(sourceVariant);
		KavData targetKav = (KavData)loader.load(targetVariant);

		// A variant that cannot be loaded counts as a different type and is not cached.
		if (sourceKav == null || targetKav == null) {
			return false;
		}
		
		this.mapKvtkeyiForKavkeyi.put(sourceKav.getKavkeyi(), sourceKav.getKavkvtkeyi());
		this.mapKvtkeyiForKavkeyi.put(targetKav.getKavkeyi(), targetKav.getKavkvtkeyi());

		return sourceKav.getKavkvtkeyi() == targetKav.getKavkvtkeyi();
	}

	/**
	 * Kopiere eine neue Komponente
	 * 
	 * @param targetProKey
	 * @param sourceProKey
	 * @param sourceCmpKey
	 * @param targetKomnums
	 * @param targetRfpPosition
	 * @param sourceElePosition
	 * @param tookPositionFromElement
	 * @param rSourceCmpKeys 
	 * @param nTargetCmpKey 
	 * @throws ComoException
	 */
	private void processNewComponent(ProKeyObj targetProKey, ProKeyObj sourceProKey, KomKeyObj sourceCmpKey, int targetKomnums, int[] targetRfpPosition,
			int[] sourceElePosition, boolean tookPositionFromElement, List<KomKeyObj> rSourceCmpKeys, int nTargetCmpKey)
			throws ComoException
	{
		ComponentCopierLogger.logProcessNewComponent(loggingHandler, loggingBuddy, components, targetProKey, sourceProKey, sourceCmpKey,
				targetKomnums, nTargetCmpKey);

		// A component is never copied onto another variant of its own source element.
		if (targetProKey.getProkeyi() == sourceProKey.getProkeyi()) {
			if (isLogging()) {
				loggingHandler.log("Target and source component belong to the same element. Skipping component.");
			}
			return;
		}

		// Apply component filters to source component
		KomData pSourceCmp = components.getComponent(sourceCmpKey);
		boolean fromPageElement = false;
		// Determine whether the source element is a page element
		ProData proData = this.loadElement(sourceProKey);		
		if(proData.getProtyps() == ElementKindEnum.KIND_PAGE.value){
			fromPageElement = true;
		}
		
		if(!isCmpToBePickedUp(pSourceCmp, true, fromPageElement)){
			return;
		}

		// Local source components whose variant type differs from the target element's are not
		// copied.
		if ((this.ignoreKavForGlobalCmp && pSourceCmp.getKomkavkeyi() != 0 && !this.sameKvtForSrcAndTarget(pSourceCmp, targetProKey))) {
			return;
		}

		if (dataHandler != null) {
			KomKeyObj aTargetCmpKey = new KomKeyObj(nTargetCmpKey, targetProKey.getProkavkeyi());
			// The data handler can veto the copy. It receives the target key that the copy will
			// use.
			boolean bCopy = dataHandler.copyingCmp(acc, sourceProKey, pSourceCmp, targetProKey, aTargetCmpKey);
			
			if (!bCopy) {
				
				// Processing of this component has been skipped
				if (isLogging()) {
					loggingHandler.log("Component copy blocked by data handler.");
				}
				return;
			}
		}

		try {
			KomKeyObj targetCmpKey;

			// Copy errors are caught below and passed to the error handler, not rethrown. The
			// transaction in copy() therefore still commits the other components.
			targetCmpKey = copier.copyComponent(targetProKey, nTargetCmpKey, sourceProKey, sourceCmpKey, pSourceCmp);

			if (targetCmpKey != null) {
				if (this.adjustComponentPlacement) {
					Logger.APPLICATION.info("Component placement will be copied for new components.");
				} else {
					Logger.APPLICATION.info("Component placement will NOT be copied for new components.");
				}
				if (this.adjustComponentPlacement){
				
					KomData ptargetCmp;
					// The new row is reloaded so that position and placement are applied to the
					// stored copy before updRow writes it back.
					ptargetCmp = (KomData)loader.load(targetCmpKey);
					
					this.setComponentPosition(ptargetCmp, pSourceCmp, targetProKey, targetRfpPosition, sourceElePosition, tookPositionFromElement,rSourceCmpKeys);
	
					this.doComponentPlacement(pSourceCmp, ptargetCmp, tookPositionFromElement, sourceProKey);
	
					DataHandler.updRow(ptargetCmp, acc);
				}
				// Update statistics and customer data
				if (statisticHandler != null) {
					statisticHandler.copiedCmp(acc, sourceCmpKey, targetCmpKey);
				}

				// Remember new component
				newComponents.add(targetCmpKey);
				this.targetKom2SourceKom.put(targetCmpKey, sourceCmpKey);

				// Refresh component management object
				ComponentsLoader.load(acc,targetCmpKey, components, componentFields.getArray());
			}
		} catch (ComoException error) {
			if (isLogging()) {
				loggingHandler.log("An error has occurred while copying the component.");
				loggingHandler.log(LoggingBuddy.getStackTrace(error));
			}

			// Keep error
			if (errorHandler != null) {
				errorHandler.handleError("An error has occurred while copying a component.", error);
			}
		}

	}

	/**
	 * Update existing component
	 * 
	 * @param targetProKey
	 * @param targetCmpKey
	 * @param sourceProKey
	 * @param sourceCmpKey
	 * @param targetRfpPosition
	 * @param sourceElePosition
	 * @param tookPositionFromElement
	 * @param rawTextUpdate
	 * @param rSourceCmpKeys 
	 * @throws ComoException
	 */
	private void processExistingComponent(ProKeyObj targetProKey, KomKeyObj targetCmpKey, ProKeyObj sourceProKey, KomKeyObj sourceCmpKey,
			 int[] targetRfpPosition, int[] sourceElePosition, boolean tookPositionFromElement, boolean rawTextUpdate, List<KomKeyObj> rSourceCmpKeys) throws ComoException {
		ComponentCopierLogger.logProcessExistingComponent(loggingHandler, loggingBuddy, components, targetProKey, targetCmpKey, sourceProKey,
				sourceCmpKey);

		// Check whether the component was newly created by the current pick up
		if (newComponents.contains(targetCmpKey)) {
			if (isLogging()) {
				loggingHandler.log("Target component has been created by the current pickup. Skipping component.");
			}
			return;
		}
		// Check whether the component was updated by the current pick up
		if (updatedComponents.contains(targetCmpKey)) {
			if (isLogging()) {
				loggingHandler.log("Target component has already been updated by the current pickup. Skipping component.");
			}
			return;
		}
		// Check source and target component
		if (targetCmpKey.equals(sourceCmpKey)) {
			if (isLogging()) {
				loggingHandler.log("Source and target component have the same key. Skipping component.");
			}
			return;
		}

		if (!updateSettings.isUpdateCmps()) {
			if (isLogging()) {
				loggingHandler.log("Updating components has been disabled. Skipping component.");
			}
			return;
		}

		if (targetProKey.getProkeyi() == sourceProKey.getProkeyi()) {
			if (isLogging()) {
				loggingHandler.log("Target and source component belong to the same element. Skipping component.");
			}
			return;
		}

		// Determine whether the target element is a page element
		boolean fromPageElement = false;	
		// Page-element detection for the component filter only happens when pickupPageCmpsStraight
		// is set. A global target is checked through its first target-variant row, and if no such
		// row exists it does not count as a page element.
		if(this.pickupPageCmpsStraight){
			ProData proData = null;
			if(targetProKey.getProkavkeyi() == 0){
				proData = this.loadElementOfTargetKav(targetProKey.getProkeyi());
			}else{
				proData = this.loadElement(targetProKey);
			}
			if(proData != null){
				if (proData.getProtyps() == ElementKindEnum.KIND_PAGE.value) {
					fromPageElement = true;
				}
			}
		}

		// Apply component filters to target component
		KomData pTargetCmp = components.getComponent(targetCmpKey);
		if (!isCmpToBePickedUp(pTargetCmp, true, fromPageElement)) {
			return;
		}

		// Let data handler decide whether the component should be updated
		KomData pSourceCmp = components.getComponent(sourceCmpKey);
		if (dataHandler != null) {
			boolean bUpdate = dataHandler.updatingCmp(acc, sourceProKey, pSourceCmp, pTargetCmp);
			if (!bUpdate) {
				// Processing of this component has been skipped
				if (isLogging()) {
					loggingHandler.log("Component update blocked by data handler.");
				}
				return;
			}
		}

		// Local source components are skipped when their variant type differs from the target's.
		// Global source components (komkavkeyi 0) always pass.
		if ((this.ignoreKavForGlobalCmp && pSourceCmp.getKomkavkeyi() != 0 && !this.sameKvtForSrcAndTarget(pSourceCmp, targetProKey))) {
			return;
		}

		// Update component data
		boolean updated = false;
		try {
			updated = updater.updateComponent(targetProKey.getProkeyi(), targetProKey.getProkavkeyi(), targetCmpKey, sourceProKey.getProkeyi(), sourceCmpKey, rawTextUpdate);
			// Reload the target component after the update
			pTargetCmp = (KomData)loader.load(targetCmpKey);
		} catch (Exception e) {
			String errTxt = "An error occurred on updating component " + targetCmpKey + ". " + e.getMessage();
			if(this.isLogging()){
				loggingHandler.log(errTxt);
			}
			Logger.APPLICATION.error(errTxt, e);
			// An update failure is logged and the component is skipped. No flags, maps or
			// statistics are touched, and the transaction continues.
			return;
		}
		
		boolean changed = false;
		// Update component position
		if (adjustComponentPlacement) {
			// Set target position
			this.setComponentPosition(pTargetCmp, pSourceCmp, targetProKey, targetRfpPosition, sourceElePosition, tookPositionFromElement, rSourceCmpKeys);

			this.doComponentPlacement(pSourceCmp, pTargetCmp, tookPositionFromElement, sourceProKey);
			changed = true;
		}

		// Height and width are copied from the source only when copyDimensions was passed. The
		// customer check in the constructor affects only the updater's settings.
		if (pTargetCmp != null && pSourceCmp != null && copyComponentDimensions) {
			if (pTargetCmp.getKomheii() != pSourceCmp.getKomheii()) {
				pTargetCmp.setKomheii(pSourceCmp.getKomheii());
			}
			if (pTargetCmp.getKomwidi() != pSourceCmp.getKomwidi()) {
				pTargetCmp.setKomwidi(pSourceCmp.getKomwidi());
			}
			changed = true;
		}
		if (changed) {
			DataHandler.updRow(pTargetCmp, acc);
		}

		// Update statistics and customer data
		if (updated) {
			updatedComponents.add(targetCmpKey);
			if (statisticHandler != null) {
				statisticHandler.updatedCmp(acc, sourceCmpKey, targetCmpKey);
			}

			if (isLogging()) {
				loggingHandler.log("Component successfully updated.");
			}
		} else {
			if (isLogging()) {
				loggingHandler.log("Components have same content.");
			}
		}

		// Remember mismatch
		if (updater.isBlobMismatch()) {
			this.infoBlobMismatch = true;
		}

		if (updater.isRawTextMismatch()) {
			this.infoRawTextMismatch = true;
		}

		// Recorded even when the content was equal, so the FTBOX recoder sees every matched pair.
		this.targetKom2SourceKom.put(targetCmpKey, sourceCmpKey);
	}
	
	private ProData loadElement(ProKeyObj proKey) throws ComoException{
		// A missing element is stored as null, which get() cannot tell from absence, so it is
		// loaded again on every call.
		ProData proData = this.cache.get(proKey);
		if(proData == null){
			proData = (ProData)this.loader.load(proKey);
			this.cache.put(proKey, proData);
		}
		return proData;
	}

	/**
	 * Ermittle die Komponenten Positionierung
	 * 
	 * @param pSourceCmp
	 *            source component
	 * @param targetCmpData
	 *            target component
	 * @param tookPositionFromElement
	 * @param sourceProKey
	 * @throws ComoException
	 */
	private void doComponentPlacement(KomData pSourceCmp, KomData targetCmpData, boolean tookPositionFromElement, ProKeyObj sourceProKey) throws ComoException {
		

		// Determine old placement status
		short oldPlacementStatus = pSourceCmp.getKomplas();
		// Only Placed and NotPlacedValid sources are handled. For any other status the target's
		// placement fields stay exactly as the updater or copier left them.
		if (oldPlacementStatus != ComponentPlacementStatusEnum.Placed.value && oldPlacementStatus != ComponentPlacementStatusEnum.NotPlacedValid.value) {
			return;
		}
		int targetCmpKomkavkeyi = targetCmpData.getKomkavkeyi();
		// Update component placement status
		targetCmpData.setKomplas(oldPlacementStatus);

		// Determine target element key
		int komprokeyi = 0;

		// Determine page key
		int prosnei = 0;
		int prokatkeyi = 0;
		int komsnrs = 0;
		int dokkeyi = 0;

		komprokeyi = targetCmpData.getKomprokeyi();
		int targetVariantKey = 0;
		
		// Global component: use the first element variant belonging to a target variant
		if(targetCmpData.getKomkavkeyi() == 0 && !this.targetVariants.isEmpty()){
			ElementLoader eleLoader = new ElementLoader(acc);
			ProKeyObj[] availElementVariants = eleLoader.getAllElementVariants(komprokeyi);
			for(ProKeyObj a : availElementVariants){
				// Membership test relies on KavKeyObj equality by kavkeyi.
				KavKeyObj currKavKey = new KavKeyObj(a.getProkavkeyi());
				if(this.targetVariants.contains(currKavKey)){
					targetVariantKey = currKavKey.getKavkeyi();
					break;
				}
			}
		}else{
			targetVariantKey = targetCmpData.getKomkavkeyi();
		}
		
		ProData targetElement = (ProData)loader.load(new ProKeyObj(komprokeyi,targetVariantKey));
		if(targetCmpKomkavkeyi != 0){
			acc.compile(" /*+ INDEX( pro pk_pro) */" + " SELECT prosnei, prokatkeyi" + " FROM pro" + " WHERE prokeyi = :1 AND prokavkeyi = :2");
			acc.bind(0, komprokeyi);
			acc.bind(1, targetCmpKomkavkeyi);
		}else{
			// Without a variant condition, every variant row of the element matches and the first
			// fetched row supplies prosnei and prokatkeyi.
			acc.compile("SELECT /*+ INDEX( pro pk_pro) */ prosnei, prokatkeyi, prokavkeyi" + " FROM pro" + " WHERE prokeyi = :1 ");
			acc.bind(0, komprokeyi);
		}
		acc.execute();
		if(acc.fetch()){
			prosnei = acc.getLongValue(0);
			prokatkeyi = acc.getLongValue(1);
		}
		acc.endSelect();
		
		komsnrs = targetCmpData.getKomsnrs();
		
		boolean komsnrsCorrected = false;
		if(this.correctElementPosition){
			DokData targetDok = getDocument(targetCmpData.getKomprokeyi());
			// With correctElementPosition, komsnrs is reset to 0 in two cases. The first is a
			// target element on a single page whose document also has only one page. The second is
			// a target element with no document at all. The later page-difference correction is
			// then skipped.
			if ((targetElement != null) && ((komsnrs > 0 && targetElement.getProsnei() == targetElement.getProsnli()) || targetDok == null)) {
				if (targetDok != null) {
					if(targetDok.getDoksnei() == targetDok.getDoksnli()){
						komsnrs = 0;
						targetCmpData.setKomsnrs((short) komsnrs);
						komsnrsCorrected = true;
					}
				} else {
					komsnrs = 0;
					targetCmpData.setKomsnrs((short) komsnrs);
					komsnrsCorrected = true;
				}
			}
		}
		
		// Absolute page of the component is the element's first page plus the component's komsnrs.
		// Example: prosnei 12 and komsnrs 1 give page 13, which the next query matches against a
		// dok row with doksnei <= 13 <= doksnli in the same prokatkeyi. If no row matches, dokkeyi
		// stays 0.
		int pageOfComponent = prosnei + komsnrs;
		
		// Determine page keyi for targetElement + komsnrs
		acc.compile("SELECT dokkeyi FROM dok WHERE doksnli >= :1 AND doksnei <= :1 AND dokkatkeyi = :2 ");
		acc.bind(0, pageOfComponent);
		acc.bind(1, prokatkeyi);
		acc.execute();
		if(acc.fetch()){
			dokkeyi = acc.getLongValue(0);
		}
		acc.endSelect();
		targetCmpData.setKomdokkeyi(dokkeyi);
		// Only placed components keep a document key. Every other status writes 0, even when the
		// query found a document.
		if(targetCmpData.getKomplas() != ComponentPlacementStatusEnum.Placed.value){
			targetCmpData.setKomdokkeyi(0);
		}

		//Korrektur um Seitenanzahldifferenzen
		ProData sourceElement = (ProData)loader.load(sourceProKey);
		if (!komsnrsCorrected && (targetElement != null)) {
			if (tookPositionFromElement && sourceElement != null) {
				
				boolean useElementsAnchor = true;
				if (useElementsAnchor && targetElement.getProsnli() - targetElement.getProsnei() > 1){
					
					DokData sourceDoc = getDocument(sourceProKey.getProkeyi());
					if(sourceDoc != null){
						// Moves the component's page offset into the target element's frame.
						// Example: target prosnrs 0, source doc doksnei 10, source komsnrs 1,
						// source prosnei 10 and prosnrs 0 give 0 + (10 + 1 - (10 + 0)) = 1.
						komsnrs = targetElement.getProsnrs() + (sourceDoc.getDoksnei() + pSourceCmp.getKomsnrs() - (sourceElement.getProsnei() + sourceElement.getProsnrs()));
					}else{
						komsnrs = targetElement.getProsnrs() + (pSourceCmp.getKomsnrs() - sourceElement.getProsnrs());
					}
					targetCmpData.setKomsnrs((short) komsnrs);
				
				} else{
						komsnrs = pSourceCmp.getKomsnrs();
						// A source on one odd page, copied into a target spanning exactly two
						// pages (prosnei = prosnli - 1), is put on the second page. Example:
						// source page 7 and target pages 6-7 give komsnrs 1.
						if(sourceElement.getProsnei() == sourceElement.getProsnli() && (sourceElement.getProsnei() % 2) == 1 && targetElement.getProsnei() == targetElement.getProsnli()-1){
							komsnrs = 1;
						}
						targetCmpData.setKomsnrs((short) komsnrs);
					
				}
			} else if (!tookPositionFromElement && sourceElement != null) {
				
				komsnrs = pSourceCmp.getKomsnrs();
				
				RfpData targetRfp = this.mapElementRfp.get(new ProKeyObj(targetElement.getProkeyi(),targetCmpData.getKomkavkeyi()));
				
				if(targetRfp != null){
					// On a single odd target page the offset is forced to 0. Otherwise the raster
					// field's rfpsnrs is used, and the RFP is looked up by (target element,
					// component variant).
					if(targetElement.getProsnei() == targetElement.getProsnli() && (targetElement.getProsnei() % 2) == 1){
						komsnrs = 0;
					}else{
						komsnrs = targetRfp.getRfpsnrs();
					}
					
				}
				
				targetCmpData.setKomsnrs((short) komsnrs);
			}
		}
	}

	
	/**
	 * @param prokeyi
	 * @return first document of the element, or null
	 */
	private DokData getDocument(int prokeyi) {
		// computeIfAbsent stores nothing for a null result, so elements without documents are
		// queried again each time. A ComoException becomes unchecked here and reaches the catch in
		// copy().
		return this.mapEleDok.computeIfAbsent(prokeyi,k -> {
			DocumentLoader docLoader;
			try {
				docLoader = new DocumentLoader(acc);
				DokKeyObj[] targetDoks = docLoader.getDocuments(k.intValue());
				return (targetDoks != null && targetDoks.length > 0)?(DokData)loader.load(targetDoks[0]):null;
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}
	/**
	 * @param targetCmp
	 *            target component
	 * @param sourceCmp
	 *            source component
	 * @param targetProKey
	 * @param targetEleRfpPosition
	 *            Position des TargetElements innerhalb des RaterFeld.
	 * @param sourceElePosition
	 *            Position des SourceElement innerhalb des VigPage
	 * @param tookPositionFromElement
	 * @param rSourceCmpKeys
	 * @throws ComoException
	 */
	private void setComponentPosition(
			KomData targetCmp,
			KomData sourceCmp,
			ProKeyObj targetProKey,
			int[] targetEleRfpPosition,
			int[] sourceElePosition,
			boolean tookPositionFromElement, List<KomKeyObj> rSourceCmpKeys) throws ComoException {
		// Position component within source vignette
		int[] position = { -1, -1 };// Vignettenposition
		int[] sourceCmpPos = { -1, -1 };// Komponent Position

		// Check quality of source data
		if (sourceCmp == null) {
			return;
		}

		// Determine positions

		sourceCmpPos[0] = sourceCmp.getKompoxi();
		sourceCmpPos[1] = sourceCmp.getKompoyi();

		// Positionen der Komponenten muessen bei mehrseitigen elementen stimmen auch wenn nicht auf der
		// ersten Seite Komponenten vorhanden sind
		if (sourceCmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value) {
			// A placed component on a later page than the lowest-numbered source component is
			// shifted right by one page width, but only when the target document is missing or has
			// a single page. That keeps components of a multi-page source from collapsing onto the
			// first page. Example: offset 1 and page width W give x + W.
			int relativeOffset = this.getRelativeCmpOffset(sourceCmp, rSourceCmpKeys);
			if (relativeOffset > 0) {
				DokData targetDok = this.getDocument(targetCmp.getKomprokeyi());
				if (targetDok == null || targetDok.getDoksnei() == targetDok.getDoksnli()) {
					int pageWidth = getPageWidth(sourceCmp);
					sourceCmpPos[0] += pageWidth;
				}
			}
		}


		// Determine component position relative to vignette
		position[0] = Fixed.float2FixValue(Fixed.fixValue2Float(sourceCmpPos[0]) - Fixed.fixValue2Float(sourceElePosition[0]));
		position[1] = Fixed.float2FixValue(Fixed.fixValue2Float(sourceCmpPos[1]) - Fixed.fixValue2Float(sourceElePosition[1]));

		// Determine absolute target position
		position[0] = Fixed.float2FixValue(Fixed.fixValue2Float(targetEleRfpPosition[0]) + Fixed.fixValue2Float(position[0]));
		position[1] = Fixed.float2FixValue(Fixed.fixValue2Float(targetEleRfpPosition[1]) + Fixed.fixValue2Float(position[1]));

		// Check quality of target data
		if (targetCmp == null) {
			// Checked only after the position has been computed. A null target gets nothing
			// written, including the element position and updatedElements.
			return;
		}

		targetCmp.setKompoxi(position[0]);
		targetCmp.setKompoyi(position[1]);

		// Element rows are rewritten only when the position came from a raster field
		// (tookPositionFromElement false). They then get the RFP's rfpsnrs and Placed status, and
		// for a global element every variant row is updated.
		RfpData rfp = this.mapElementRfp.get(targetProKey);
		if (rfp != null) {
			int propfgs = ElementPlacementStatusEnum.Placed.value;
			if (!tookPositionFromElement) {
				// Update element position and rastered field and element placement status
				int prosnrs = rfp.getRfpsnrs();
				if (targetProKey.getProkavkeyi() == 0) {// globales element
					acc.compile("UPDATE /*+ INDEX( pro pk_pro) */ pro SET" + " prosnrs = :1,"
							+ "  propfgs = :2 " + " WHERE prokeyi = :3 ");
					acc.bind(0, prosnrs);
					acc.bind(1, propfgs);
					acc.bind(2, targetProKey.getProkeyi());
				} else {// normales (lokales) element
					acc.compile("UPDATE /*+ INDEX( pro pk_pro) */ pro SET" + " prosnrs = :1,"
							+ "  propfgs = :2 " + " WHERE prokeyi = :3 AND prokavkeyi = :4");
					acc.bind(0, prosnrs);
					acc.bind(1, propfgs);
					acc.bind(2, targetProKey.getProkeyi());
					acc.bind(3, targetProKey.getProkavkeyi());
				}

				acc.execute();
			}
		}

		// The element is moved to the anchor on every call, so the last processed component
		// decides the final element position.
		setElementPositions(targetProKey, targetEleRfpPosition);
		
		
		if (targetProKey.getProkavkeyi() == 0) {// globales element
			// A global element counts as updated in every variant row that exists for its prokeyi.
			this.updatedElements.addAll(this.getElementsFromBaseKey(targetProKey.getProkeyi(),false));
		} else {// normales (lokales) element
			this.updatedElements.add(targetProKey);
		}

	}
	
	private void setElementPositions(ProKeyObj targetProKey, int[] targetEleRfpPosition) throws ComoException {
		// A global key (variant 0) updates the position of every variant row of the element.
		if (targetProKey.getProkavkeyi() == 0) {// globales element

			acc.compile("UPDATE /*+ INDEX( pro pk_pro) */  pro SET" + " propoxi = :1," + " propoyi = :2" + " WHERE prokeyi = :3 ");
			acc.bind(0, targetEleRfpPosition[0]);
			acc.bind(1, targetEleRfpPosition[1]);
			acc.bind(2, targetProKey.getProkeyi());
		} else {// normales (lokales) element
			acc.compile("UPDATE /*+ INDEX( pro pk_pro) */ pro SET" + " propoxi = :1," + " propoyi = :2" + " WHERE prokeyi = :3 AND prokavkeyi = :4");
			acc.bind(0, targetEleRfpPosition[0]);
			acc.bind(1, targetEleRfpPosition[1]);
			acc.bind(2, targetProKey.getProkeyi());
			acc.bind(3, targetProKey.getProkavkeyi());
		}

		acc.execute();
	}

	/**
	 * @param sourceCmp
	 *            the sourceCmp
	 * @param sourceCmpKeys 
	 * @return the relative page offset of the component in the source element
	 */
	private int getRelativeCmpOffset(KomData sourceCmp, List<KomKeyObj> sourceCmpKeys) {
		// 10 is a sentinel, not a page count. Only komsnrs values below 10 can lower it, and if
		// none do (or the list is empty) the offset is 0. Example: source components with komsnrs
		// {2, 3, 5} and sourceCmp at 5 give 5 - 2 = 3.
		int smallestKomnums = 10;
		for (KomKeyObj s : sourceCmpKeys) {
			KomData komData = this.components.getComponent(s);
			if (komData.getKomsnrs() < smallestKomnums) {
				smallestKomnums = komData.getKomsnrs();
			}
		}
		
		if(smallestKomnums == 10){
			return 0;
		}

		return sourceCmp.getKomsnrs() - smallestKomnums;
	}

	/**
	 * @param sourceCmp
	 * @return
	 * @throws ComoException 
	 */
	private int getPageWidth(KomData sourceCmp) throws ComoException {
		if (sourceCmp == null) {
			return 0;
		}
		// Widths are cached by the component's komdokkeyi but resolved through the element's first
		// document. 0 is returned when no document or vgb row exists.
		Integer width = this.mapDokKeyPageWidth.get(Integer.valueOf(sourceCmp.getKomdokkeyi()));
		if (width != null) {
			return width.intValue();
		}

		DokData dokData = this.getDocument(sourceCmp.getKomprokeyi());
		if (dokData != null) {
			VgbKeyObj vgbKey = new VgbKeyObj(dokData.getDokvgbkeyi());
			VgbData vgbData = (VgbData)loader.load(vgbKey);
			if(vgbData != null){
				width = vgbData.getVgbpwii();
				this.mapDokKeyPageWidth.put(Integer.valueOf(sourceCmp.getKomdokkeyi()), width);
				return width.intValue();
			}
		}

		return 0;

	}
	
	/**
	 * @param prokeyi
	 * @param singleElement
	 * @return
	 * @throws ComoException 
	 */
	private List<ProKeyObj> getElementsFromBaseKey(int prokeyi, boolean singleElement) throws ComoException {
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		String command = "SELECT prokeyi, prokavkeyi FROM pro " + " WHERE prokeyi=:1";
		acc.compile(command);
		acc.bind(0, prokeyi);
		acc.execute();
		while (acc.fetch()) {
			ProKeyObj proKey = new ProKeyObj();
			proKey.setProkeyi(acc.getLongValue(0));
			proKey.setProkavkeyi(acc.getLongValue(1));
			elements.add(proKey);
			// Ends the select after the first row, so only one arbitrary variant is returned.
			if (singleElement) {
				acc.endSelect();
				return elements;
			}
		}
		acc.endSelect();
		return elements;
	}


}
