package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Checks consistency and completeness of folios (Blaetterung).
 */
public class FolioVerifierImpl {
	
	private final KatKeyObj katkey;
	
	private final IFolioVerifierDataProvider dataProvider;
	
	/**
	 * The constructor.
	 *
	 * @param dataProviderParam the data provider
	 * @param katkeyParam the catalog
	 */
	public FolioVerifierImpl(IFolioVerifierDataProvider dataProviderParam, KatKeyObj katkeyParam) {
		katkey = katkeyParam;
		dataProvider = dataProviderParam;
	}

	/**
	 * Checks if the {@link DokKeyObj} of a {@link PavKeyObj} are homogeneous over all {@link KavKeyObj}.
	 *
	 * @param pavkey Die {@link PavKeyObj} to check
	 * @param sqlAccParam a {@link SQLAccess} object for database access
	 * @return an array of all {@link DokKeyObj} which violate the rule
	 * @throws ComoException on any error
	 */
	DokKeyObj[] checkHomogeneity(PavKeyObj pavkey, SQLAccess sqlAccParam) throws ComoException {
		// determine all documents of the folio
		SearchItemData []searchItems = new SearchItemData[1];
		// Only pagination rows with pagkavkeyi 0 select the documents of this folio.
		searchItems[0] = SearchItemDataExt.create("EXISTS (SELECT 1 FROM pag WHERE pagpavkeyi = " + pavkey.getPavkeyi() + " AND pagkavkeyi = 0 AND pagdokkeyi = dokkeyi)");
		SortItemData []sortItems = new SortItemData[1];
		sortItems[0] = new SortItemData();
		sortItems[0].setField(DocSortItemDataExt.DocSortKeySnes.value);
		// load the ordered documents and the variants of the folio
		DokKeyObj []orderedDokKeys = dataProvider.filterDocKeys(katkey, null, pavkey, searchItems, sortItems);
		KavKeyObj []kavkeys = dataProvider.getVariantsOfFolio(pavkey);
		// The overload below rebuilds the entries from equivalence groups and sorts them by
		// document key, so the result does not depend on this order.
		return checkHomogeneity(kavkeys, orderedDokKeys, sqlAccParam);
	}
	
	/**
	 * Checks if the {@link DokKeyObj} of a {@link PavKeyObj} are homogeneous over all {@link KavKeyObj}. The candidates for this check
	 * <b>must be sorted</b> so that all variants of a document follow each other.
	 *
	 * @param kavkeys the {@link KavKeyObj}
	 * @param orderedDokKeys the candidates to check
	 * @return an array of all {@link DokKeyObj} which violate the rule
	 */
	public static DokKeyObj[] checkHomogeneity(KavKeyObj []kavkeys, DokKeyObj []orderedDokKeys) {
		// base case: if no kavs exist, all documents are homogeneous
		if (null != kavkeys && 0 != kavkeys.length) {
			Set<Integer> kavs = Arrays.stream(kavkeys).map(kav -> kav.getKavkeyi()).collect(Collectors.toSet());
			List<DokKeyObj> inhomogeneousDoks = new ArrayList<DokKeyObj>();
			// go over all documents and check if they are homogeneous
			int lastDokkeyi = -1, kavCount = 0;
			// Runs one step past the end so the last document group is still judged: with keys
			// [10,10,11] the document 11 group is checked at i = 3.
			for (int i = 0; i < orderedDokKeys.length + 1; i++) { // extra iteration for the check of the last document
				// check if the end is reached or a new document is started
				if (i == orderedDokKeys.length || orderedDokKeys[i].getDokkeyi() != lastDokkeyi) {
					// only if there is a previous document and it is inhomogeneous, add it to the list
					if (0 != i && kavCount != kavkeys.length)
						inhomogeneousDoks.add(orderedDokKeys[i - 1]);
					// On the extra last step there is no new group to start.
					if (i != orderedDokKeys.length) {
						// new document start - reset:
						kavCount = 0;
						lastDokkeyi = orderedDokKeys[i].getDokkeyi();
					}


				}
				// increase kav occurence for current iteration
				if (i < orderedDokKeys.length && kavs.contains(orderedDokKeys[i].getDokkavkeyi()))
					kavCount++;
			}
			return inhomogeneousDoks.toArray(new DokKeyObj[0]);
		}
		// Null or empty kavkeys report no document, whatever candidates are given.
		return new DokKeyObj[0];
	}

