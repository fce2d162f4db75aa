package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Look-up class for resolving all relevent catalog types of catalogs, articles, documents, prices, properties,
 * elements and components.
 *
 */
public final class CatalogTypeLookup {

    private IDataProvider dataProvider = null;

    private Map catalogMap;
    private Map variantMap;
    private Map globalComponentMap;

    /**
     * Creates a new instance that is able to resolve catalog types between different 'classes' of catalog structured
     * items. It is necessary to provide means to retrieve the root of the catalog a element or document originates from
     * first.
     *
     * @param dataProvider Data source for the catalog type look up operations.
     */
    public CatalogTypeLookup(IDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        this.catalogMap = new HashMap();
        this.variantMap = new HashMap();
        this.globalComponentMap = new HashMap();
    }

    /**
     * Caches per catalog key. A catalog without a type is cached as an empty KtyKeyObj, so the
     * provider is asked once per key and the result is never null.
     */
    public KtyKeyObj get(KatKeyObj catKey) throws ComoException {
        KtyKeyObj ctyKey = (KtyKeyObj) catalogMap.get(catKey);
        if (ctyKey == null) {
            ctyKey = dataProvider.getCatalogType(catKey);
            if (ctyKey == null) {
                ctyKey = new KtyKeyObj();
            }
            catalogMap.put(catKey, ctyKey);
        }
        return ctyKey;
    }

    /**
     * One provider call covers all sibling variants. All of them are cached with the type of the
     * first, so a later lookup for any of them hits the cache.
     */
    public KtyKeyObj get(KavKeyObj variantKey) throws ComoException {
        KtyKeyObj ctyKey = (KtyKeyObj) variantMap.get(variantKey);
        if (ctyKey != null) {
            return ctyKey;
        }
        KavKeyObj[] allVariants = dataProvider.getCatalogVariants(variantKey);
        // With no variants, only the requested key is cached, with an empty type key.
        if (allVariants.length == 0) {
            ctyKey = new KtyKeyObj();
            variantMap.put(variantKey, ctyKey);
            return ctyKey;
        }
        ctyKey = dataProvider.getCatalogType(allVariants[0]);
        for (int i = 0; i < allVariants.length; i++) {
            variantMap.put(allVariants[i], ctyKey);
        }
        return ctyKey;
    }

    public KtyKeyObj get(ProKeyObj elementKey) throws ComoException {
        return get(new KavKeyObj(elementKey.getProkavkeyi()));
    }

    public KtyKeyObj get(ArtKeyObj articleKey) throws ComoException {
        return get(new KavKeyObj(articleKey.getArtkavkeyi()));
    }

    public KtyKeyObj get(DokKeyObj documentKey) throws ComoException {
        return get(new KavKeyObj(documentKey.getDokkavkeyi()));
    }

    public KtyKeyObj get(PrsKeyObj priceKey) throws ComoException {
        return get(new KavKeyObj(priceKey.getPrskavkeyi()));
    }

    public KtyKeyObj get(AflKeyObj propertyKey) throws ComoException {
        return get(new KavKeyObj(propertyKey.getAflkavkeyi()));
    }

    public KtyKeyObj get(KomKeyObj componentKey) throws ComoException {
        // This cache is keyed by the Integer component key, not by the key object. The puts below
        // box the int in the same way, so both sides match.
        Integer cmpBaseKey = componentKey.getKomkeyi();
        KtyKeyObj ctyKey = (KtyKeyObj) globalComponentMap.get(cmpBaseKey);
        if (ctyKey != null) {
            return ctyKey;
        }

        // A component with its own variant resolves through the variant path. The result is cached
        // for this component only.
        if (componentKey.getKomkavkeyi() != 0) {
            ctyKey = get(new KavKeyObj(componentKey.getKomkavkeyi()));
            // found a catalog of this component
            globalComponentMap.put(cmpBaseKey, ctyKey);
            return ctyKey;
        }

        // Otherwise the first component of the element that has a variant decides the type.
        KomKeyObj[] allCmps = dataProvider.getElementComponents(componentKey);
        // iterate over all components and try to retrieve 'any' non-null catalog keys
        for (int i = 0; ctyKey == null && i < allCmps.length; i++) {
            if (allCmps[i].getKomkavkeyi() != 0) {
                ctyKey = get(new KavKeyObj(allCmps[i].getKomkavkeyi()));
            }
        }
        // couldn't find a catalogType for any variant at all
        if (ctyKey == null) {
            // Falls back to the provider's direct component lookup when no variant yields a type.
            ctyKey = dataProvider.getCatalogType(componentKey);
        }
        // add for every component that realizes this component type
        IntArray handledCmpKeys = new IntArray();
        for (int i = 0; i < allCmps.length; i++) {
            int cmpKey = allCmps[i].getKomkeyi();
            if (!handledCmpKeys.contains(cmpKey)) {
                handledCmpKeys.add(cmpKey);
                globalComponentMap.put(cmpKey, ctyKey);
            }
        }
        return ctyKey;
    }

    /**
     * Interface for retrieving data. This can be either realized using database access or any other kind of data base
     * access.
     */
    public static interface IDataProvider {

        KtyKeyObj getCatalogType(KatKeyObj catKey) throws ComoException;

        KtyKeyObj getCatalogType(KavKeyObj variantKey) throws ComoException;

        KtyKeyObj getCatalogType(KomKeyObj componentKey) throws ComoException;

        KavKeyObj[] getCatalogVariants(KavKeyObj variantKey) throws ComoException;

        KomKeyObj[] getElementComponents(KomKeyObj componentKey) throws ComoException;
    }
}
