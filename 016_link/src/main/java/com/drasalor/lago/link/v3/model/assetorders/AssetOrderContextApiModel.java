/*
 * Optional context for an asset order create request, holding an article reference and an element
 * reference; either may be null, and neither has a validation constraint.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used to pass information for object creation")
public class AssetOrderContextApiModel extends BaseApiModel {

    /**
     * Each reference is the id model of its own package, so its format and checks are defined
     * there, not here.
     */
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ArticleIdApiModel articleId;

    @Schema(description = "element id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementIdApiModel elementId;

    public ArticleIdApiModel getArticleId() {
        return articleId;
    }

    public void setArticleId(ArticleIdApiModel articleId) {
        this.articleId = articleId;
    }

    public ElementIdApiModel getElementId() {
        return elementId;
    }

    public void setElementId(ElementIdApiModel elementId) {
        this.elementId = elementId;
    }
}
