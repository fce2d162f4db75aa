/*
 * Pairs each target element with a source element of the same kind in another project, going by
 * what the code loads and compares. findPairsForRajaSync walks the target variants and loads their
 * elements, skipping page-kind ones. For each element, findSourceElementForRajaSync loads the
 * target's variant to get its kvt key and looks for the single variant of the source project with
 * that kvt key. It then queries that variant's elements on the settings' element-key fields and
 * takes the one changed last. The map it builds can be handed to the constructor, and
 * buildPairsForRajaSync turns such a map into pairs of key objects.
 */
package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.element.ElementList;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class for designing a relation between individual elements of the same kind, related to different KAVs.
 */
public class RajaElementSync {

	
	/**
	 * Held exactly as passed to the constructor and handed out unchanged by
	 * getTargetToSourceEleForRajaSync.
	 */
	private Map<ProData, ProData> targetToSourceElements;
	private RajaElementSyncSettings settings;
	

	/**
	 * A constructor for the attribute
	 * 
	 * @param targetToSource map of target elements to their source elements
	 * @param settings the sync settings
	 */
	public RajaElementSync(Map<ProData, ProData> targetToSource, RajaElementSyncSettings settings) {
		super();
		this.targetToSourceElements = targetToSource;
		this.settings = settings;
	}
	
	public Map<ProData, ProData> getTargetToSourceEleForRajaSync() {
		return targetToSourceElements;
	}

	/**
	 * Clears both key maps and fills the second one with the target/source element key pairs
	 * of the given target variants.
	 */
	void buildPairsForRajaSync(ElementList l,
					 BaseKeyMap targetToSource,
					 BaseKeyMap targetKeys,
					 KavKeyObj[] targetVariants,
					 Map<ProData, ProData> targetToSourceEleForRajaSync)
	{
		// Both maps are emptied first so that pairs from an earlier call do not mix in;
		// targetToSource is only cleared here and never filled.
		targetToSource.clear();
		targetKeys.clear();
		
		final Set<ProData> targetSet = targetToSourceEleForRajaSync.keySet();
		
		for (KavKeyObj t : targetVariants) {
			// Keys are grouped by the variant they belong to, so an element whose variant is not
			// in targetVariants is never put.
			List<ProData> targetList = targetSet.stream()
											.filter(e -> e.getProkavkeyi() == t.getKavkeyi())
											.toList();
			for (ProData c : targetList) {
				ProData source = targetToSourceEleForRajaSync.get(c);
				// A null source only occurs if the map holds null values; maps from
				// findPairsForRajaSync never do, because unmatched targets are left out.
				if (source!=null) {
					targetKeys.put(c.createKeyObj(), source.createKeyObj());
				}
			}
		}
		
	}
	
	
	public static Map<ProData, ProData> findPairsForRajaSync(IDataSetLoader loader, KavKeyObj[] targetVariants, KatKeyObj sourceProject, final RajaElementSyncSettings settings) throws ComoException {
		Map<ProData, ProData> targetToSource = new HashMap<ProData, ProData>();
		// One condition object is reused for every variant; only its variant key changes between
		// the queries.
		ProData conditionalProData = new ProData();
		
		for (KavKeyObj t : targetVariants) {
			conditionalProData.setProkavkeyi(t.getKavkeyi());			
			List<ProData> targetElements = loader.loadConditional(conditionalProData, new int[] {1});
			
			for (ProData te : targetElements) {
				// Page-kind elements are never paired.
				if (te.getProtyps()!=ElementKindEnum.KIND_PAGE.value) {
					ProData sourceElement = findSourceElementForRajaSync(loader, te, sourceProject, settings);
					if (sourceElement!=null) {
						targetToSource.put(te, sourceElement);
					}
				}
			}
		}
		return targetToSource;
	}

	


	
	private static ProData findSourceElementForRajaSync(IDataSetLoader loader, ProData targetElement, KatKeyObj sourceProject, final RajaElementSyncSettings settings) throws ComoException {
		// The target's variant is loaded only to read its kvt key.
		KavData targetKav = (KavData) loader.load(new KavKeyObj(targetElement.getProkavkeyi()));
		
		// find KAV from source language with same kvt			
		KvtKeyObj targetKvt = new KvtKeyObj(targetKav.getKavkvtkeyi());
		KavData conditionalSourceVariant = new KavData();
		conditionalSourceVariant.setKavkatkeyi(sourceProject.getKatkeyi());
		conditionalSourceVariant.setKavkvtkeyi(targetKvt.getKvtkeyi());	
		
		KavData sourceVariant = null;
		// The source variant is matched on two fields: the source project key and the target's kvt
		// key, both set just above.
		List<KavData> sourceVariantList = loader.loadConditional(conditionalSourceVariant, new int[] {1, 2});
		
		// With no source variant, or with more than one, the method returns null without logging.
		if (sourceVariantList.size()==1) {
			sourceVariant = sourceVariantList.get(0);

			// find the source element, use elementKey settings
			ProData conditionalSourceElement = new ProData();
			
			// Each configured key field is copied from the target into the condition; with the
			// element key [28], only the target's field 28 value is carried over.
			for (int eleFieldIdx : settings.getElementKey()) {
				conditionalSourceElement.setString(eleFieldIdx, targetElement.getString(eleFieldIdx));	
			}
			
			// A copy is made so that adding field 1 does not change the settings' own list; with
			// [28] the query compares fields [28, 1].
			List<Integer> fieldList = new ArrayList<Integer>(settings.getElementKey());				
			fieldList.add(1);
			
			conditionalSourceElement.setProkavkeyi(sourceVariant.getKavkeyi());
			List<ProData> sourceElementCandidates = loader.loadConditional(conditionalSourceElement,  fieldList.stream().mapToInt(i->i).toArray());
			
			// With no candidates the miss is logged and no pair is made.
			if (sourceElementCandidates == null || sourceElementCandidates.isEmpty()) {
				Logger.APPLICATION.log("No matching source element found for " + targetElement);
				return null;
			}
			if (sourceElementCandidates.size()==1) {
				return sourceElementCandidates.get(0);
			}
			
			// try to find the element last changed
			ProData latestChanged = null;
			// The candidate with the latest change date wins; for dates d1 < d2 the result is the
			// d2 candidate, and on a tie the earlier candidate stays, because after is strict.
			for (ProData s : sourceElementCandidates) {
				if (latestChanged == null || s.getProdlad().after(latestChanged.getProdlad())) {
					latestChanged = s;	
				}
			}

			return latestChanged;
			
			
		}
		return null;
	}

	public RajaElementSyncSettings getSettings() {
		return settings;
	}
	
	
	
}