	/**
	 * Checks if the {@link DokKeyObj} of a {@link PavKeyObj} are homogeneous over all {@link KavKeyObj}. The equivalent
	 * variants of the given documents are loaded and sorted by document key before the check.
	 *
	 * @param kavkeys the {@link KavKeyObj catalog volume variants} 
	 * @param orderedDokKeys the candidates to check
	 * @param sqlAccParam A {@link SQLAccess} object for database access
	 * @return an array of all {@link DokKeyObj} which violate the rule
	 * @throws ComoException on any error
	 */
	public static DokKeyObj[] checkHomogeneity(KavKeyObj []kavkeys, DokKeyObj []orderedDokKeys, SQLAccess sqlAccParam) throws ComoException {
        SafeGuard.notNull(sqlAccParam, "SQLAccess must not be null");
        Set<DokKeyObj> dokKeyObjKeys = new HashSet<>();
        IntArray documentKeys = new IntArray();
        // Only the document keys are kept; the variant of each input entry is discarded and
        // rebuilt from the equivalence groups.
        documentKeys.addAll(Arrays.stream(orderedDokKeys).map(DokKeyObj::getDokkeyi).distinct().mapToInt(d -> d).toArray());
        Map<Integer,CMKeyGroups> keyGroupsMap = DokEquivalenceUtil.loadEquivalence(sqlAccParam,
                                                                                   documentKeys,
                                                                                   0);
        for (int index = 0; index < documentKeys.size(); index++) {
            int dokKey = documentKeys.get(index);
            CMKeyGroups keyGroups = keyGroupsMap.get(dokKey);
            // Documents without equivalence groups get no entries and are never reported.
            if (keyGroups == null || keyGroups.size() == 0) {
                continue;
            }
            IntArray allKeys = keyGroups.getAllKeys();
            for (int contentVariant :allKeys) {
                DokKeyObj dokkeyobj = new DokKeyObj(dokKey, contentVariant);
                dokKeyObjKeys.add(dokkeyobj);
            }
        }
        
        List<DokKeyObj> dokKeyObjList = dokKeyObjKeys.stream().collect(Collectors.toList());
        // Grouping by document key is all the check needs; the order within a document does not
        // matter because only the count is compared.
        dokKeyObjList.sort((a, b) -> {return a.getDokkeyi() - b.getDokkeyi();});
        DokKeyObj []combinedDokkeys = dokKeyObjList.toArray(new DokKeyObj[dokKeyObjList.size()]);
		return checkHomogeneity(kavkeys, combinedDokkeys);
	}

	/**
	 * Checks if all {@link DokKeyObj documents} of a {@link KavKeyObj catalog volume variant} are in a given {@link PavKeyObj folio}.
	 *
	 * @param kavkeys the {@code KavKeyObj catalog volume variant} to check
	 * @param pavkey the {@code PavKeyObj folio} to check - if {@code null}, this method simply returns {@code null}
	 * @return all {@code DokKeyObj documents} which are missing in the folio
	 * @throws ComoException for all database errors
	 */
	public DokKeyObj[] checkCompleteness(KavKeyObj []kavkeys, PavKeyObj pavkey) throws ComoException {
		if (null == pavkey)
			return null;
		// No folio is passed, so every document of the variants counts as expected. Null or empty
		// kavkeys give nothing to miss.
		DokKeyObj []allDocsSingle = getAllExistingDocumentsSingleVersion(kavkeys, null);
		FolioData[] foliodataArr = dataProvider.getPagination(pavkey);
		Set<Integer> assignedDokkeyisSet = new HashSet<Integer>();
		for (FolioData folioData : foliodataArr) {
			// Only rows with a positive page number count as assigned; a document placed with page
			// 0 is reported missing.
			if (folioData.getPagdata().getPagpags() > 0)
				assignedDokkeyisSet.add(folioData.getPagdata().getPagdokkeyi());
		}
		List<DokKeyObj> missingDoks = new ArrayList<DokKeyObj>();
		for (int i = 0; i < allDocsSingle.length; i++) {
			// Matching is by document key alone, so one assigned variant covers the document.
			if (!assignedDokkeyisSet.contains(allDocsSingle[i].getDokkeyi()))
				missingDoks.add(allDocsSingle[i]);
		}
		return missingDoks.toArray(new DokKeyObj[missingDoks.size()]);
	}
	
	/**
	 * Tries to find gaps in the pagination of the provided folio.
	 *
	 * @param pavkey the folio to check
	 * @return an array of all {@link FolioData} which are gapped
	 * @throws ComoException on any error
	 */
	FolioData[] checkPageGaps(PavKeyObj pavkey) throws ComoException {
		FolioData []pagdata = dataProvider.getPagination(pavkey);
		List<FolioData> gapsBefore = new ArrayList<FolioData>();
		FolioData last = null;
		for (int i = 0; i < pagdata.length; i++) {
			FolioData pag = pagdata[i];
			// if the alignment differs (left/right), no need to check the page number gaps!
			if (null != last && null != pag && 0 != last.getPagdata().getPagpags() && 0 != pag.getPagdata().getPagpags() &&
					pag.getPagdata().getPagprec().equals(last.getPagdata().getPagprec()) &&
					pag.getPagdata().getPagposc().equals(last.getPagdata().getPagposc())) {
				// Next start = previous start + its page count. For example, start 10 with pages 1
				// to 4 expects 14.
				int expectedPagpags = last.getPagdata().getPagpags() + last.getDoksnli() - last.getDoksnei() + 1;
				if (expectedPagpags != pag.getPagdata().getPagpags()) {
					gapsBefore.add(pag);
				}
			}
			// This is updated on every row, so each row is compared only with its direct
			// predecessor. A page-0 row breaks the chain.
			last = pag;
		}
		return gapsBefore.toArray(new FolioData[gapsBefore.size()]);
	}

