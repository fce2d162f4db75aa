/*
 * Request body wrapping a list of article search criteria. Unlike the other models here, it does
 * not extend BaseApiModel.
 */
package com.drasalor.lago.link.v3.model.article;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Use to pass an article search criterion list
 */
@Schema
public class ArticleSearchCriterionListApiModel {

    /**
     * Marked required only in the schema. Null is possible when the body omits it.
     */
    @Schema(description = "article search criterion list", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleSearchCriterionApiModel> criterionList;

    public List<ArticleSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<ArticleSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}
