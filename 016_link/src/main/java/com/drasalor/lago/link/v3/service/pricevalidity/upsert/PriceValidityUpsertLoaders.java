/*
 * Static database loaders used to prepare a price validity upsert. Each loader builds condition
 * data sets with only a key or id field set, reads the matching rows through DataSetTools.getRows,
 * and returns them as lists or maps. Articles are read in chunks; the other loaders use a single
 * query. The id-based loaders return an empty result without a query when given no ids, while the
 * project-type loaders always query.
 */
package com.drasalor.lago.link.v3.service.pricevalidity.upsert;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PriceValidityUpsertLoaders {

    /**
     * Holds only static methods, so no instances are made.
     */
    private PriceValidityUpsertLoaders() {
    }

    public static Map<Integer, ArtData> loadArticles(final SQLAccess sqlAccess,
                                                     final Set<String> articleIds) throws ComoException {
        List<ArtData> foundArticles = new ArrayList<>();
        // Each condition article carries just an id, so the selector matches rows by article id.
        List<ArtData> tempIds = articleIds.stream().map(id -> {
            ArtData article = new ArtData();
            article.setArtinac(id);
            return article;
        }).toList();
        // query in chunks to keep the selector size bounded
        for (List<ArtData> chunk : DataSetTools.split(tempIds, 1000)) {
            DataSetSelector selector = new DataSetSelector(new AbstractDataSet[0]);
            selector.add(chunk);
            // The empty int array is passed the same way in every selector-based query here.
            foundArticles.addAll(DataSetTools.getRows(sqlAccess, ArtData.class, selector, new int[0]));
        }
        // The result is keyed by article key, not id. If a key shows up twice, the first row read
        // is kept.
        return foundArticles.stream().collect(
                Collectors.toMap(ArtData::getArtkeyi, v -> v, (existing, replacement) -> existing)
        );
    }

    public static Map<String, List<PrvData>> loadPriceValidities(final SQLAccess sqlAccess,
                                                                 final Map<Integer, ArtData> articleKeyToArticleMap) throws ComoException {
        // One condition per loaded article, all sent in one selector with no chunking, unlike
        // loadArticles.
        List<PrvData> prvDatas = articleKeyToArticleMap.values().stream().map(article -> {
            PrvData priceValidity = new PrvData();
            priceValidity.setPrvartkeyi(article.getArtkeyi());
            return priceValidity;
        }).toList();
        List<PrvData> foundPrvDatas = DataSetTools.getRows(sqlAccess, PrvData.class, new DataSetSelector(prvDatas),
                new int[0]);
        Map<String, List<PrvData>> articleIdToPriceValidities = new HashMap<>();
        for (PrvData prvData : foundPrvDatas) {
            // Each row's article key is looked up in the input map. A row whose key is not there
            // would make the next line throw a NullPointerException.
            ArtData artData = articleKeyToArticleMap.get(prvData.getPrvartkeyi());
            String articleId = artData.getArtinac();
            // Articles with no price validities get no entry, so lookups for them return null, not
            // an empty list.
            List<PrvData> priceValidities = articleIdToPriceValidities.computeIfAbsent(articleId, k -> new ArrayList<>());
            priceValidities.add(prvData);
        }
        return articleIdToPriceValidities;
    }

    public static List<PvzData> loadPriceValiditiesAssignments(final SQLAccess sqlAccess,
                                                               final Set<PrvKeyObj> keys) throws ComoException {
        // Returns an empty list without querying when there are no keys.
        if (keys.isEmpty()) {
            return new ArrayList<>();
        }
        List<PvzData> conditionPvzData = keys.stream().map(key -> {
            PvzData pvzData = new PvzData();
            pvzData.setPvzprvkeyi(key.getPrvkeyi());
            return pvzData;
        }).toList();
        // Rows come back as one flat list, not grouped by price validity.
        return DataSetTools.getRows(sqlAccess, PvzData.class, new DataSetSelector(conditionPvzData), new int[0]);
    }

    public static Map<String, StoData> loadStores(final SQLAccess sqlAccess,
                                                  final Set<String> storeIds) throws ComoException {
        // Returns an empty map without querying, for example when no model names a store.
        if (storeIds.isEmpty()) {
            return new HashMap<>();
        }
        List<StoData> conditionStoDatas = storeIds.stream().map(id -> {
            StoData stoData = new StoData();
            stoData.setStoinac(id);
            return stoData;
        }).toList();
        List<StoData> foundStores = DataSetTools.getRows(sqlAccess, StoData.class, new DataSetSelector(conditionStoDatas),
                new int[0]);
        // Keyed by store id; two rows with the same id make toMap throw IllegalStateException.
        return foundStores.stream().collect(
                Collectors.toMap(StoData::getStoinac, v -> v)
        );
    }

    public static Map<String, StoData> loadAllStores(final SQLAccess sqlAccess,
                                                     final KtyKeyObj projectType) throws ComoException {
        StoData conditionStoData = new StoData();
        // Filters only by project type key, so every store of that type is returned.
        conditionStoData.setStoktykeyi(projectType.getKtykeyi());
        // Uses the plain condition array overload of getRows.
        List<StoData> foundStores = DataSetTools.getRows(sqlAccess, StoData.class,
                new AbstractDataSet[]{conditionStoData});
        return foundStores.stream().collect(
                Collectors.toMap(StoData::getStoinac, v -> v)
        );
    }

    public static Map<String, KvtData> loadAllVariantTypes(final SQLAccess sqlAccess,
                                                           final KtyKeyObj projectType) throws ComoException {
        KvtData conditionKvtData = new KvtData();
        conditionKvtData.setKvtktykeyi(projectType.getKtykeyi());
        // As with stores, every variant type of the project type is matched, and there is no empty
        // check.
        List<KvtData> foundVariantTypes = DataSetTools.getRows(sqlAccess, KvtData.class,
                new AbstractDataSet[]{conditionKvtData});
        return foundVariantTypes.stream().collect(
                Collectors.toMap(KvtData::getKvtinac, v -> v)
        );
    }

    public static Map<String, KvtData> loadVariantTypes(final SQLAccess sqlAccess,
                                                        final Set<String> variantTypeIds) throws ComoException {
        // An empty set skips the query and gives an empty map.
        if (variantTypeIds.isEmpty()) {
            return new HashMap<>();
        }
        List<KvtData> conditionKvtDatas = variantTypeIds.stream().map(id -> {
            KvtData kvtData = new KvtData();
            kvtData.setKvtinac(id);
            return kvtData;
        }).toList();
        List<KvtData> foundVariantTypes = DataSetTools.getRows(sqlAccess, KvtData.class,
                new DataSetSelector(conditionKvtDatas), new int[0]);
        // Keyed by variant type id; a duplicate id makes toMap throw.
        return foundVariantTypes.stream().collect(
                Collectors.toMap(KvtData::getKvtinac, v -> v)
        );
    }

}
