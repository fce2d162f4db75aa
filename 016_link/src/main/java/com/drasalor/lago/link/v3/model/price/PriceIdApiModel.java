/*
 * Identifies one price by its public id together with the article, project and variant ids it
 * belongs to. PriceListApiModel carries a list of these alongside the full price models.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class PriceIdApiModel extends BaseApiModel {

    /**
     * When a price is created across several variants, each of its rows carries this same id.
     */
    @Schema(description = "price id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceId;

    @Schema(description = "price article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceArticleId;

    @Schema(description = "price project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceProjectId;

    /**
     * Needed because one price id can exist in several variants of the same project.
     */
    @Schema(description = "price project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceProjectVariantId;

    public String getPriceArticleId() {
        return priceArticleId;
    }

    public void setPriceArticleId(String priceArticleId) {
        this.priceArticleId = priceArticleId;
    }

    public String getPriceProjectId() {
        return priceProjectId;
    }

    public void setPriceProjectId(String priceProjectId) {
        this.priceProjectId = priceProjectId;
    }

    public String getPriceProjectVariantId() {
        return priceProjectVariantId;
    }

    public void setPriceProjectVariantId(String priceProjectVariantId) {
        this.priceProjectVariantId = priceProjectVariantId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }
}
