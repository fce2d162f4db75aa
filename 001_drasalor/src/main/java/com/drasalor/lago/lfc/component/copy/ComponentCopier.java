/*
 * Copies a chosen set of components from one element, or from one of its variants, into a target
 * element and its variants. copy stores the request in fields. init then reads the variants of
 * both elements, narrows the requested target variants, builds the element variant map and loads
 * the source components, optionally adding components that are referenced as copy texts.
 * createComponentPairs matches each source base component to target component keys through a copy
 * map, and the pairs are passed to ComponentArrayCopier. The fields carry state between these
 * steps, so init must run before createComponentPairs, and each call to copy overwrites them.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.KomBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.mapping.ComponentCopyMapBuilder;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.element.copy.ElementVariantMapCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used for "just" copying components from a source element into a target element.
 */
public final class ComponentCopier {

	private SQLAccess acc;
	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;
	private int sourceProKey;
	/**
	 * Source variant filter: null, or a key of 0, means every variant of the source element is
	 * taken into account.
	 */
	private KavKeyObj sourceKavKey;
	/**
	 * Base component keys (komkeyi) to copy. addCopyTexts extends them, and init then reduces them
	 * to keys that have at least one loaded component.
	 */
	private IntArray sourceBaseCmpKeys;
	private int targetProKey;
	/**
	 * Holds the requested target variants at first; init replaces them with those that exist in
	 * the target element, or with all target variants if none match.
	 */
	private KavKeyObj[] targetCmpKavKeys;
	private KavKeyObj[] sourceElementVariants;
	private KavKeyObj[] targetElementVariants;
	/**
	 * Built in init by ElementVariantMapCreator and handed unchanged to ComponentArrayCopier.
	 */
	private BaseKeyMap elementMap;
	/**
	 * Loaded source components keyed by full component key; init clears and refills them on every
	 * copy call.
	 */
	private ComponentList sourceCmps;

