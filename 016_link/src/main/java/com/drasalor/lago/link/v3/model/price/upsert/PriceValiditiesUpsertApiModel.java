/*
 * Groups the validity periods to create or update for one price. The price is identified by its
 * article id and price number, and each period is carried as a PriceValidityApiModel in the
 * validities array.
 */
package com.drasalor.lago.link.v3.model.price.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

/**
 * The model to pass info for the object creation/update.
 */
@Schema(
        description = "This model is used to pass info for object creation/update"
)
public class PriceValiditiesUpsertApiModel extends BaseApiModel {
    /**
     * Boxed Integer, so a missing value is null; the REQUIRED mode only documents the field and is
     * not checked here.
     */
    @Schema( description = "price number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer priceNumber;

    /**
     * Bean Validation rejects a null or empty string when the model is validated, unlike
     * priceNumber and validities, which carry no constraint.
     */
    @NotEmpty
    @Schema(description = "price article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceArticleId;

    /**
     * An array rather than a list; it may be null or empty because nothing constrains it.
     */
    @Schema(description = "price validities", requiredMode = Schema.RequiredMode.REQUIRED)
    private PriceValidityApiModel[] validities;

    public Integer getPriceNumber() {
        return priceNumber;
    }

    public void setPriceNumber(Integer priceNumber) {
        this.priceNumber = priceNumber;
    }

    public String getPriceArticleId() {
        return priceArticleId;
    }

    public void setPriceArticleId(String priceArticleId) {
        this.priceArticleId = priceArticleId;
    }

    public PriceValidityApiModel[] getValidities() {
        return validities;
    }

    public void setValidities(PriceValidityApiModel[] validities) {
        this.validities = validities;
    }
}
