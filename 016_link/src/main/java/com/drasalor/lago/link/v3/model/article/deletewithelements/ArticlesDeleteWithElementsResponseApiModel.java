package com.drasalor.lago.link.v3.model.article.deletewithelements;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Successes and messages sit in separate lists. Both can be filled at once, so one response can
 * report some deletions alongside errors.
 */
@Schema(description = "This model represents the result of deleting articles with elements")
public class ArticlesDeleteWithElementsResponseApiModel extends BaseApiModel {

    @Schema(description = "successfully deleted articles with their elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ArticleDeleteWithElementsResultItemApiModel> deletedItems;


    /**
     * Plain strings with no article id field beside them. Not initialised, so the list may be
     * null.
     */
    @Schema(description = "error messages", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> errors;

    /**
     * Returns successfully deleted articles withs their elements
     *
     * @return successfully deleted articles
     */
    public List<ArticleDeleteWithElementsResultItemApiModel> getDeletedItems() {
        return deletedItems;
    }

    /**
     * Sets Successfully deleted articles withs their elements
     */
    public void setDeletedItems(List<ArticleDeleteWithElementsResultItemApiModel> deletedItems) {
        this.deletedItems = deletedItems;
    }

    /**
     * Retunrs Error messages
     *
     * @return Error messages
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * Sets errro messages
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

}