	public ComponentCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
			DocTemplateInfoAccessor docTemplateInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.docTemplateInfo = docTemplateInfo;
		this.elementMap = null;
		this.sourceCmps = new ComponentList();
		this.sourceElementVariants = null;
		this.targetElementVariants = null;
	}

	/**
	 * Sets <code>sourceElementVariants</code> and <code>targetElementVariants</code> to all element
	 * variants existing in the source and target element.
	 */
	private void readElementVariants() throws ComoException {
		List<KavKeyObj> targetVariants = new ArrayList<KavKeyObj>();
		List<KavKeyObj> sourceVariants = new ArrayList<KavKeyObj>();
		// One query covers both elements. When source and target are the same element, each row
		// lands in both lists through the two independent ifs below.
		acc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokeyi = :1 OR prokeyi = :2");
		acc.bind(0, targetProKey);
		acc.bind(1, sourceProKey);
		acc.execute();
		while (acc.fetch()) {
			int proKey = acc.getLongValue(0);
			KavKeyObj kavKey = new KavKeyObj(acc.getLongValue(1));
			if (proKey == sourceProKey) {
				sourceVariants.add(kavKey);
			}
			if (proKey == targetProKey) {
				targetVariants.add(kavKey);
			}
		}
		// With a specific source variant, the source list shrinks to that variant alone, or to
		// nothing if the element lacks it. For example, variants {3, 5} with sourceKavKey 5 give
		// {5}, and with sourceKavKey 9 give {}.
		if ((sourceKavKey != null) && (sourceKavKey.getKavkeyi() != 0)) {
			boolean add = sourceVariants.contains(sourceKavKey);
			sourceVariants.clear();
			if (add) {
				sourceVariants.add(sourceKavKey);
			}
		}

		this.targetElementVariants = targetVariants.toArray(new KavKeyObj[targetVariants.size()]);
		this.sourceElementVariants = sourceVariants.toArray(new KavKeyObj[sourceVariants.size()]);
	}

	/**
	 * Maps one ProKeyObj per remaining source variant onto the target element variants, so
	 * readElementVariants must have run first.
	 */
	private void createElementMap() throws ComoException {
		this.elementMap = null;
		ProKeyObj[] sourceElements = new ProKeyObj[this.sourceElementVariants.length];
		for (int i = 0; i < this.sourceElementVariants.length; i++) {
			sourceElements[i] = new ProKeyObj(this.sourceProKey, this.sourceElementVariants[i].getKavkeyi());
		}
		ElementVariantMapCreator elementMapCreator;
		elementMapCreator = new ElementVariantMapCreator(this.acc, this.variantInfo, sourceElements,
				targetElementVariants, true);
		this.elementMap = elementMapCreator.create();
	}

	/**
	 * Returns null when no component was loaded for the source key, and callers then skip the
	 * pair.
	 */
	private CmpPair createPair(KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey, ComponentCopySettings settings) {
		Cmp sourceCmp = this.sourceCmps.getComponent(sourceCmpKey);

		if (sourceCmp == null) {
			return null;
		}

		ProKeyObj targetElementKey;
		// A target key with variant 0 is an element-level component and is assigned to the first
		// entry of targetCmpKavKeys, so that array must not be empty here.
		if (targetCmpKey.getKomkavkeyi() == 0) {
			targetElementKey = new ProKeyObj(targetProKey, this.targetCmpKavKeys[0].getKavkeyi());
		} else {
			targetElementKey = new ProKeyObj(targetProKey, targetCmpKey.getKomkavkeyi());
		}

		ComponentPlacementStatusEnum placement = sourceCmp.getPlacementStatus();
		// Type and order number always come from the source. Placement does too, unless the
		// unplace setting forces NotPlacedInvalid.
		if (settings.unplaceComponent) {
			placement = ComponentPlacementStatusEnum.NotPlacedInvalid;
		}

		CmpPair pair = new CmpPair(sourceCmp, new Cmp(targetElementKey, targetCmpKey, sourceCmp.getType(), placement,
				sourceCmp.getOrderNumber()));
		return pair;
	}

	/**
	 * Creates all combinations of {@link Cmp} pairs.<br/>
	 * The source Cmp might not exist, e.g., if the target element specifies an element variant
	 * component for a base component that not exists in the source element.
	 */
	private CmpPair[] createComponentPairs(ComponentCopySettings settings) throws ComoException {
		// all components - also the ones not having a mapping
		Set<KomKeyObj> sourceComponents = new HashSet<KomKeyObj>();
		// With a given non-zero source variant, only element components (variant 0) and components
		// of that variant are offered to the copy map.
		if ((this.sourceKavKey != null) && (this.sourceKavKey.getKavkeyi() != 0)) {
			for (KomKeyObj key : this.sourceCmps.keySet()) {
				if ((key.getKomkavkeyi() == 0) || (key.getKomkavkeyi() == this.sourceKavKey.getKavkeyi())) {
					sourceComponents.add(key);
				}
			}
		} else {
			sourceComponents.addAll(this.sourceCmps.keySet());
		}
		ComponentCopyMapBuilder builder = new ComponentCopyMapBuilder(acc);
		CopyMap<KomKeyObj> copyMap = builder.buildCopyMap(settings.getCopyMode(),
				sourceComponents.toArray(new KomKeyObj[sourceComponents.size()]), targetCmpKavKeys);

		// Looked up below with a target key, returning the source key to copy from.
		BaseKeyMap componentMap = copyMap.asBaseKeyMap(new KomBaseKeyAccessor());

		/*
		 * Relevant components: Components existing in the source element and having a mapping (or
		 * just existing in the source document)
		 */
		KomKeyObj globalCmpTestKey = new KomKeyObj(0, 0);
		List<CmpPair> pairs = new ArrayList<CmpPair>();
		for (int i = 0; i < this.sourceBaseCmpKeys.size(); i++) {
			int curSourceBaseCmpKey = this.sourceBaseCmpKeys.get(i);
			// The single test key object is rewritten for each base key, with variant 0, to ask
			// whether an element-level component exists.
			globalCmpTestKey.setKomkeyi(curSourceBaseCmpKey);

			if (this.sourceCmps.getComponent(globalCmpTestKey) != null) {
				// element component
				CmpPair pair = createPair(new KomKeyObj(globalCmpTestKey), new KomKeyObj(globalCmpTestKey), settings);
				if (pair != null) {
					pairs.add(pair);
				}
			} else {
				// element variant components
				for (int j = 0; j < targetCmpKavKeys.length; j++) {
					KomKeyObj targetCmpKey = new KomKeyObj(curSourceBaseCmpKey, targetCmpKavKeys[j].getKavkeyi());
					KomKeyObj sourceCmpKey = (KomKeyObj) componentMap.get(targetCmpKey);

					if (sourceCmpKey != null) {
						CmpPair pair = createPair(sourceCmpKey, targetCmpKey, settings);
						if (pair != null) {
							pairs.add(pair);
						}
					}
				}
			}
		}
		return pairs.toArray(new CmpPair[pairs.size()]);
	}

	/**
	 * Components that the loaded ones reference as copy text (tcztobkeyi) but that were not
	 * requested are appended to sourceBaseCmpKeys and loaded into sourceCmps. distinctCmpKeys
	 * grows with each new row, so a key named by several assignments is added only once.
	 */
	private void addCopyTexts() throws ComoException {
		IntArray distinctCmpKeys = new IntArray();
		distinctCmpKeys.addAll(sourceCmps.getDistinctCmpKeys());

		IntArray additionalDistinctCmpKeys = new IntArray();

		Cmp[] cmps = sourceCmps.componentArray();
		KomKeyObj[] keys = new KomKeyObj[cmps.length];
		for (int i = 0; i < cmps.length; i++) {
			keys[i] = cmps[i].getCmpKey();
		}
		TextAssignmentDataHandler tczLoader = new TextAssignmentDataHandler(acc);
		for (TczData tczRow : tczLoader.getTextAssignments(keys)) {
			int curCmpBaseKey = tczRow.getTcztobkeyi();
			if (!distinctCmpKeys.contains(curCmpBaseKey)) {
				additionalDistinctCmpKeys.add(curCmpBaseKey);
				distinctCmpKeys.add(curCmpBaseKey);
			}
		}

		if (additionalDistinctCmpKeys.size() > 0) {
			this.sourceBaseCmpKeys.addAll(additionalDistinctCmpKeys);
			new ComponentListLoader(acc).loadComponents(additionalDistinctCmpKeys.getArray(), sourceCmps);
		}
	}

	private void init() throws ComoException {
		this.readElementVariants();
		List<KavKeyObj> adaptedKeys = new ArrayList<KavKeyObj>();
		int i;
		// Keeps the requested target variants that exist in the target element, in request order.
		// For example, requested {2, 7} with target variants {2, 4} becomes {2}, while requested
		// {7} alone falls back to {2, 4}.
		for (i = 0; i < targetCmpKavKeys.length; i++) {
			for (int j = 0; j < this.targetElementVariants.length; j++) {
				if (this.targetCmpKavKeys[i].equals(this.targetElementVariants[j])) {
					adaptedKeys.add(this.targetElementVariants[j]);
					break;
				}
			}
		}

		if (adaptedKeys.size() > 0) {
			this.targetCmpKavKeys = adaptedKeys.toArray(new KavKeyObj[adaptedKeys.size()]);
		} else {
			this.targetCmpKavKeys = new KavKeyObj[targetElementVariants.length];
			for (i = 0; i < targetElementVariants.length; i++) {
				this.targetCmpKavKeys[i] = this.targetElementVariants[i];
			}
		}

		// Must follow readElementVariants, since the map is built from the variant arrays it
		// fills.
		this.createElementMap();

		this.sourceCmps.clear();
		// Loads components for every requested base key into the freshly cleared list.
		new ComponentListLoader(acc).loadComponents(this.sourceBaseCmpKeys.getArray(), this.sourceCmps);

		// Runs after the first load, because copy texts are found through the assignments of
		// components already loaded.
		if (isCopyCopyTextsEnabled()) {
			this.addCopyTexts();
		}

		// Keep only available components.
		IntArray adaptedSourceBaseCmpKeys = new IntArray();
		// Base keys without any loaded component are dropped, and addUni also drops repeats. For
		// example, {5, 8, 5} with components only for 5 becomes {5}.
		int[] distinctCmpKeys = this.sourceCmps.getDistinctCmpKeys();
		for (i = 0; i < this.sourceBaseCmpKeys.size(); i++) {
			int sourceKey = this.sourceBaseCmpKeys.get(i);
			for (int j = 0; j < distinctCmpKeys.length; j++) {
				if (sourceKey == distinctCmpKeys[j]) {
					adaptedSourceBaseCmpKeys.addUni(sourceKey);
					break;
				}
			}
		}
		this.sourceBaseCmpKeys = adaptedSourceBaseCmpKeys;
	}

	/**
	 * sourceCmpKeys and targetKavKeys must be non-null, since both are read in full. When no pair
	 * results, an empty change log is returned and ComponentArrayCopier is never called.
	 */
	public ComponentChangeLog copy(ComponentCopySettings settings, int sourceProKey, KavKeyObj sourceKavKey,
			int[] sourceCmpKeys, int targetProKey, KavKeyObj[] targetKavKeys) throws ComoException {
		this.sourceProKey = sourceProKey;
		this.sourceKavKey = sourceKavKey;
		this.targetProKey = targetProKey;
		sourceBaseCmpKeys = new IntArray(sourceCmpKeys.length);
		sourceBaseCmpKeys.addAll(sourceCmpKeys);
		targetCmpKavKeys = targetKavKeys;
		init();
		CmpPair[] pairs = createComponentPairs(settings);
		ComponentChangeLog changes = new ComponentChangeLog();
		if (pairs.length == 0) {
			return changes;
		}
		ComponentArrayCopier copier = new ComponentArrayCopier(acc, runtimeData, variantInfo, docTemplateInfo);
		return copier.copy(settings, elementMap, new KeyMapper(), pairs);
	}

	/**
	 * Utility method to control if copy texts should be included by default.
	 *
	 * @return true if the component copy-texts should be copied by default, otherwise false
	 * @see IAccessor#getBooleanValue(String, String, String, boolean)
	 */
	private boolean isCopyCopyTextsEnabled() {
		// Falls back to false when the central config cannot be read. The error is logged and not
		// rethrown, so copying goes on without copy texts.
		boolean retval = false;

		try {
			IAccessor accessor = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(this.acc)
				.getGlobalCentralConfigAccessor();

			retval = accessor.getBooleanValue("LAGO", "Components", "CopyCopyTextFromOriginal", false);

		} catch (ComoException e) {
			Logger.APPLICATION.error("Couldn't access the CentralConfig!", e);
		}

		return retval;
	}
}
