package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.component.ComponentReverseScope;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentArrayCopier {
	private SQLAccess acc;
	private IMasterDataAccessor runtimeData;
	private CatalogInfoAccessor variantInfo;
	private DocTemplateInfoAccessor docTemplateInfo;

	/**
	 * Cache key for a target component key already produced by a copy. The same source base
	 * component copied into the same target element reuses that key.
	 */
	private static class AllocatedComponentKey {
		private final int baseComponentKey;
		private final int baseTargetElementKey;

		public AllocatedComponentKey(int baseComponentKey, int baseTargetElementKey) {
			this.baseComponentKey = baseComponentKey;
			this.baseTargetElementKey = baseTargetElementKey;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + baseComponentKey;
			result = prime * result + baseTargetElementKey;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			AllocatedComponentKey other = (AllocatedComponentKey) obj;
			return baseComponentKey == other.baseComponentKey && baseTargetElementKey == other.baseTargetElementKey;
		}
	}

	/**
	 * Filled lazily per target base key, so every copy into one target component shares a single
	 * ComponentReverseScope.
	 */
	private class Scopes {
		public ComponentReverseScope componentScope = null;
	}

	public ComponentArrayCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo, DocTemplateInfoAccessor docTemplateInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.docTemplateInfo = docTemplateInfo;
	}

	// Removes duplicate pairs. Pairs whose source and target have
	// komkavkeyi=0 and whose target has komkeyi=0 are reduced to the first
	// pair per target element and source component.
	private static CmpPair[] filterKeys(CmpPair[] raw) {
		// Equal pairs, including order numbers, collapse to one, so each is copied only once.
		Set<CmpPair> pairs = new HashSet<>();
		pairs.addAll(Arrays.asList(raw));

		// our dispatch storages, used only internally
		ListMap<Integer, CmpPair> globalSourceComponents = new ListMap<>();
		Set<CmpPair> filtered = new HashSet<>();

		// categorize entries
		for (CmpPair pair : pairs) {
			if (pair.getSourceCmp().getCmpKey().getKomkavkeyi() == 0 && pair.getTargetCmp().getCmpKey().getKomkavkeyi() == 0 && pair.getTargetCmp().getCmpKey().getKomkeyi() == 0) {
				// global source component without variant, collected per target element
				globalSourceComponents.add(pair.getTargetProKey().getProkeyi(), pair);
			} else {
				filtered.add(pair);
			}
		}
		// Filter the element sets
		for (Integer elementKey : globalSourceComponents.keySet()) {
			List<CmpPair> element = globalSourceComponents.get(elementKey);
			// Create sub component base
			ListMap<Integer, CmpPair> componentBase = new ListMap<>();
			for (CmpPair pair : element) {
				componentBase.add(pair.getSourceCmp().getCmpKey().getKomkeyi(), pair);
			}
			// Filter the component bases
			for (Integer componentKey : componentBase.keySet()) {
				// Which pair comes first follows HashSet iteration order, not the order of the
				// input array.
				List<CmpPair> component = componentBase.get(componentKey);
				// If more than one component is selected, simply select the
				// first one
				filtered.add(component.get(0));
			}
		}
		// The result order is unspecified; copy sorts it afterwards.
		return filtered.toArray(new CmpPair[filtered.size()]);
	}

	/**
	 * Copies all pairs in ascending source order number and returns the combined change log.
	 * Subtracting the short order numbers in the comparator cannot overflow an int. Recoding of
	 * placeholders and free text boxes runs only after every copy is done.
	 */
	public ComponentChangeLog copy(ComponentCopySettings settings, Map<ProKeyObj, ProKeyObj> elementKeys, KeyMapper documentKeys, CmpPair[] componentKeys) throws ComoException {
		// some cache for key allocation
		Map<AllocatedComponentKey, Integer> allocatedKeysMap = new HashMap<>();
		List<CmpPair> newFTBoxCmpKeys = new ArrayList<>();
		List<CmpPair> newTextCmpKeys = new ArrayList<>();
		ComponentChangeLog cmpChangeLog = new ComponentChangeLog();
		Map<Integer, Scopes> scopeCache = new HashMap<>();

		// Initialize component copier
		SingleComponentCopier copier = new SingleComponentCopier(acc, runtimeData, variantInfo, docTemplateInfo);

		// preprocess the pairs
		CmpPair[] filtered = filterKeys(componentKeys);
		// order by the source order number
		Arrays.sort(filtered, (CmpPair o1, CmpPair o2) -> o1.getSourceCmp().getOrderNumber() - o2.getSourceCmp().getOrderNumber());

		// copy all components
		for (CmpPair copyPair : filtered) {
			Cmp sourceCmp = copyPair.getSourceCmp();
			Cmp targetCmp = copyPair.getTargetCmp();
			ProKeyObj targetProKey = targetCmp.getProKey();
			KomKeyObj targetCmpKey = new KomKeyObj(targetCmp.getCmpKey());

			Integer baseSourceCmpKey = sourceCmp.getCmpKey().getKomkeyi();

			boolean allocatedNewKey = false;
			// prepare cache key allocation
			if (targetCmpKey.getKomkeyi() == 0 || settings.allocateNewComponentKeys) {
				Integer baseTargetCmpKey = allocatedKeysMap.get(new AllocatedComponentKey(baseSourceCmpKey, targetCmp.getProKey().getProkeyi()));
				if (baseTargetCmpKey != null) {
					targetCmpKey.setKomkeyi(baseTargetCmpKey);
				} else {
					targetCmpKey.setKomkeyi(0);
					allocatedNewKey = true;
				}
			}

			// scopes are explicitly organized for the target components
			Integer targetBaseKey = targetCmpKey.getKomkeyi();

			// cache scopes, if any existing document references are copied
			ComponentReverseScope curComponentScope = null;
			// A target with komkeyi 0 gets no scope; the copier receives null.
			if (targetCmpKey.getKomkeyi() != 0) {
				// initialize in our cache
				Scopes scopes = scopeCache.get(targetBaseKey);
				if (scopes == null) {
					scopes = new Scopes();
					scopeCache.put(targetBaseKey, scopes);
				}
				// instancialize scope
				if (scopes.componentScope == null) {
					scopes.componentScope = new ComponentReverseScope(acc, targetCmpKey.getKomkeyi());
				}
				curComponentScope = scopes.componentScope;
			}

			// now, copy a single component
			CmpPair pair = new CmpPair(sourceCmp, new Cmp(targetProKey, targetCmpKey, targetCmp.getType(), targetCmp.getPlacementStatus(), targetCmp.getOrderNumber()));
			// Only the first new key in the change log is used for recoding and for the allocation
			// cache. If the copy yields no new key, nothing is cached, and a later pair for the
			// same source and element allocates again.
			ComponentChangeLog curChanges = copier.copy(settings, curComponentScope, elementKeys, documentKeys, pair);

			// Fill information for procedures that will be applied later
			if (curChanges.getNewCmpKeys().size() > 0) {
				// read only the first new component key
				KomKeyObj curTargetCmpKey = curChanges.getNewCmpKeys().getKey(0);

				// The type tested is the source's. Text components go into both lists, free text
				// boxes only into the FT box list, and LAO only into the text list.
				ComponentTypeEnum curType = sourceCmp.getType();
				if (curType.equals(ComponentTypeEnum.TYPE_FTBOX) || curType.equals(ComponentTypeEnum.TYPE_TEXT)) {
					newFTBoxCmpKeys.add(new CmpPair(sourceCmp, new Cmp(targetProKey, curTargetCmpKey, targetCmp.getType(), targetCmp.getPlacementStatus(), targetCmp.getOrderNumber())));
				}
				if (curType.equals(ComponentTypeEnum.TYPE_TEXT) || curType.equals(ComponentTypeEnum.TYPE_LAO)) {
					newTextCmpKeys.add(new CmpPair(sourceCmp, new Cmp(targetProKey, curTargetCmpKey, targetCmp.getType(), targetCmp.getPlacementStatus(), targetCmp.getOrderNumber())));
				}
				// A new component has been added (was not copied before)
				if (allocatedNewKey) {
					// update allocation cache
					allocatedKeysMap.put(new AllocatedComponentKey(baseSourceCmpKey, targetCmp.getProKey().getProkeyi()), curTargetCmpKey.getKomkeyi());
				}
			}

			// update existing changelog information
			cmpChangeLog.addAll(curChanges);
		}

		// outsourced request to recoder placeholders, if necessary
		if (settings.recodeArticlePlaceholders) {
			recodeArticlePlaceholders(newTextCmpKeys);
		}

		// Recode the copied free text boxes and text components
		if (settings.recodeFTBoxes) {
			ComponentFTBoxRecoder.recode(acc, newFTBoxCmpKeys);
		}

		return cmpChangeLog;
	}

	/**
	 * Recodes article placeholders for each copied text or LAO component. A component with an
	 * invalid blob structure is skipped and the loop continues; any other error aborts the
	 * remaining ones.
	 */
	private void recodeArticlePlaceholders(List<CmpPair> newTextCmpKeys) throws ComoException {
		// Create the processor for article recoding
		ComponentArticleRecoder recoder = new ComponentArticleRecoder(acc, runtimeData);

		for (int i = 0; i < newTextCmpKeys.size(); i++) {
			CmpPair cmpKey = newTextCmpKeys.get(i);
			try {
				recoder.recode(cmpKey.getSourceProKey(), cmpKey.getSourceCmpKey(), cmpKey.getTargetProKey(), cmpKey.getTargetCmpKey());
			} catch (ComoException e) {
				// invalid blob structures are skipped, anything else is rethrown
				if (!e.hasCauseOfType(ErrorType.INVALID_BLOB_STRUCTURE)) {
					throw e;
				}
			}
		}
	}
}
