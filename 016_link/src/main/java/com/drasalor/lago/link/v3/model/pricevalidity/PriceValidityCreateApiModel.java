/*
 * Holds the request body for creating a price validity as a plain bean with getters and setters
 * and no logic. Each field carries a @Schema annotation that describes it in the OpenAPI document.
 * Only priceArticleId and priceValue are marked @NotEmpty, and every other field may stay null.
 * Dates and the price value are plain strings, so this class checks no format and no numeric
 * range.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class PriceValidityCreateApiModel extends BaseApiModel {

    /**
     * Optional, so it may arrive null, and nothing here generates or checks it.
     */
    @Schema(description = "price validity id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValidityId;

    /**
     * Boxed Integer rather than int, so an omitted value stays null instead of becoming 0.
     */
    @Schema(description = "price number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer priceNumber;

    @NotEmpty
    @Schema(description = "price article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceArticleId;

    /**
     * Free-form string with no date format enforced, and nothing checks that priceValidFrom comes
     * before priceValidTo.
     */
    @Schema(description = "price valid from date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValidFrom;

    @Schema(description = "price valid to date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValidTo;

    @NotEmpty
    @Schema(description = "price value", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValue;

    /**
     * The example maps names to empty strings, and neither keys nor values are checked here.
     */
    @Schema(description = "price user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> priceUserFields;

    @Schema(description = "price attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> priceAttributes;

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

    /**
     * @return the priceNumber
     */
    public Integer getPriceNumber() {
        return priceNumber;
    }

    /**
     * @param priceNumber the priceNumber to set
     */
    public void setPriceNumber(Integer priceNumber) {
        this.priceNumber = priceNumber;
    }

    /**
     * @return the priceArticleId
     */
    public String getPriceArticleId() {
        return priceArticleId;
    }

    /**
     * @param priceArticleId the priceArticleId to set
     */
    public void setPriceArticleId(String priceArticleId) {
        this.priceArticleId = priceArticleId;
    }

    /**
     * @return the priceValidFrom
     */
    public String getPriceValidFrom() {
        return priceValidFrom;
    }

    /**
     * @param priceValidFrom the priceValidFrom to set
     */
    public void setPriceValidFrom(String priceValidFrom) {
        this.priceValidFrom = priceValidFrom;
    }

    /**
     * @return the priceValidTo
     */
    public String getPriceValidTo() {
        return priceValidTo;
    }

    /**
     * @param priceValidTo the priceValidTo to set
     */
    public void setPriceValidTo(String priceValidTo) {
        this.priceValidTo = priceValidTo;
    }

    /**
     * @return the priceValue
     */
    public String getPriceValue() {
        return priceValue;
    }

    /**
     * @param priceValue the priceValue to set
     */
    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * @return the priceUserFields
     */
    public Map<String, String> getPriceUserFields() {
        // Returns the stored map itself rather than a copy, so a caller that changes it also
        // changes this model.
        return priceUserFields;
    }

    /**
     * @param priceUserFields the priceUserFields to set
     */
    public void setPriceUserFields(Map<String, String> priceUserFields) {
        this.priceUserFields = priceUserFields;
    }

    /**
     * @return the priceAttributes
     */
    public Map<String, String> getPriceAttributes() {
        return priceAttributes;
    }

    /**
     * @param priceAttributes the priceAttributes to set
     */
    public void setPriceAttributes(Map<String, String> priceAttributes) {
        this.priceAttributes = priceAttributes;
    }

}
