package com.drasalor.lago.link.v2.model.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>Helper class that implements dependency resolver interface and automatically fetches
 * the required entities from database so that they can be queried easier.</p>
 * <p>The user must manually call {@link #resolveDependencies} of this class before entities
 * can be queried with the specific access methods.
 */
public class ArticleApiModelDependencyResolver implements ArticleApiModelConverter.IArticleApiModelDependencyResolver {

    /**
     * Project variants by key, filled by resolveDependencies. Entries accumulate across calls and
     * are never removed here.
     */
    private final Map<Integer, KavData> projectVariantsKeyToData = new HashMap<>();

    public void resolveDependencies(final SQLAccess sqlAccess,
                                    final List<ArtData> artDatas) throws ComoException {

        // Keys already cached are skipped and the rest are made distinct, so each variant is
        // fetched at most once, even over repeated calls.
        final List<KavKeyObj> kavKeys = artDatas.stream()
                .filter(artData -> !projectVariantsKeyToData.containsKey(artData.getArtkavkeyi()))
                .map(artData -> new KavKeyObj(artData.getArtkavkeyi()))
                .distinct()
                .collect(Collectors.toList());

        // No database query is issued when every variant is already cached or the article list is
        // empty.
        if (!kavKeys.isEmpty()) {
            final List<KavData> kavDatas = DataSetTools.getRows(sqlAccess, kavKeys);
            kavDatas.forEach(data -> projectVariantsKeyToData.put(data.getKavkeyi(), data));
        }
    }

    @Override
    public KavData projectVariantData(final int kavKey) {
        // Returns null for any key that was not loaded by an earlier resolveDependencies call.
        return this.projectVariantsKeyToData.get(kavKey);
    }

}
