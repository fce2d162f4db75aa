/*
 * Carries what a client sends to create one article validity: an optional id, a from and to date,
 * and free name/value attributes. Each field has a plain getter and setter pair. The Schema
 * annotations only shape the generated OpenAPI description, so nothing here parses, checks or
 * defaults a value, and every field stays null until it is set.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;

/**
 * API model for article validity creation request
 *
 */
@Schema(description = "This model is used to pass info for object creation.")
public class ArticleValidityCreateApiModel extends BaseApiModel {
    @Schema(description = "article validity id", requiredMode = NOT_REQUIRED)
    private String articleValidityId;

    /**
     * Dates are held as text, and this class neither parses them nor checks that from comes before
     * to.
     */
    @Schema(description = "article valid from date", requiredMode = NOT_REQUIRED)
    private String articleValidFrom;

    @Schema(description = "article valid to date", requiredMode = NOT_REQUIRED)
    private String articleValidTo;

    @Schema(description = "validity attributes (name/value)"
            , requiredMode = NOT_REQUIRED
            , example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> validityAttributes;

    public String getArticleValidityId() {
        return articleValidityId;
    }

    public void setArticleValidityId(String articleValidityId) {
        this.articleValidityId = articleValidityId;
    }

    public String getArticleValidFrom() {
        return articleValidFrom;
    }

    public void setArticleValidFrom(String articleValidFrom) {
        this.articleValidFrom = articleValidFrom;
    }

    public String getArticleValidTo() {
        return articleValidTo;
    }

    public void setArticleValidTo(String articleValidTo) {
        this.articleValidTo = articleValidTo;
    }

    /**
     * Returns the same map instance the setter received, so changes the caller makes to it show up
     * in this model.
     */
    public Map<String, String> getValidityAttributes() {
        return validityAttributes;
    }

    public void setValidityAttributes(Map<String, String> validityAttributes) {
        this.validityAttributes = validityAttributes;
    }
}
