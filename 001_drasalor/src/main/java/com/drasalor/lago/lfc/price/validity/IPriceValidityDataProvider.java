package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data access for price validities and for the articles and stores their prices refer to. All
 * methods except getClusterNames and evictCache may throw ComoException.
 */
public interface IPriceValidityDataProvider {

    /*
     * Get all price validity model objects for the PriceValidityViewModel
     */
    List<PriceValidity> getModelPriceValidities(Set<Integer> priceValidityIds) throws ComoException;

    /*
     * Creates all model price validities
     */
    List<PriceValidity> createModelPriceValidities(Set<Integer> priceValidityIds) throws ComoException;

    /*
     * Get all article master data for prices to be added to a price validity.
     */
    List<ArtData> getArticles(List<ArtKeyObj> pricedArticles) throws ComoException;

    /*
     * Get all store master data for prices to be added to a price validity.
     */
    List<StoData> getStores(KtyKeyObj catalogTypeKey, List<CltKeyObj> clusters) throws ComoException;

    Map<CltKeyObj, String> getClusterNames();

    void evictCache();

    void synchronizePrices(List<PrvData> prvData) throws ComoException;
}
