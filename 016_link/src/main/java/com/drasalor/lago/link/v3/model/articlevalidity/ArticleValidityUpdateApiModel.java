/*
 * Carries the changes a client sends to modify an article validity. Only the attributes map can be
 * passed, so dates and id are not part of this request. The map is stored and returned as the same
 * instance and is null until set.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;

@Schema(description = "This model is used to pass info for object modification.")
public class ArticleValidityUpdateApiModel extends BaseApiModel {
    @Schema(description = "validity attributes (name/value)"
            , requiredMode = NOT_REQUIRED
            , example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> validityAttributes;

    public Map<String, String> getValidityAttributes() {
        return validityAttributes;
    }

    public void setValidityAttributes(Map<String, String> validityAttributes) {
        this.validityAttributes = validityAttributes;
    }
}
