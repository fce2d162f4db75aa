/*
 * Wraps a single article validity id so it can be listed in responses. REQUIRED only affects the
 * OpenAPI schema, so the field stays null until it is set.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class ArticleValidityIdApiModel extends BaseApiModel {
    @Schema(description = "article validity id", requiredMode = REQUIRED)
    private String articleValidityId;

    public String getArticleValidityId() {
        return articleValidityId;
    }

    public void setArticleValidityId(String articleValidityId) {
        this.articleValidityId = articleValidityId;
    }
}
