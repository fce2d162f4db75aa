/*
 * Groups document entries by variant and page so callers can ask which elements and components sit
 * on a given page. distributeComponents fills a nested map of variant, page number and
 * element-to-components list from the layout model, then merges each spread's pages onto its
 * lowest page that holds entries. getElements and getComponents only read that map, so they
 * reflect earlier calls to distributeComponents, though a lookup of an unknown variant adds an
 * empty page map for it.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Distributes the placed elements and components of the documents onto pages, per variant.
 * All pages of a spread are then merged onto the first page of that spread that holds entries.
 */
class ComponentDistributor {
    private final LayoutModel model;
    /**
     * Variant key to page number to the elements on that page, each with the keys of its
     * components placed there; inner maps and lists are created on first use by getPages and get.
     */
    private Map<KavKeyObj, Map<Integer, ListMap<ProKeyObj, KomKeyObj>>> allPages;

    public ComponentDistributor(LayoutModel model) {
        this.model = model;
        this.allPages=new HashMap<>();
    }

    /**
     * allPages is not cleared here, so each call adds to what earlier calls stored.
     */
    public void distributeComponents(List<LayoutDocument> documents){
        for(LayoutDocument document:documents){
            for(ProKeyObj elementKey : model.getElements(document.getKey())){
                final LayoutElement element = model.getElement(elementKey);
                boolean bCmpAdded=false;
                for(KomKeyObj componentKey: model.getComponents(elementKey)) {
                    final LayoutComponent component = model.getComponent(componentKey);
                    if (component.isPlaced(document)) {
                        // A component's page is the element's working start page plus the
                        // component's own offset, e.g. working page 10 and offset 2 give page 12,
                        // filed under the document's variant.
                        Integer pageNumber = element.getWorkingPageFrom() + component.getKomsnrs();
                        final ListMap<ProKeyObj, KomKeyObj> list = get(document.getVariantKey(), pageNumber);
                        list.add(elementKey, componentKey);
                        bCmpAdded = true;
                    }
                }
                // An element that is placed but had no component placed in this document is filed
                // on its own, at its working start page plus its own offset, so it still appears
                // on a page.
                if (element.isPlaced() && !bCmpAdded){
                    int elePageNumber=element.getWorkingPageFrom()+element.getProsnrs();
                    get(document.getVariantKey(), elePageNumber).add(elementKey);
                }
            }
        }
        // Merging starts only after every document is distributed, so entries from all documents
        // are present when a spread's pages are joined.
        for(LayoutDocument document: documents){
            final Spreads spreads = document.getSpreads();
            final int n = spreads.getSpreadCount();
            for(int i = 0; i < n; i++){
                Spread spread = spreads.getSpread(i);
                consolidate(spread);
            }
        }
    }

    private Map<Integer, ListMap<ProKeyObj, KomKeyObj>> getPages(KavKeyObj variantKey){
        Map<Integer, ListMap<ProKeyObj, KomKeyObj>> pages = allPages.get(variantKey);
        if(pages==null){
            pages=new HashMap<>();
            allPages.put(variantKey, pages);
        }
        return pages;
    }

    private ListMap<ProKeyObj, KomKeyObj> get(KavKeyObj variantKey, Integer pageNumber){
        final Map<Integer, ListMap<ProKeyObj, KomKeyObj>> pages = getPages(variantKey);
        ListMap<ProKeyObj, KomKeyObj> list=pages.get(pageNumber);
        if(list==null){
            list=new ListMap<>();
            pages.put(pageNumber, list);
        }
        return list;
    }

    /**
     * Applies the spread's page range to every variant's page map, not only to the variant of the
     * document the spread came from.
     */
    private void consolidate(Spread spread){
        for(Map<Integer,ListMap<ProKeyObj,KomKeyObj>>pages:allPages.values()) {
            consolidate(pages, spread);
        }
    }

    /**
     * Collects each page of the spread's inclusive range that has entries, merges their lists in
     * ascending page order and stores the union under the lowest such page. For a spread of pages
     * 6 to 7 with entries on both, keys 6 and 7 are removed and the merged list is put at 6; a
     * spread with no entries leaves the map unchanged.
     */
    private void consolidate(Map<Integer, ListMap<ProKeyObj, KomKeyObj>> pages, Spread spread) {
        final int from=spread.getFirstPage();
        final int to=spread.getLastPage()+1;
        List<Integer>foundPages=new ArrayList<>();
        final ListMap<ProKeyObj, KomKeyObj> consolidated=new ListMap<>();
        for(int pageNumber=from; pageNumber<to; ++pageNumber){
            Integer key=pageNumber;
            ListMap<ProKeyObj, KomKeyObj> list=pages.get(key);
            if(list!=null){
                foundPages.add(key);
                consolidated.addAll(list);
            }
        }
        if(foundPages.size()>0){
            Collections.sort(foundPages);
            Integer refPageNumber=foundPages.get(0);
            for(Integer pageNumber:foundPages){
                pages.remove(pageNumber);
            }
            pages.put(refPageNumber, consolidated);
        }
    }

    /**
     * Gives an empty set when the page has no entries, which includes a page whose entries were
     * merged into an earlier page of its spread.
     */
    public Set<ProKeyObj> getElements(KavKeyObj variantKey, int pageNumber){
        Integer key=pageNumber;
        final ListMap<ProKeyObj, KomKeyObj> list = getPages(variantKey).get(key);
        if(list!=null){
            return list.keySet();
        }
        return Collections.emptySet();
    }

    public List<KomKeyObj> getComponents(int pageNumber, ProKeyObj elementKey){
        Integer key=pageNumber;
        // The variant comes from the element key itself, so no variant needs to be passed in; a
        // page without entries gives an empty list.
        KavKeyObj variantKey=new KavKeyObj(elementKey.getProkavkeyi());
        final ListMap<ProKeyObj, KomKeyObj> list = getPages(variantKey).get(key);
        if(list!=null){
            return list.get(elementKey);
        }
        return Collections.emptyList();

    }
}
