/*
 * Request body for creating a price in one project variant; the converter turns a list of these
 * into one stored row each. Article, project, variant and value are marked required, and id and
 * number are optional. When the first model has no id, the converter generates a random UUID.
 * Every later model in the same list takes its id and number from the first row, whatever its own
 * fields say.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class PriceCreateApiModel extends BaseApiModel {

    /**
     * Read only from the first model of a list, and only when no existing price row is given. It
     * is also used to look up a stored number.
     */
    @Schema(description = "price id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceId;

    /**
     * Used only when it is greater than zero, and only from the first model. It is stored as a
     * short.
     */
    @Schema(description = "price number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer priceNumber;

    @NotEmpty
    @Schema(description = "price article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceArticleId;

    @NotEmpty
    @Schema(description = "price project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceProjectId;

    @NotEmpty
    @Schema(description = "price project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceProjectVariantId;

    /**
     * Kept as text and passed to CMPrice.convertToDBPrice when the row is built.
     */
    @NotEmpty
    @Schema(description = "price value", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValue;

    /**
     * Handed as a whole to the UserFieldsSetter, which fills the row's user fields from it.
     */
    @Schema(description = "price user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> priceUserFields;

    @Schema(description = "price attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> priceAttributes;

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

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

    public String getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public Map<String, String> getPriceUserFields() {
        return priceUserFields;
    }

    public void setPriceUserFields(Map<String, String> priceUserFields) {
        this.priceUserFields = priceUserFields;
    }

    public Map<String, String> getPriceAttributes() {
        return priceAttributes;
    }

    public void setPriceAttributes(Map<String, String> priceAttributes) {
        this.priceAttributes = priceAttributes;
    }

    public Integer getPriceNumber() {
        return priceNumber;
    }

    public void setPriceNumber(Integer priceNumber) {
        this.priceNumber = priceNumber;
    }
}
