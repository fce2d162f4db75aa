/*
 * Supplies the price lookups for copy maps over PrsKeyObj keys, where a price is identified by
 * article key, variant key and prsnums. The base key is itself a PrsKeyObj with the variant set to
 * 0, and the queries match it against the tuple (prsartkeyi, 0, prsnums). mapArticles rewrites a
 * variant-level copy map into one whose targets are prices on the target articles, raising prsnums
 * until no two targets are equal. All queries share sqlAcc and run batch by batch; getSourceMap
 * also pairs each key batch with each catalog clause.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PriceCopyMapBuilder extends ArticleDetailCopyMapBuilder<PrsKeyObj, PrsKeyObj> {

    public PriceCopyMapBuilder(SQLAccess sqlAcc, ArtKeyObj[] targetArticles) {
        super(sqlAcc, PrsKeyObj.class, targetArticles);
    }

    @Override
    protected CopyMap<PrsKeyObj> mapArticles(ListMap<KavKeyObj, ArtKeyObj> targets, CopyMap<PrsKeyObj> copyMap) throws ComoException {
        // A new map is built and copyMap is left unchanged. addedTargets lives for the whole call,
        // so target keys stay unique across all source prices, not just within one.
        CopyMap<PrsKeyObj> prsCopyMap = new CopyMap<PrsKeyObj>();
        Set<PrsKeyObj> addedTargets = new HashSet<PrsKeyObj>();
        for (PrsKeyObj sourceKey : copyMap.getSourceKeys()) {
            List<PrsKeyObj> mappedPrices = copyMap.getTargetKeys(sourceKey);
            // Loop through all kval keys now to find all article keys and create a price for each
            for (PrsKeyObj price : mappedPrices) {
                // The variant of each mapped price selects the target articles listed for that
                // variant in targets.
                for (ArtKeyObj target : targets.get(new KavKeyObj(price.getPrskavkeyi()))) {
                    // The new key starts from the target article and the source price number.
                    // Example: sources A and B, both with prsnums 1, landing on article 5 in
                    // variant 9 give (5, 9, 1) and then (5, 9, 2); a later source with prsnums 2
                    // is bumped to (5, 9, 3).
                    PrsKeyObj targetPrice = new PrsKeyObj(target.getArtkeyi(), target.getArtkavkeyi(), sourceKey.getPrsnums());
                    // Target key already taken?
                    while (addedTargets.contains(targetPrice)) {
                        // Yes->Increment the price number and try again
                        targetPrice.setPrsnums((short) (targetPrice.getPrsnums() + 1));
                    }
                    // Add a mapping for this <Source-Price => Target-Price>.
                    prsCopyMap.add(sourceKey, targetPrice);
                    // The final key is recorded only after the increment loop, so later sources
                    // see every number already taken.
                    addedTargets.add(targetPrice);
                }
            }
        }
        return prsCopyMap;
    }

    @Override
    protected PrsKeyObj createTargetKey(PrsKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
        // Keeps the article and price number and moves the price to the target variant.
        return new PrsKeyObj(sourceItemKey.getPrsartkeyi(), targetVariantKey.getKavkeyi(), sourceItemKey.getPrsnums());
    }

    @Override
    protected PrsKeyObj getBaseKey(PrsKeyObj itemKey) {
        // The 0 variant matches the literal 0 in the queries' (prsartkeyi, 0, prsnums) tuple, so
        // every variant of one price shares this base key.
        return new PrsKeyObj(itemKey.getPrsartkeyi(), 0, itemKey.getPrsnums());
    }

    @Override
    protected Set<PrsKeyObj> getSourceItems(PrsKeyObj[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
        // Due to the long length of the bind variable list, we may break it down into multiple blocks
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys, new SqlTools.DataSetKeyDescriptor(PrsKeyObj.class));

        Set<PrsKeyObj> prices = new HashSet<PrsKeyObj>();
        for (String inClause : inClauses) {
            // The literal 0 lines the tuple up with the zero variant of the base keys. The real
            // variant filter is the bound :1.
            sqlAcc.compile("SELECT prsartkeyi, prsnums FROM prs WHERE prskavkeyi = :1 AND ( prsartkeyi, 0, prsnums ) IN " + inClause);
            sqlAcc.bind(0, sourceVariant.getKavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                // prskavkeyi is not selected. The variant comes from sourceVariant, which the
                // WHERE clause makes equal.
                prices.add(new PrsKeyObj(sqlAcc.getLongValue(0), sourceVariant.getKavkeyi(), sqlAcc.getShortValue(1)));
            }
        }

        return prices;
    }

    @Override
    protected SourceMap<PrsKeyObj> getSourceMap(PrsKeyObj[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys, new SqlTools.DataSetKeyDescriptor(PrsKeyObj.class));
        SourceMap<PrsKeyObj> result = new SourceMap<PrsKeyObj>();
        // Each catalog clause runs with each key batch, so the number of queries is the product of
        // the two counts. Only prices in variants whose catalog appears in catalogKeys are
        // returned.
        for (String catalogClause : getCatalogClause(catalogKeys)) {
            for (String inClause : inClauses) {
                sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, prsartkeyi, prskavkeyi, prsnums FROM prs, kav WHERE prskavkeyi = kavkeyi AND ( prsartkeyi, 0, prsnums ) IN " + inClause
                        + " AND kavkatkeyi IN " + catalogClause);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)), new PrsKeyObj(sqlAcc.getLongValue(2),
                            sqlAcc.getLongValue(3), sqlAcc.getShortValue(4)));
                }
            }
        }
        return result;
    }

    @Override
    protected int getVariant(PrsKeyObj itemKey) {
        // The variant part of the key, prskavkeyi.
        return itemKey.getPrskavkeyi();
    }
}
