/*
 * Assembles, for a set of catalog variant keys, the list of documents printed for each variant,
 * sorted by start page. It loads equivalences, variants and documents through the data provider.
 * It then widens the variant map with every variant an equivalence mentions and the document map
 * with copies generated for level-0 equivalences. Each document whose variant is among the
 * requested keys becomes a DocInfo with folios, content variant and level variants. Pagination
 * keys are collected in one pass and loaded in a single batch, then attached, so the order of
 * these steps matters.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

final class DocInfoBuilder {    
    /**
     * Source of all dataset loads; the placeholder provider is used only for folio assignments.
     */
    private final IFieldToolDataProvider provider;
    private final IPlaceholderDataProvider placeholderProvider;
    
    public DocInfoBuilder(IFieldToolDataProvider provider, IPlaceholderDataProvider placeholderProvider) {
        this.provider = provider;
        this.placeholderProvider = placeholderProvider;
    }
    
    /**
     * Indexes the loaded variants by their own key object, so a key with no stored record is
     * simply absent from the map.
     */
    private Map<KavKeyObj, KavData> getVariants(List<KavKeyObj> keys) throws ComoException {
        Map<KavKeyObj, KavData> map = new HashMap<KavKeyObj, KavData>();
        for(DataSet ds : provider.loadAll(keys)) {
            KavData kav = (KavData) ds;
            map.put(kav.createKeyObj(), kav);
        }
        return map;
    }
    
    /**
     * Groups the equivalence rows by document key, so one document can carry several rows for
     * different levels and variants.
     */
    private ListMap<Integer, DveData> getEquivalences(List<KavKeyObj> keys) throws ComoException {
        ListMap<Integer, DveData> map = new ListMap<Integer, DveData>();
        for(DveData dve : provider.getEquivalences(keys)) {
            map.add(dve.getDvedokkeyi(), dve);
        }
        return map;
    }
    
    private Map<DokKeyObj, DokData> getDocuments(List<KavKeyObj> keys) throws ComoException {
        Map<DokKeyObj, DokData> map = new HashMap<DokKeyObj, DokData>();

        for (DokData dok : provider.getDocuments(keys)) {
             map.put(dok.createKeyObj(), dok);
        }
        return map;
    }
    
    /**
     * Loads all pagination records in one call and indexes them by key for the lookup in build.
     */
    private Map<PagKeyObj, PagData> getPaginations(List<PagKeyObj> paginaKeys) throws ComoException {
        Map<PagKeyObj, PagData> map = new HashMap<PagKeyObj, PagData>();
        for(DataSet ds : provider.loadAll(paginaKeys)) {
            PagData pagina = (PagData) ds;
            map.put(pagina.createKeyObj(), pagina);
        }
        return map;
    }
    
    /**
     * Starts from the loaded documents and, for each level-0 equivalence, adds a copy of the
     * master document under the equivalent variant's key. A copy is made only when the equivalent
     * key is not present yet and the master under (document, master variant) exists.
     */
    private Map<DokKeyObj, DokData> genFullDocMap(Map<DokKeyObj, DokData> documents, ListMap<Integer, DveData> equivalences) {
        Map<DokKeyObj, DokData> map = new HashMap<DokKeyObj, DokData>();
        map.putAll(documents);
        for(Integer dok : equivalences.keySet()) {
            List<DveData> dves = equivalences.get(dok);
            for(DveData dve : dves) {
                // Generate new documents for level 0 equivalences
                if(dve.getDvelvls() == 0) {
                    // Does an equivalence for the document already exist?
                    DokKeyObj meKey = new DokKeyObj(dve.getDvedokkeyi(), dve.getDvekvekeyi());
                    if(map.containsKey(meKey)) {
                        continue;
                    } else {
                        // No. Is the master-document itself present?
                        DokKeyObj masterKey = new DokKeyObj(dve.getDvedokkeyi(), dve.getDvekavkeyi());
                        DokData masterDok = map.get(masterKey);
                        if(masterDok == null) {
                            // No. We have nothing to generate an equivalence from.
                            continue;
                        } else {
                            // Yes. Generate an equivalence from it.
                            DokData meDok = masterDok.clone();
                            // The clone keeps every field of the master except the variant key,
                            // which is switched so the copy belongs to the equivalent variant.
                            meDok.setDokkavkeyi(meKey.getDokkavkeyi());                            
                            map.put(meKey, meDok);
                        }
                    }
                }
            }
        }
        return map;
    }
    
    /**
     * Collects both variant keys of every equivalence row, drops those already loaded, and fetches
     * only the rest in one provider call. Level lookups in build then find variants outside the
     * requested keys.
     */
    private Map<KavKeyObj, KavData> genFullKavMap(Map<KavKeyObj, KavData> variants, ListMap<Integer, DveData> equivalences) throws ComoException {
        Set<KavKeyObj> reload = new HashSet<KavKeyObj>();
        for(Integer key : equivalences.keySet()) {
            for(DveData dve : equivalences.get(key)) {
                reload.add(new KavKeyObj(dve.getDvekavkeyi()));
                reload.add(new KavKeyObj(dve.getDvekvekeyi()));
            }
        }
        Map<KavKeyObj, KavData> map = new HashMap<KavKeyObj, KavData>();
        map.putAll(variants);
        // Skips the load entirely when all needed variants are already in the map.
        reload.removeAll(map.keySet());
        if(!reload.isEmpty()) {
            final List<KavKeyObj> keys = new ArrayList<KavKeyObj>(reload);
            for(DataSet ds : provider.loadAll(keys)) {
                KavData kav = (KavData)ds;
                map.put(kav.createKeyObj(), kav);
            }
        }
        return map;
    }
    
    /**
     * Copies each variant's list before sorting so the input lists are not reordered.
     * Collections.sort is stable, so entries with equal start pages keep their original order.
     */
    private static ListMap<KavKeyObj, DocInfo> sort(ListMap<KavKeyObj, DocInfo> unsorted) {
        final ListMap<KavKeyObj, DocInfo> sorted = new ListMap<KavKeyObj, DocInfo>();
        for(KavKeyObj key : unsorted.keySet()) {
            final List<DocInfo> docs = new ArrayList<DocInfo>(unsorted.get(key));
            Collections.sort(docs);
            for(DocInfo doc : docs) {
                sorted.add(key, doc);
            }   
        }
        return sorted;
    }

    /**
     * Entry point; returns documents grouped by printed variant key, each group ordered by start
     * page.
     */
    public ListMap<KavKeyObj, DocInfo> build(List<KavKeyObj> keys) throws ComoException {
        final ListMap<KavKeyObj, DocInfo> result = new ListMap<KavKeyObj, DocInfo>();
        final ListMap<Integer, DveData> equivalences = getEquivalences(keys);
        final Map<KavKeyObj, KavData> variants = genFullKavMap(getVariants(keys), equivalences);
        final Map<DokKeyObj, DokData> documents = genFullDocMap(getDocuments(keys), equivalences);
        // Maps each document to the variant its content comes from; passing the key objects of the
        // widened document map includes the generated equivalence copies.
        final Map<DokKeyObj, KavKeyObj> minVdzKavByPrintedKav = provider.getMinVdzKavByPrintedKav(documents.entrySet().stream().map(Entry::getValue).map(DokData::createKeyObj).toList());
        final List<PagKeyObj> paginaKeys = new ArrayList<>();
        
        for(Entry<DokKeyObj, DokData> entry : documents.entrySet()) {            
            // Only consider documents that are contained in the catalog assignment
            KavKeyObj variantKey = new KavKeyObj(entry.getKey().getDokkavkeyi());
            // Generated copies for variants outside the requested keys are dropped here, after
            // they have served the content-variant lookup.
            if(!keys.contains(variantKey)) {
                continue;
            }
            final KavKeyObj contentVariantKey = minVdzKavByPrintedKav.get(entry.getValue().createKeyObj());
            final DocInfo docInfo = new DocInfo();
            docInfo.setDocument(entry.getValue());
            docInfo.setFolios(placeholderProvider.getAssignedFolios(variantKey));
            docInfo.setVariant(variants.get(variantKey));
            // When no content variant key is mapped, the lookup key is null and the HashMap
            // returns null, leaving the content variant unset.
            docInfo.setContentVariant(variants.get(contentVariantKey));
            
            if(docInfo.getVariant() == null) {
                throw new ComoException("Variant missing.", ErrorType.INCONSISTENT_DATA);
            }
            
            final List<DveData> equiLevels = equivalences.get(entry.getKey().getDokkeyi());
            for(DveData dve : equiLevels) {
                // Only equivalence rows whose equivalent variant equals this document's printed
                // variant set a level. Example: a row with level 1, master 10, equivalent 20
                // applies to the copy printed for 20 and sets level 1 to variant 10.
                if(dve.getDvekvekeyi() == docInfo.getVariant().getKavkeyi()) {
                    if(dve.getDvelvls() == 0) {
                        docInfo.setKavLevel0(variants.get(new KavKeyObj(dve.getDvekavkeyi())));
                    } else if(dve.getDvelvls() == 1) {
                        docInfo.setKavLevel1(variants.get(new KavKeyObj(dve.getDvekavkeyi())));
                    } else if(dve.getDvelvls() == 2) {                        
                        docInfo.setKavLevel2(variants.get(new KavKeyObj(dve.getDvekavkeyi())));
                    }
                }
            }
            // Levels without a matching equivalence default to the printed variant itself, so
            // every level is set afterwards.
            if(docInfo.getKavLevel0() == null) {
                docInfo.setKavLevel0(docInfo.getVariant());
            }
            if(docInfo.getKavLevel1() == null) {
                docInfo.setKavLevel1(docInfo.getVariant());
            }
            if(docInfo.getKavLevel2() == null) {
                docInfo.setKavLevel2(docInfo.getVariant());
            }
            result.add(docInfo.getVariant().createKeyObj(), docInfo);
            
            // Pagination is keyed by document, a fixed 0 and the first folio's key, or 0 when the
            // variant has no folios.
            final int pavKey = (docInfo.getFolios() == null || docInfo.getFolios().length == 0) ? 0 : docInfo.getFolios()[0].getPavkeyi();
            paginaKeys.add(new PagKeyObj(entry.getKey().getDokkeyi(), 0, pavKey));
        }
        
        // All pagination keys are gathered first so the records come from one batch load instead
        // of one load per document.
        final Map<PagKeyObj, PagData> paginations = getPaginations(paginaKeys);
        for(KavKeyObj key : result.keySet()) {
            for(DocInfo docInfo : result.get(key)) {
                // Rebuilds exactly the key used when collecting, so the map lookup matches; a
                // missing record leaves the pagina null.
                final int pavKey = (docInfo.getFolios() == null || docInfo.getFolios().length == 0) ? 0 : docInfo.getFolios()[0].getPavkeyi();
                final PagKeyObj paginaKey = new PagKeyObj(docInfo.getDocument().getDokkeyi(), 0, pavKey);
                docInfo.setPagina(paginations.get(paginaKey));
            }
        }
        return sort(result);
    }
}
