/*
 * Request body for modifying an article. It holds only changeable fields: department, name, info,
 * numbers, deletion status, user fields and attributes. It has no id, project, variant, type or
 * validity fields, so the article being changed is not named inside this body. Every field is
 * optional in the schema and has no validation constraint, so any of them may be null.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * Use to pass incoming request content for updating object
 *
 */
@Schema(description = "This model is used to pass info for object modification.")
public class ArticleUpdateApiModel extends BaseApiModel {

    /**
     * The article department id.
     */
    @Schema(description = "article department id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleDepartmentId;

    /**
     * The article name.
     */
    @Schema(description = "article name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleName;

    /**
     * The article info.
     */
    @Schema(description = "article info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleInfo;

    /**
     * The article order number.
     */
    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleOrderNumber;

    /**
     * The article number.
     */
    @Schema(description = "article number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleNumber;

    /**
     * The articles deletion status.
     */
    @Schema(description = "deletion status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short articleDeletionStatus;

    /**
     * The article user fields, map userFieldName - value.
     */
    @Schema(description = "article user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> articleUserFields;

    /**
     * The article attributes, map attributeName - value.
     */
    @Schema(description = "article attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> articleAttributes;

    /**
     * Null when the request omits it. This class alone does not distinguish an omitted value from
     * a JSON null.
     */
    public String getArticleDepartmentId() {
        return articleDepartmentId;
    }

    public void setArticleDepartmentId(final String articleDepartmentId) {
        this.articleDepartmentId = articleDepartmentId;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(final String articleName) {
        this.articleName = articleName;
    }

    public String getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(final String articleInfo) {
        this.articleInfo = articleInfo;
    }

    public String getArticleOrderNumber() {
        return articleOrderNumber;
    }

    public void setArticleOrderNumber(final String articleOrderNumber) {
        this.articleOrderNumber = articleOrderNumber;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(final String articleNumber) {
        this.articleNumber = articleNumber;
    }

    /**
     * Returns the stored map rather than a copy. Null when absent.
     */
    public Map<String, String> getArticleUserFields() {
        return articleUserFields;
    }

    public void setArticleUserFields(Map<String, String> articleUserFields) {
        this.articleUserFields = articleUserFields;
    }

    /**
     * Same shape as in the create model: attribute names mapped to values.
     */
    public Map<String, String> getArticleAttributes() {
        return articleAttributes;
    }

    public void setArticleAttributes(Map<String, String> articleAttributes) {
        this.articleAttributes = articleAttributes;
    }

    /**
     * A boxed Short, so null represents no requested change to deletion status in this model.
     */
    public Short getArticleDeletionStatus() {
        return articleDeletionStatus;
    }

    public void setArticleDeletionStatus(final Short articleDeletionStatus) {
        this.articleDeletionStatus = articleDeletionStatus;
    }
}
