/*
 * Carries the fields that may be changed on an existing price validity: the price value and two
 * name/value maps. Every field is optional and unconstrained, and the model holds no id, so the
 * record to change must be identified outside it. A field left unset stays null and cannot be told
 * apart from one explicitly set to null.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used to pass info for object modification.")
public class PriceValidityUpdateApiModel extends BaseApiModel {

    @Schema(description = "price value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValue;

    @Schema(description = "price user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> priceUserFields;

    @Schema(description = "price attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> priceAttributes;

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
        // Returns the stored map, not a copy.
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
