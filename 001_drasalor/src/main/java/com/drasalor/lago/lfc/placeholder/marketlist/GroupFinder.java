/*
 * For a document and the variants being printed, finds the equivalence group that holds the
 * document's own variant, and sorts each group's printed members into buckets by the page they
 * land on. getGroup drives the flow: it reads level 1 equivalences into head-to-members lists,
 * trims them to the printed variants, then evaluates each group's page buckets. It then marks one
 * of the groups whose largest bucket is biggest. Page data is looked up in the shared cache before
 * it is loaded from the provider.
 */
package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the group containing the print combination and which kind of pattern are allowed
 */
final class GroupFinder {
    private final IPlaceholderDataProvider provider;
    /**
     * Shared page data keyed by data-set key; this class only reads it and never fills it.
     */
    private final Map<DataSetKey, DataSet> cache;
    
    public GroupFinder(IPlaceholderDataProvider provider, Map<DataSetKey, DataSet> cache) {
        this.provider = provider;
        this.cache = cache;
    }
    
    /**
     * Returns null when the document variant is not among the printed variants, because filtering
     * then removes it from its group.
     */
    public EvaluatedGroup getGroup(DokKeyObj documentKey, int pageOffset, KavKeyObj[] printCompKavKeys) throws ComoException {
        ListMap<KavKeyObj, KavKeyObj> equivalencyGroups = buildEquivalencyGroups(documentKey);
        List<KavKeyObj> printVariants = Arrays.asList(printCompKavKeys);
        
        // Filters in place, so the loop below sees only printed members of each group.
        retainPrintVariants(equivalencyGroups, printVariants);
        
        KavKeyObj docVariant = new KavKeyObj(documentKey.getDokkavkeyi());
        EvaluatedGroup docGroup = null;
        
        List<KavKeyObj> maxHeadVariants = new ArrayList<KavKeyObj>();
        int maxCount = 0;
        Map<KavKeyObj, EvaluatedGroup> groups = new HashMap<KavKeyObj, EvaluatedGroup>();
        
        for (KavKeyObj headVariant : equivalencyGroups.keySet()) {
        	List<KavKeyObj> equivalentGroup = equivalencyGroups.get(headVariant);
        	EvaluatedGroup group = evaluateGroup(documentKey.getDokkeyi(), pageOffset, equivalentGroup);
        	addNoPaginas(group, printVariants);
        	groups.put(headVariant, group);
        	// Collects ties: a larger count clears the list and starts it again, while an equal
        	// count appends. With buckets of 2 and 2 both heads stay, and a later 3 clears them.
        	// Since maxCount starts at 0, every group joins while all counts are 0.
        	if (group.maxCount >= maxCount) {
        		if (group.maxCount != maxCount) {
        			maxHeadVariants.clear();
        			maxCount = group.maxCount;
        		}
            	maxHeadVariants.add(headVariant);
        	}
        	
            if (equivalentGroup.contains(docVariant)) {
                // Fails if a second group also contains the document variant.
                SafeGuard.isNull(docGroup, "Document has more than one second level head variant. Start document compression again.");
                docGroup = group;
            }
        }
        
        // Empty only when no group is left after filtering.
        if (maxHeadVariants.isEmpty()) {
            return docGroup;
        }
        
        // mark 'allPattern'-group
        Collections.sort(maxHeadVariants, DataSetComparator.<KavKeyObj>createComparator(new KavKeyObj(), 0));
        // Of the tied heads, the one sorted first by the comparator over key field 0 gets
        // allPatternAllowed.
        EvaluatedGroup allPatternGroup = groups.get(maxHeadVariants.get(0));
        allPatternGroup.allPatternAllowed = true;
        
        return docGroup;
    }

    /**
     * Rebuilds page 0 as every printed variant, from any group, that is not on a numbered page of
     * this group. It runs after evaluateGroup, so maxCount and maxPagina still reflect the earlier
     * page 0 bucket.
     */
    private static void addNoPaginas(EvaluatedGroup group, List<KavKeyObj> printVariants) {
		Set<KavKeyObj> uniqueKavs = new HashSet<KavKeyObj>();
		for (Short pagina : group.paginas.keySet()) {
			if (pagina.shortValue() == 0) {
				continue;
			}
			uniqueKavs.addAll(group.paginas.get(pagina));
		}
		
		List<KavKeyObj> noPagina = new ArrayList<KavKeyObj>(printVariants);
		noPagina.removeAll(uniqueKavs);
		
		// Old page 0 entries are dropped first, so the rebuilt list does not repeat them.
		group.paginas.remove((short) 0);
		for (KavKeyObj noPagKav : noPagina) {
			group.paginas.add((short) 0, noPagKav);
		}
	}

