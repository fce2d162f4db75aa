/*
 * Declares the v3 price operations. Each price is addressed by article id, article project id and
 * article variant id plus a price id. It covers create, upsert across variants, read, delete and
 * update.
 */
package com.drasalor.lago.link.v3.service.price;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.price.PriceApiModel;
import com.drasalor.lago.link.v3.model.price.PriceCreateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceIdApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpdateApiModel;
import com.drasalor.lago.link.v3.model.price.PriceUpsertResultApiModel;

import java.util.List;

public interface IPriceServiceV3 {

    PriceIdApiModel createPrice(PriceCreateApiModel priceCreateApiModel);

    /**
     * Takes a list of create models and returns a single upsert result, not one id per model.
     */
    PriceUpsertResultApiModel upsertPriceInVariants(List<PriceCreateApiModel> priceCreateApiModels);

    /**
     * A price is read by its owning article's three ids plus the price id, and the result mode
     * selects the form of the returned model.
     */
    PriceApiModel getPrice(String articleId, String articleProjectId, String articleVariantId, String priceId, ResultModeEnum resultMode);

    void deletePrice(String articleId, String articleProjectId, String articleVariantId, String priceId);

    void updatePrice(String articleId, String articleProjectId, String articleVariantId, String priceId, PriceUpdateApiModel priceUpdateModel);

    /**
     * Unlike updatePrice, this takes no price id; only the article's three ids select which price
     * is changed.
     */
    void updateFirstPrice(String articleId, String articleProjectId, String articleVariantId, PriceUpdateApiModel priceUpdateModel);

}
