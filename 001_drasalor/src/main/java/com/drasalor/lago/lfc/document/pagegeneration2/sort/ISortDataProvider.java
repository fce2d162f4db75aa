/*
 * Declares the lookups the sort step draws its data from, keyed by arrays or lists of key objects:
 * products, articles, prices, article properties, catalog types, catalogs, variants and listings.
 * Every method may throw ComoException, so callers must handle a failed lookup.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.List;
import java.util.Map;

public interface ISortDataProvider {
    /**
     * Takes plain int values rather than key objects and returns product keys.
     */
    ProKeyObj[] getMinVariantElements(int[] procatyCash) throws ComoException;
    /**
     * Returns FlashData pairs for the given product keys.
     */
    FlashData[] detectFlashData(ProKeyObj[] pros) throws ComoException;
    ProData[] getElements(ProKeyObj[] keyObjs, String[] fieldNames) throws ComoException;
    ArtData[] getArticles(ArtKeyObj[] formattedArkKeys, String[] fieldNames) throws ComoException;
    PrsData[] getPrices(PrsKeyObj[] formattedPrsKeys, String[] fieldNames) throws ComoException;
    List<AflData> getArticleProperties(List<ArtKeyObj> artKeys, List<FtyKeyObj> ftyKeyObjs) throws ComoException;
    KtyKeyObj getCatalogType(ProKeyObj proKeyObj) throws ComoException;
    KavKeyObj getStandardVariant(ProKeyObj proKeyObj) throws ComoException;
    List<KavData> getVariants(List<KavKeyObj> kavKeys) throws ComoException;
    KatData getCatalog(KatKeyObj katKey) throws ComoException;
    /**
     * Listings come back grouped per article key.
     */
    Map<ArtKeyObj, List<LisData>> getListings(List<ArtKeyObj> artKeys) throws ComoException;

    /**
     * Pairs an article key with a price key; as a record it gets value-based equals and hashCode.
     */
    record FlashData (ArtKeyObj artKey, PrsKeyObj prsKey) {}
}
