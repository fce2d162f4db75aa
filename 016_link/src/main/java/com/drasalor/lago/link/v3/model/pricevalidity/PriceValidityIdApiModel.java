/*
 * Wraps one price validity id as a single-field object, the element type of both id lists in
 * PriceValidityUpsertResultApiModel.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class PriceValidityIdApiModel extends BaseApiModel {

    /**
     * REQUIRED only documents the field, and no constraint here rejects null.
     */
    @Schema(description = "price validity id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValidityId;

    /**
     * @return the priceValidityId
     */
    public String getPriceValidityId() {
        return priceValidityId;
    }

    /**
     * @param priceValidityId the priceValidityId to set
     */
    public void setPriceValidityId(String priceValidityId) {
        this.priceValidityId = priceValidityId;
    }

}