	/**
	 * Maps each head variant to its member variants. If the document variant is a member of no
	 * group, it becomes its own one-member group so that getGroup can still find it.
	 */
	private ListMap<KavKeyObj, KavKeyObj> buildEquivalencyGroups(DokKeyObj documentKey) throws ComoException {
        DveData[] equivalences = provider.getDocumentEquivalences(documentKey, (short) 1);
        
        ListMap<KavKeyObj, KavKeyObj> groups = new ListMap<KavKeyObj, KavKeyObj>();
        boolean docAdded = false;
        for (DveData equivalency : equivalences) {
            groups.add(new KavKeyObj(equivalency.getDvekavkeyi()), new KavKeyObj(equivalency.getDvekvekeyi()));
            if (documentKey.getDokkavkeyi() == equivalency.getDvekvekeyi()) {
                docAdded = true;
            }
        }
        
        if (!docAdded) {
            groups.add(new KavKeyObj(documentKey.getDokkavkeyi()), new KavKeyObj(documentKey.getDokkavkeyi()));
        }
        
        return groups;
    }

    /**
     * Keeps member order and copies the result back into the same map because the caller holds
     * that instance.
     */
    private void retainPrintVariants(ListMap<KavKeyObj, KavKeyObj> equivalencyGroups, List<KavKeyObj> printVariants) {
        ListMap<KavKeyObj, KavKeyObj>result = new ListMap<KavKeyObj, KavKeyObj>();
        for (KavKeyObj headVariant : equivalencyGroups.keySet()) {
            List<KavKeyObj>print = new ArrayList<KavKeyObj>(equivalencyGroups.get(headVariant));
            print.retainAll(printVariants);
            for (KavKeyObj equivalency : print) {
                result.add(headVariant, equivalency);
            }
        }
        
        equivalencyGroups.clear();
        equivalencyGroups.addAll(result);
    }

    /**
     * maxCount and maxPagina come from the first bucket in key order whose size is strictly larger
     * than every earlier one. maxPagina stays null when the group has no members.
     */
    private EvaluatedGroup evaluateGroup(int documentKey, int relativePage, List<KavKeyObj> printVariants) throws ComoException {
        EvaluatedGroup group = new EvaluatedGroup();
        group.paginas = getPaginaList(documentKey, relativePage, printVariants);
        for (Short pagina : group.paginas.keySet()) {
            int size = group.paginas.get(pagina).size();
            if (size > group.maxCount) {
                group.maxCount = size;
                group.maxPagina = pagina;
            }
        }
        
        return group;
    }

    /**
     * The page number is the stored page plus the offset, so stored page 4 with offset 2 gives 6.
     * Variants without a page go to bucket 0.
     */
    private ListMap<Short, KavKeyObj> getPaginaList(int documentKey, int relativePage, List<KavKeyObj> printVariants) throws ComoException {
        ListMap<Short, KavKeyObj>paginas = new ListMap<Short, KavKeyObj>();
        for (KavKeyObj variantKey : printVariants) {
            PagData pagina = getPagina(documentKey, variantKey);
            if (pagina != null) {
                paginas.add((short) (pagina.getPagpags() + relativePage), variantKey);
            }
            else {
            	paginas.add((short) 0, variantKey);
            }
        }
        
        return paginas;
    }

    /**
     * Only the first assigned folio is used, and the cache is checked before the provider is asked
     * to load the page.
     */
    private PagData getPagina(int documentKey, KavKeyObj variantKey) throws ComoException {
        PavData[] folios = provider.getAssignedFolios(variantKey);
        if ((folios == null) || (folios.length == 0)) {
            return null;
        }
        
        PagKeyObj paginaKey = new PagKeyObj(documentKey, 0, folios[0].getPavkeyi());
        PagData pagina = (PagData) cache.get(paginaKey);
        if (pagina == null) {
            pagina = (PagData) provider.load(paginaKey);
        }
        
        return pagina;
    }
}
