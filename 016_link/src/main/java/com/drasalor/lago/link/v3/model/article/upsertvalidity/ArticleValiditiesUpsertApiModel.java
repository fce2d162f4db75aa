/*
 * Request body for upserting article validities, pairing the articles (each with its variant ids)
 * that the validities apply to with the validity definitions themselves. It is a plain holder with
 * no logic. The required marks on both arrays only feed the generated API description.
 */
package com.drasalor.lago.link.v3.model.article.upsertvalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleInVariantsIdApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used to pass info for object creation/update")
public class ArticleValiditiesUpsertApiModel extends BaseApiModel {

    @Schema(description = "article ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private ArticleInVariantsIdApiModel[] articleIds;

    @Schema(description = "article validities", requiredMode = Schema.RequiredMode.REQUIRED)
    private ArticleValidityApiModel[] validities;

    public ArticleInVariantsIdApiModel[] getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(ArticleInVariantsIdApiModel[] articleIds) {
        this.articleIds = articleIds;
    }

    public ArticleValidityApiModel[] getValidities() {
        return validities;
    }

    public void setValidities(ArticleValidityApiModel[] validities) {
        this.validities = validities;
    }
}