	/**
	 * Checks for gaps between document pages, in case they are on opposing sides of the folio.
	 *
	 * @param ordered_dokkeys the dokkeys to check
	 * @return the {@link DokData documents} of all affected datasets, or {@code null} if there are none
	 * @throws ComoException
	 */
	public DokData[] checkLeftRightPageGaps(DokKeyObj [] ordered_dokkeys) throws
	                                                                      ComoException {
		List<DokKeyObj> dokList = new ArrayList<DokKeyObj>(Arrays.asList(ordered_dokkeys));
		
		// first remove duplicate dokkeys
		int lastDokkeyi = -1;
		// Only adjacent duplicates are removed, so equal keys must already follow each other.
		for (int i = 0; i < dokList.size(); i++)
		{
			int dokkeyi = dokList.get(i).getDokkeyi();
			if (dokkeyi == lastDokkeyi)
			{
				dokList.remove(i);
				// Steps back so the element shifted into slot i is examined too.
				i--;
				continue;
			}
			lastDokkeyi = dokkeyi;
		}
		
		DokData []allDokDataSingleVar = dataProvider.loadVirtualDoks(dokList.toArray(new DokKeyObj[dokList.size()]), true);
		if (0 == allDokDataSingleVar.length)
			return null;
		List<DokData> problematicWorkPages = new ArrayList<DokData>();
		// An even page number counts as a left page.
		boolean lastEndPageIsALeft = allDokDataSingleVar[0].getDoksnli() % 2 == 0;
		for (int i = 1; i < allDokDataSingleVar.length; i++)
		{
			boolean currentFirstPageIsALeft = allDokDataSingleVar[i].getDoksnei() % 2 == 0;
			// A single-page document is never reported; it takes the side opposite the previous
			// end and becomes the new end.
			if (allDokDataSingleVar[i].getDoksnei() == allDokDataSingleVar[i].getDoksnli())
			{
				// If first and last page number are equal, switch the current alignment
				currentFirstPageIsALeft = !lastEndPageIsALeft;
				lastEndPageIsALeft = currentFirstPageIsALeft;
			}
			else
			{
				//check if there is a conflict
				if (lastEndPageIsALeft == currentFirstPageIsALeft)
					problematicWorkPages.add(allDokDataSingleVar[i]);
				lastEndPageIsALeft = allDokDataSingleVar[i].getDoksnli() % 2 == 0;
			}
		}
		if (!problematicWorkPages.isEmpty())
			return problematicWorkPages.toArray(new DokData[problematicWorkPages.size()]);
		// No conflicts yields null, not an empty array.
		return null;
	}
	
	/**
	 * Selects all existing {@code DokKeyObj}s, keeping only the first version of each document. The folio may be {@code null},
	 * in which case only the catalog volume variants are used to find existing documents.
	 *
	 * @param kavkeys the catalog volume variants
	 * @param pavkey the folio
	 * @return an array with one dokkey per document
	 * @throws ComoException on any error
	 */
	private DokKeyObj[] getAllExistingDocumentsSingleVersion(KavKeyObj[] kavkeys, PavKeyObj pavkey) throws ComoException {
		SortItemData []sortItems = new SortItemData[1];
		sortItems[0] = new SortItemData();
		sortItems[0].setField(DocSortItemDataExt.DocSortKeySnes.value);
		DokKeyObj []allDocs = null;
		List<DokKeyObj> allDocsSingleVersion = null;
		// Null or empty kavkeys return an empty array rather than querying all variants.
		if (null != kavkeys && 0 != kavkeys.length) {
			Set<Integer> kavs = new HashSet<Integer>();
			for (int i = 0; i < kavkeys.length; i++) {
				kavs.add(kavkeys[i].getKavkeyi());
			}
			// Determine all documents from the catalogs
			if (null != pavkey)
				allDocs = dataProvider.filterDocKeys(katkey, kavkeys, pavkey, null, sortItems);
			else
				allDocs = dataProvider.getVirtualDokKeys(kavkeys);
			allDocsSingleVersion = new ArrayList<DokKeyObj>();
			int lastDokkeyi = -1;
			for (int i = 0; i < allDocs.length; i++) {
				int dokkeyi = allDocs[i].getDokkeyi();
				// Keeps the first entry of each run of equal document keys, so versions of one
				// document must be adjacent.
				if (lastDokkeyi != dokkeyi) {
					lastDokkeyi = dokkeyi;
					allDocsSingleVersion.add(allDocs[i]);
				}
			}
			allDocs = allDocsSingleVersion.toArray(new DokKeyObj[allDocsSingleVersion.size()]);
		}
		else
			allDocs = new DokKeyObj[0];
		return allDocs;
	}
}
