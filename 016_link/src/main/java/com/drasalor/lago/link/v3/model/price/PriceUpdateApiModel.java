/*
 * Carries the optional fields of a price modification request as a mutable bean. Every field is
 * NOT_REQUIRED in the OpenAPI schema, so a client may leave any of them null. Nothing here
 * validates or merges values: the setters store the references they receive and the getters return
 * them unchanged.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * The model to pass info for the object update.
 */
@Schema(
    description = "This model is used to pass info for object modification."
)
public class PriceUpdateApiModel extends BaseApiModel {
    /**
     * Kept as a String, so no number format is checked at this point.
     */
    @Schema( description = "price value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValue;

    /**
     * Keys are user field names and values are their contents; the map is stored as given, not
     * copied.
     */
    @Schema(description = "price user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> priceUserFields;

    @Schema(description = "price attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> priceAttributes;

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
}
