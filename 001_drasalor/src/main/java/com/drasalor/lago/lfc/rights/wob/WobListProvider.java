/*
 * Builds lists of workflow objects (WobList) for documents, elements, articles, components and
 * images, loading them through the data provider and adding placeholder ghost entries where a
 * requested key has no stored object. Element-based requests also pull in the catalogue documents
 * on the elements' page ranges. Those documents are grouped per catalogue, and for each document
 * not present in every requested variant a master entry is kept and ghosts are added for its
 * equivalent variants. Variant-to-catalogue maps from getProjectsForVariants decide which
 * catalogue each element or article belongs to. The public methods finish with
 * setObjectForItemsApplied, except getWobsForImages.
 */
package com.drasalor.lago.lfc.rights.wob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.internal.MasterInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Component;
import com.drasalor.lago.lfc.rights.model.Element;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class WobListProvider
{
    /**
     * Sole source of data for every lookup in this class; set once in the constructor and never
     * reassigned or checked for null.
     */
    private IRightsCheckerDataProvider dataProvider;

    public WobListProvider(IRightsCheckerDataProvider dataProvider)
    {
        this.dataProvider = dataProvider;
    }

    /**
     * Elemre vonatkozó WF esetén return true .
     */
    public boolean isGlobalElementWorkflow()
    {
        return getMasterInfo().isGlobalElementWorkflow();
    }

    /**
     * A new accessor is built on every call, so repeated calls such as isGlobalElementWorkflow
     * re-create it; the checked ComoException is wrapped in a RuntimeException so callers need no
     * throws clause.
     */
    public MasterInfoAccessor getMasterInfo()
    {
        try
        {
            return new MasterInfoAccessor(dataProvider);
        } catch (ComoException exc)
        {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Passes the keys straight to the provider; unlike getProWobsPlus, no ghosts are added for
     * keys the provider does not return.
     */
    public WobList getDokWobsPlus(DokKeyObj[] dokkeys) throws ComoException
    {
        WobList woblist = dataProvider.getDokWobs(dokkeys);
        woblist.setObjectForItemsApplied();
        return woblist;
    }

    /**
     * Returns the documents on the given catalogue pages plus ghosts for their equivalent
     * variants, limited to all variants of that catalogue (see getDocumentsOfCatalog).
     */
    public WobList getDokWobsPlus(KatKeyObj katkey, Ranges pageRanges) throws ComoException
    {
        WobList woblist = getDocumentsOfCatalog(katkey, pageRanges);
        woblist.setObjectForItemsApplied();
        return woblist;
    }

    public WobList getProWobsPlus(ProKeyObj[] prokeys) throws ComoException
    {
        // The workflow flag is read once and passed to the provider, which decides what it means
        // for the element objects returned.
        boolean globalEleWorkflow = isGlobalElementWorkflow();

        WobList woblist = dataProvider.getProWobs(globalEleWorkflow, prokeys);

        // Each requested element key missing from the provider result gets a ghost with zero
        // counters, so the list covers every key; e.g. keys (5,1) and (6,1) with only 5 returned
        // yields a ghost for (6,1).
        for (int i = 0; i < prokeys.length; i++)
        {
            TypedKey tkey = new TypedKey(prokeys[i].getProkeyi(), prokeys[i].getProkavkeyi(),
                    LagoDbObjType.DBOBJTYPE_PRO);
            if (!woblist.containsDataSetKey(tkey))
            {
                woblist.addWob(new WobDataGhost(prokeys[i], LagoDbObjType.DBOBJTYPE_PRO, 0, 0, true, false));
            }
        }

        // NB: Az Elemekkel együtt a hozzájuk tartozó dokumentumok is be kell
        // töltsük a WOB-okba.
        woblist.addAll(getDocumentsForElements(prokeys));
        // Runs after the element documents are added, so those entries are marked as well.
        woblist.setObjectForItemsApplied();

        return woblist;
    }

    public WobList getWobsForArticles(ArtKeyObj[] artKeys) throws ComoException
    {
        // Null or empty input returns an empty list without any provider call.
        if ((null == artKeys) || (0 == artKeys.length)) return new WobList();

        // If none of the article variants resolves to a catalogue, nothing is loaded. Several
        // variants in one catalogue put that catalogue into the array more than once, because map
        // values are not deduplicated.
        Map<KavKeyObj, KatKeyObj> kavKats = getProjectsForArticles(artKeys);
        if (kavKats.isEmpty()) return new WobList();
        KatKeyObj[] katkeyArr = kavKats.values().toArray(new KatKeyObj[kavKats.values().size()]);
        WobList woblist = dataProvider.getProWobsForArticles(isGlobalElementWorkflow(), artKeys, katkeyArr);


        // ghost mindenhol
        for (int i = 0; i < artKeys.length; i++)
        {
            // A ghost is added for every article without a containsDataSetKey check, unlike the
            // element ghosts in getProWobsPlus.
            WobDataGhost wob = new WobDataGhost(artKeys[i], LagoDbObjType.DBOBJTYPE_ART, 0, 0, true, false);
            woblist.addWob(wob);
        }

        // NB: Az Elemekkel együtt a hozzájuk tartozó dokumentumok is be kell
        // töltsük a WOB-okba.
        List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
        // Gathers the element keys from the provider's result; the cast assumes entries of type
        // PRO carry a ProKeyObj.
        for (int i = 0; i < woblist.size(); i++)
        {
            WobDataGhost wob = woblist.get(i);
            if (wob.isType(LagoDbObjType.DBOBJTYPE_PRO))
            {
                elements.add((ProKeyObj) wob.getKeyObj());
            }
        }
        woblist.addAll(getDocumentsForElements(elements.toArray(new ProKeyObj[elements.size()])));

        // kidobjuk azokat a WOB-okat, amelyek variansa nem tartozik
        // egyik talalt projekthez sem
        for (int i = woblist.size() - 1; i >= 0; i--)
        {
            // The loop runs backwards so remove(i) shifts only entries already visited.
            WobDataGhost wob = woblist.get(i);
            int kavkeyi = wob.getKavkeyi();
            // Any entry whose variant is not a key of kavKats is dropped, including ghosts and
            // loaded documents; e.g. with kavKats {10→K1}, an entry with kavkeyi 11 is removed.
            if (!kavKats.containsKey(new KavKeyObj(kavkeyi)))
            {
                woblist.remove(i);
            }
        }

        // Marking happens after filtering, so removed entries are not marked.
        woblist.setObjectForItemsApplied();

        return woblist;
    }

    /**
     * @param skipUnplaced Ha true, akkor a Plasson csak a Placed alkatreszeket es az olyanokat vagyunk itt hajlandoak figyelembe venni, ahol komdokkeyi != 0.
     * @throws ComoException
     */
    public WobList getWobsForComponents(KomKeyObj[] komkeys, boolean skipUnplaced) throws ComoException
    {
        // An empty array returns at once; the provider is not called.
        if (komkeys.length == 0) return new WobList();

        Component[] components = dataProvider.getComponents(komkeys);

        List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
        for (int i = 0; i < components.length; i++)
        {
            // With skipUnplaced false every component passes; with true a component needs
            // placement status Placed and a non-zero komdokkeyi.
            if ((!skipUnplaced || (components[i].getKomplas() == ComponentPlacementStatusEnum.Placed.value)) &&
                    (!skipUnplaced || (components[i].getKomdokkeyi() != 0)))
            {
                if (components[i].getKomkavkeyi() != 0) // Ezekhez mar konkret elemvarians tartozik
                {
                    ProKeyObj proKey = new ProKeyObj(components[i].getKomprokeyi(), components[i].getKomkavkeyi());
                    // List.contains keeps first-seen order and drops duplicates, relying on
                    // ProKeyObj equality; the cost grows with the square of the key count.
                    if (!elementKeys.contains(proKey))
                        elementKeys.add(proKey);
                }
                else // Ezek csak VK komponensek
                {
                    // One provider call per component without a concrete variant; every variant
                    // returned for that element is added, and null is passed as the second
                    // argument.
                    ProKeyObj[] curElementKeys = dataProvider.getElementVariants(new int[] { components[i]
                            .getKomprokeyi() }, null);
                    for (int j = 0; j < curElementKeys.length; j++)
                    {
                        if (!elementKeys.contains(curElementKeys[j]))
                            elementKeys.add(curElementKeys[j]);
                    }
                }
            }
        }
        // Going through getProWobsPlus means unresolved element keys become ghosts and the
        // elements' documents are added too.
        return getProWobsPlus(elementKeys.toArray(new ProKeyObj[elementKeys.size()]));
    }

    /**
     * Image keys are turned into typed keys and looked up in one provider call; no ghosts are
     * added for images without a workflow object.
     */
    public WobList getWobsForImages(BldKeyObj[] itemKeys) throws ComoException
    {
        TypedKey[] bldkeys = new TypedKey[itemKeys.length];
        for (int i = 0; i < itemKeys.length; i++)
        {
            bldkeys[i] = TypedKey.createImageKey(itemKeys[i]);
        }

        WobData[] wobdatas = dataProvider.getWorkflowObjects(bldkeys);

        int kavkeyi = 0;

        // A null provider result yields an empty list rather than an exception.
        if (null == wobdatas) {
            return new WobList();
        }

        WobList woblist = new WobList(wobdatas.length);

        for (int i = 0; i < wobdatas.length; i++)
        {
            // Each stored object is wrapped with zero counters and both flags false.
            WobDataGhost wobghost = new WobDataGhost(wobdatas[i], 0, 0, 0, false, false);
            woblist.addWob(wobghost);
        }

        return woblist;
    }

    /**
     * Azon dokumentumok elohozasa, amelyek az elemekhez tartoznak.
     *
     * @param prokeys
     * @return
     * @throws ComoException
     */
    @SuppressWarnings("boxing")
    private WobList getDocumentsForElements(ProKeyObj[] prokeys) throws ComoException
    {
        // Empty input returns early; an empty or null element result from the provider also ends
        // with an empty list.
        if (0 == prokeys.length) return new WobList();

        Element[] elements = dataProvider.getElements(prokeys);
        if ((null == elements) || (0 == elements.length)) return new WobList();

        IntArray requestedElements = new IntArray();
        IntArray requestedVariants = new IntArray();
        IntArray handledProKeys = new IntArray();
        Map<KatKeyObj, IntArray> requestedVariantsOfKat = new HashMap<KatKeyObj, IntArray>();
        Map<KatKeyObj, Ranges> pageRangesOfKat = new HashMap<KatKeyObj, Ranges>();

        // az elemvariansokhoz tartozo projektek
        Map<KavKeyObj, KatKeyObj> kavKats = getProjectsForElements(prokeys);
        int prokeyi;
        KatKeyObj katkey;

        for (ProKeyObj prokey : prokeys)
        {
            prokeyi = prokey.getProkeyi();
            requestedElements.addUni(prokeyi);

            katkey = kavKats.get(new KavKeyObj(prokey.getProkavkeyi()));
            // Collects, per catalogue, every requested variant of every key, even for elements
            // already handled, so equivalent ghosts are limited to those variants.
            requestedVariants = requestedVariantsOfKat.get(katkey);
            if (null == requestedVariants)
            {
                requestedVariants = new IntArray();
                requestedVariantsOfKat.put(katkey, requestedVariants);
            }
            requestedVariants.addUni(prokey.getProkavkeyi());

            // Each element number adds pages only once. E.g. keys (5,10) and (5,11) in catalogue K
            // give K the variants {10,11} but only the pages of element (5,10). If no Element
            // matched (5,10), 5 stays unhandled and (5,11) is tried.
            if (-1 != handledProKeys.find(prokeyi)) // ez az elem mar kezelve volt
                continue;
            for (Element element : elements)
            {
                // Null entries are skipped, and a match needs both the element and the variant
                // key; only the first match is used.
                if ((null == element) || (element.prokeyi != prokeyi)
                        || (element.prokavkeyi != prokey.getProkavkeyi())) continue;
                Ranges pageRanges = pageRangesOfKat.get(katkey);
                if (null == pageRanges)
                {
                    pageRanges = new Ranges();
                    pageRangesOfKat.put(katkey, pageRanges);
                }
                // Merges the range from element.prosnei to element.prosnli into the catalogue's
                // page ranges, so several elements of one catalogue share one document query.
                pageRanges.add(element.prosnei, element.prosnli);
                handledProKeys.add(prokeyi);
                break;
            }
        }
        WobList wobList = new WobList();
        Map<KatKeyObj, WobList> map_equiDoksPerKatKey = new HashMap<KatKeyObj, WobList>();
        Map<KatKeyObj, IntArray> map_equiRangesPerKatKey = new HashMap<KatKeyObj, IntArray>();

        // One provider query per catalogue with its merged page ranges; the variant list is stored
        // under the same key so both maps share a key set.
        for (Map.Entry<KatKeyObj, Ranges> entry : pageRangesOfKat.entrySet())
        {
            WobList wobListTmp = new WobList();
            katkey = entry.getKey();
            Ranges pageRanges = entry.getValue();
            requestedVariants = requestedVariantsOfKat.get(katkey);

            wobListTmp.addAll(dataProvider.getDokWobsOfCatalog(katkey, pageRanges));
            map_equiDoksPerKatKey.put(entry.getKey(), wobListTmp);
            map_equiRangesPerKatKey.put(entry.getKey(), requestedVariants);
        }
        // The helper returns a list with a single WobList, which is copied into the result.
        ArrayList<WobList> wobListTmp2 = addEquivalentDocumentsWithKatKeys(map_equiDoksPerKatKey, map_equiRangesPerKatKey);
        for (WobList wob : wobListTmp2)
            wobList.addAll(wob);

        return wobList;
    }

    /**
     * Minden dokumentumot beallit, ami a katalogus megfelelo oldalaihoz tartozik.
     *
     * @param katkey
     * @param pageRanges array These are the ranges of pages in the catalogue. Can not be null.
     * @return All documents of the catalogue in the given pages.
     * @throws ComoException
     */
    private WobList getDocumentsOfCatalog(KatKeyObj katkey, Ranges pageRanges) throws ComoException
    {
        // Loads the documents on the pages, then uses every variant of the catalogue as the
        // requested set. A document found in all of them is copied as it is; any other becomes a
        // master whose missing variants are added as ghosts.
        WobList wobList = dataProvider.getDokWobsOfCatalog(katkey, pageRanges);

        KavKeyObj[] allCatVariants = getMasterInfo().getAllKavs(katkey);
        IntArray requestedVariants = new IntArray(allCatVariants.length);
        for (int i = 0; i < allCatVariants.length; i++)
            requestedVariants.add(allCatVariants[i].getKavkeyi());

        wobList = addEquivalentDocuments(wobList, requestedVariants);

        return wobList;
    }

    /**
     * Per catalogue: collects the documents of the given lists and adds ghosts for
     * their equivalent document variants within the requested variants.
     *
     * @param map_WobListPerKatKey the documents per catalogue
     * @param map_RangesPerKatKey the requested variants per catalogue
     * @return a list holding one WobList with all documents
     * @throws ComoException
     */
    private ArrayList<WobList> addEquivalentDocumentsWithKatKeys(Map<KatKeyObj, WobList> map_WobListPerKatKey,
            Map<KatKeyObj, IntArray> map_RangesPerKatKey) throws ComoException
    {
        // Runs in two passes. The first collects each catalogue's documents and masters and
        // fetches their equivalents. The second adds ghosts only after every catalogue's documents
        // are in allDocuments, so duplicates are checked across catalogues.
        ArrayList<WobList> wobLists = new ArrayList<WobList>();
        // master dokumentumok es a hozzajuk tartozo WOB-ok
        Map<DokKeyObj, WobDataGhost> documentWobMapping = new HashMap<DokKeyObj, WobDataGhost>();
        WobList allDocuments = new WobList();
        Map<KatKeyObj, ListMap<DokKeyObj, DokKeyObj>> equivalentDocumentVariantsPerKatKey = new HashMap<KatKeyObj, ListMap<DokKeyObj, DokKeyObj>>();

        // minden katalogusra
        for (Map.Entry<KatKeyObj, WobList> entry : map_WobListPerKatKey.entrySet())
        {
            List<DokKeyObj> masterDocKeys = new ArrayList<DokKeyObj>();
            WobList allDocumentsTmp = new WobList();
            KatKeyObj katKey = entry.getKey();
            IntArray requestedVariants = map_RangesPerKatKey.get(katKey);
            WobList woblist = entry.getValue();

            // Every catalogue in the document map must have a variant list, otherwise SafeGuard
            // stops the run.
            SafeGuard.notNull(requestedVariants, "Requested variants array must not be null");

            for (int i = 0; i < woblist.size(); i++)
            {
                WobDataGhost wobdata = woblist.get(i);
                if (!wobdata.isType(LagoDbObjType.DBOBJTYPE_DOK))
                    continue;
                // A document already copied, for example as part of an earlier complete variant
                // set, is not processed again.
                if (allDocumentsTmp.containsDataSetKey(wobdata.getTypedKey()))
                    continue;

                // Zero document or variant keys are rejected before they can be used as master
                // keys.
                SafeGuard.isTrue(0 != wobdata.getObjkeyi(), "Document key must not be zero");
                SafeGuard.isTrue(0 != wobdata.getKavkeyi(), "Document variant key must not be zero");

                // Ha a dokumentum minden kert variansban megvan, azokat vesszuk at.
                if (0 < requestedVariants.size())
                {
                    // E.g. requested {10,11}: if document 7 exists in both variants, both entries
                    // are copied and no equivalents are fetched; if it exists only in 10, it falls
                    // through and becomes a master.
                    WobList foundDocs = woblist.getWobDatas(wobdata.getObjkeyi(), LagoDbObjType.DBOBJTYPE_DOK,
                            requestedVariants);
                    if (foundDocs.size() == requestedVariants.size())
                    {
                        allDocumentsTmp.addAll(foundDocs);
                        continue;
                    }
                }
                // Kulonben masterkent felvesszuk, az ekvivalens variansok kesobb jonnek.
                allDocumentsTmp.addWob(wobdata);

                DokKeyObj masterKey = (DokKeyObj) wobdata.getKeyObj();

                masterDocKeys.add(masterKey);
                documentWobMapping.put(masterKey, wobdata);
            }
            allDocuments.addAll(allDocumentsTmp);

            // Equivalents are fetched per catalogue, even when that catalogue has no master keys.
            ListMap<DokKeyObj, DokKeyObj> equivalentDocumentVariants = dataProvider
                    .getEquivalentDocumentVariantsWithKatKey(katKey, masterDocKeys);

            equivalentDocumentVariantsPerKatKey.put(katKey, equivalentDocumentVariants);

        }

        // itt mar minden Katkey-re
        for (Map.Entry<KatKeyObj, ListMap<DokKeyObj, DokKeyObj>> entry : equivalentDocumentVariantsPerKatKey
                .entrySet())
        {
            // The variant list and document list of the same catalogue are fetched again by key,
            // using the shared key set built earlier.
            IntArray requestedVariants = map_RangesPerKatKey.get(entry.getKey());
            WobList woblist = map_WobListPerKatKey.get(entry.getKey());

            for (DokKeyObj masterDocKey : entry.getValue().keySet())
            {
                WobDataGhost wobData = documentWobMapping.get(masterDocKey);
                for (DokKeyObj equiVariant : entry.getValue().get(masterDocKey))
                {
                    TypedKey equivalentDocKey = TypedKey.createTypedKey(equiVariant, LagoDbObjType.DBOBJTYPE_DOK);

                    // requestedVariants==0 eseten minden hozzaadasra kerul ghostkent.
                    if (0 != requestedVariants.size())
                    {
                        // With a non-empty request, equivalents outside the requested variants are
                        // skipped.
                        if (!requestedVariants.contains(equivalentDocKey.getVarKey())) continue;
                    }

                    // A ghost is not added for a key that is already in the collected result or in
                    // this catalogue's loaded list.
                    if (allDocuments.containsDataSetKey(equivalentDocKey)) continue;

                    if (woblist.containsDataSetKey(equivalentDocKey)) continue;

                    // The ghost is built from the master's entry with the equivalent key and the
                    // flag true.
                    WobDataGhost newDocument = new WobDataGhost(wobData, equivalentDocKey, true);

                    allDocuments.addWob(newDocument);
                }
            }
        }
        // All catalogues end up merged into one WobList inside the returned list.
        wobLists.add(allDocuments);
        return wobLists;
    }

    /**
     * Collects the documents of the given list and adds ghosts for their equivalent
     * document variants within the requested variants.
     *
     * @param woblist A list of all documents relevant for the operation.
     * @param requestedVariants the variants which should be shown; if empty, all equivalent variants are added.
     * @return
     * @throws ComoException
     */
    private WobList addEquivalentDocuments(WobList woblist, IntArray requestedVariants) throws ComoException
    {
        // Single-list counterpart of addEquivalentDocumentsWithKatKeys: one equivalents query for
        // all masters, and the requested variants are recorded on the result.
        SafeGuard.notNull(requestedVariants, "Requested variants array must not be null");

        WobList allDocuments = new WobList(woblist.size());
        List<DokKeyObj> masterDocKeys = new ArrayList<DokKeyObj>();
        Map<DokKeyObj, WobDataGhost> documentWobMapping = new HashMap<DokKeyObj, WobDataGhost>();

        for (int i = 0; i < woblist.size(); i++)
        {
            WobDataGhost wobdata = woblist.get(i);
            if (!wobdata.isType(LagoDbObjType.DBOBJTYPE_DOK))
                continue;
            // Skips documents already taken in by an earlier complete variant set or as a master.
            if (allDocuments.containsDataSetKey(wobdata.getTypedKey()))
                continue;

            SafeGuard.isTrue(0 != wobdata.getObjkeyi(), "Document key must not be zero");
            SafeGuard.isTrue(0 != wobdata.getKavkeyi(), "Document variant key must not be zero");

            // Ha a dokumentum minden kert variansban megvan, azokat vesszuk at.
            if (0 < requestedVariants.size())
            {
                // If the document is found in as many variants as were requested, all those
                // entries are copied and it is not treated as a master.
                WobList foundDocs = woblist.getWobDatas(wobdata.getObjkeyi(), LagoDbObjType.DBOBJTYPE_DOK,
                        requestedVariants);
                if (foundDocs.size() == requestedVariants.size())
                {
                    allDocuments.addAll(foundDocs);
                    continue;
                }
            }
            // Kulonben masterkent felvesszuk, az ekvivalens variansok kesobb jonnek.
            allDocuments.addWob(wobdata);

            DokKeyObj masterKey = (DokKeyObj) wobdata.getKeyObj();

            masterDocKeys.add(masterKey);
            documentWobMapping.put(masterKey, wobdata);
        }

        // One provider call for all master keys; each master is then expanded into ghosts for its
        // equivalent variants.
        ListMap<DokKeyObj, DokKeyObj> equivalentDocumentVariants = dataProvider
                .getEquivalentDocumentVariants(masterDocKeys);
        for (DokKeyObj masterDocKey : equivalentDocumentVariants.keySet())
        {
            WobDataGhost wobData = documentWobMapping.get(masterDocKey);
            for (DokKeyObj equiVariant : equivalentDocumentVariants.get(masterDocKey))
            {
                TypedKey equivalentDocKey = TypedKey.createTypedKey(equiVariant, LagoDbObjType.DBOBJTYPE_DOK);

                // requestedVariants==0 eseten minden hozzaadasra kerul ghostkent.
                if (0 != requestedVariants.size())
                {
                    // An empty request adds every equivalent variant; otherwise only the requested
                    // ones.
                    if (!requestedVariants.contains(equivalentDocKey.getVarKey())) continue;
                }

                if (allDocuments.containsDataSetKey(equivalentDocKey)) continue;

                // Variants already loaded in the input list get no ghost, even if they were not
                // copied into the result.
                if (woblist.containsDataSetKey(equivalentDocKey)) continue;

                WobDataGhost newDocument = new WobDataGhost(wobData, equivalentDocKey, true);
                allDocuments.addWob(newDocument);
            }
        }
        // The result carries the variant set it was built for.
        allDocuments.setRequestedVariants(requestedVariants);
        return allDocuments;
    }

    private Map<KavKeyObj, KatKeyObj> getProjectsForArticles(ArtKeyObj[] articles) throws ComoException
    {
        // The HashSet removes repeated variant keys before the single provider lookup.
        Collection<KavKeyObj> variants = new HashSet<KavKeyObj>();
        for (ArtKeyObj artKeyObj : articles)
        {
            variants.add(new KavKeyObj(artKeyObj.getArtkavkeyi()));
        }
        return getProjectsForVariants(variants);
    }

    private Map<KavKeyObj, KatKeyObj> getProjectsForElements(ProKeyObj[] elements) throws ComoException
    {
        // Same as getProjectsForArticles but takes the variant from each element key.
        Collection<KavKeyObj> variants = new HashSet<KavKeyObj>();
        for (ProKeyObj proKeyObj : elements)
        {
            variants.add(new KavKeyObj(proKeyObj.getProkavkeyi()));
        }
        return getProjectsForVariants(variants);
    }

    /**
     * Maps each variant to its catalogue.
     */
    private Map<KavKeyObj, KatKeyObj> getProjectsForVariants(Collection<KavKeyObj> variants) throws ComoException
    {
        // Variants the provider does not return are simply absent from the map, so callers get
        // null for them.
        Map<KavKeyObj, KatKeyObj> retValue = new HashMap<KavKeyObj, KatKeyObj>();
        try
        {
            KavData[] kavs = dataProvider.getKavs(variants.toArray(new KavKeyObj[variants.size()]));
            // Each KavData row maps its own key to its catalogue key; a repeated row overwrites
            // the earlier entry.
            for (KavData kavData : kavs)
            {
                retValue.put(kavData.createKeyObj(), new KatKeyObj(kavData.getKavkatkeyi()));
            }
            return retValue;
        } catch (ComoException e)
        {
            // The error is logged and rethrown unchanged, so callers still see the original
            // ComoException.
            Logger.APPLICATION.error(e);
            throw e;
        }
    }
}
