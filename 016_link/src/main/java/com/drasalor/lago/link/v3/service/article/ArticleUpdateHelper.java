/*
 * Applies a batch of article update models to their stored articles. The models are converted
 * against the originals, the successfully prepared articles are written in one array update, and
 * their attributes are then updated one by one. Preparation errors are collected rather than
 * thrown and returned to the caller, while failures in the database update propagate as
 * ComoException.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

class ArticleUpdateHelper {

    private final SQLAccess sqlAccess;
    private final MasterDataCache masterDataCache;
    private final ArticleApiModelDependencyResolver dependencyResolver;

    public ArticleUpdateHelper(final SQLAccess sqlAccess, final MasterDataCache masterDataCache, final ArticleApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.masterDataCache = masterDataCache;
        this.dependencyResolver = dependencyResolver;
    }

    /**
     * originalArtDatas and models are parallel lists: the model at index i updates the original at
     * index i.
     */
    public List<String> updateArticles(final List<ArtData> originalArtDatas, final List<ArticleUpdateApiModel> models, final VariantsData variantsData, PerformanceLogger performanceLogger) throws ComoException {

        if (models.isEmpty()) {
            return new ArrayList<>();
        }
        if (models.size() != originalArtDatas.size()) {
            throw new IllegalArgumentException("The size of the models and datas are different");
        }

        ModelTools.BulkOperationResult<ArtData> preparedOperationResult = ArticleApiModelConverter.prepareToUpdateArticleInVariants(dependencyResolver, masterDataCache, originalArtDatas, models, variantsData);
        List<ArtData> preparedArticleDatas = preparedOperationResult.data();
        // Models that fail preparation have no prepared data, so originals and models are narrowed
        // to those that were prepared, in the same order.
        List<ArtData> preparedOriginals = new ArrayList<>();
        List<ArticleUpdateApiModel> preparedModels = new ArrayList<>();
        // Assumes prepared data keeps the originals' relative order. Example: originals A, B, C
        // with B failing give prepared A, C; i=0 matches A, i=1 compares B with C and skips, i=2
        // matches C, so the lists become A, C and models 0, 2.
        for (int i = 0; i < originalArtDatas.size() && preparedOriginals.size() < preparedArticleDatas.size(); i++) {
            if (originalArtDatas.get(i).createKeyObj().equals(preparedArticleDatas.get(preparedOriginals.size()).createKeyObj())) {
                preparedOriginals.add(originalArtDatas.get(i));
                preparedModels.add(models.get(i));
            }
        }

        performanceLogger.addEntry("Articles data is prepared");

        if (!preparedArticleDatas.isEmpty()) {
            // One import message, derived from the first prepared article's identifier, is stamped
            // on every article in the batch.
            String impc = CommonTools.createCreatedMessageAPI(preparedArticleDatas.get(0).getArtinac());
            preparedArticleDatas.forEach(artData -> artData.setArtimpc(impc));

            ArticleArrayUpdater updater = new ArticleArrayUpdater(sqlAccess, masterDataCache.masterDataAccessor(), false, false, false);
            // Both arrays are index-aligned, pairing each stored article with its prepared
            // replacement.
            updater.setArticles(preparedOriginals.toArray(new ArtData[0]), preparedArticleDatas.toArray(new ArtData[0]));
            updater.update();
            performanceLogger.addEntry("Articles are updated");

            // Runs after the array update, using preparedModels at the same index to find each
            // article's attributes.
            for (int i = 0; i < preparedArticleDatas.size(); i++) {
                ArtData artData = preparedArticleDatas.get(i);
                ArticleApiModelConverter.updateArticleAttributes(preparedModels.get(i).getArticleAttributes(), new KtyKeyObj(artData.getArtktykeyi()), artData, dependencyResolver);
            }
            performanceLogger.addEntry("Articles properties are updated");
        }

        // Only the preparation errors are reported, and an empty batch returns an empty list.
        return preparedOperationResult.errors();
    }
}
