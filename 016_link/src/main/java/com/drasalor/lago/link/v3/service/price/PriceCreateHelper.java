/*
 * Inserts a batch of new prices and returns their ids. PriceApiModelConverter first turns the
 * create models into PrsData rows. All rows are stamped with one change tag built from the first
 * row. The article, its type and project are resolved once from that first row. Each row is then
 * inserted through a PriceArrayCreator, which also gets its price attributes. The price number
 * used by the creator can carry over from one insert to the next rows.
 */
package com.drasalor.lago.link.v3.service.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.price.PriceArrayCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.price.PriceApiModelConverter;
import com.drasalor.lago.link.v3.model.price.PriceApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.price.PriceCreateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceIdApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a cursor, cache and resolver supplied by the caller and reuses them for every call; it
 * does not open or close the cursor itself.
 */
class PriceCreateHelper {

    private final SQLAccess sqlAccess;
    private final MasterDataCache masterDataCache;
    private final PriceApiModelDependencyResolver dependencyResolver;

    public PriceCreateHelper(final SQLAccess sqlAccess,
            final MasterDataCache masterDataCache,
            final PriceApiModelDependencyResolver dependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.masterDataCache = masterDataCache;
        this.dependencyResolver = dependencyResolver;
    }

    public List<PriceIdApiModel> createPrices(final PrsData existingPrsData, final List<PriceCreateApiModel> models, final VariantsData variantsData)
            throws ComoException {
        List<PriceIdApiModel> retIds = new ArrayList<>();

        // An empty request returns the empty list before any conversion or database access.
        if (models.isEmpty()) {
            return retIds;
        }

        // The loop below reads preparedPriceDatas.get(i) for each model index, so prepared rows
        // and models are paired by position.
        List<PrsData> preparedPriceDatas = PriceApiModelConverter.prepareToCreatePriceInVariants(masterDataCache, existingPrsData, models, variantsData,
                dependencyResolver);
        if (!preparedPriceDatas.isEmpty()) {
            // The tag is built from the first row's prsinac and then set on every row, so one
            // batch shares one change tag.
            String impc = CommonTools.createCreatedMessageAPI(preparedPriceDatas.get(0).getPrsinac());
            // define common change tag
            preparedPriceDatas.forEach((priceData) -> {
                priceData.setPrsimpc(impc);
            });

            // resolve article, article type and project
            ArtData artData = (ArtData) dependencyResolver.getData(new ArtKeyObj(preparedPriceDatas.get(0).getPrsartkeyi(), preparedPriceDatas.get(0).getPrskavkeyi()));
            AtyData atyData = (AtyData) dependencyResolver.getData(new AtyKeyObj(artData.getArtatykeyi()));
            KatData katData = dependencyResolver.getProject(new KavKeyObj(artData.getArtkavkeyi()));

            // insert prices one by one
            Short adjustedPriceNumber = null;
            for (int i = 0; i < models.size(); i++) {
                PrsData prsData = preparedPriceDatas.get(i);
                PriceCreateApiModel model = models.get(i);

                if (adjustedPriceNumber != null) {
                    prsData.setPrsnums(adjustedPriceNumber);
                }

                PriceArrayCreator creator = new PriceArrayCreator(sqlAccess,
                        prsData,
                        new KavKeyObj[] { new KavKeyObj(prsData.getPrskavkeyi()) });
                creator.useSpecifiedPriceNumber(true);
                creator.insert();

                // The number is compared with what the creator reports for the first inserted
                // price.
                if (creator.getInsertedPrices()[0].getPrsnums() != prsData.getPrsnums()) {
                    adjustedPriceNumber = creator.getInsertedPrices()[0].getPrsnums();
                }

                // Attributes are written against the price the creator inserted, using the article
                // type's kty key.
                PriceApiModelConverter.updatePriceAttributes(model.getPriceAttributes(),
                        new KtyKeyObj(atyData.getAtyktykeyi()), creator.getInsertedPrices()[0], dependencyResolver);

                PriceIdApiModel idModel = new PriceIdApiModel();
                // The returned price id is the prepared row's prsinac, and the project variant id
                // is copied straight from the request model.
                idModel.setPriceId(prsData.getPrsinac());
                idModel.setPriceArticleId(artData.getArtinac());
                idModel.setPriceProjectId(katData.getKatinac());
                idModel.setPriceProjectVariantId(model.getPriceProjectVariantId());
                retIds.add(idModel);
            }
        }

        return retIds;
    }

}
