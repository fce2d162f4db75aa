/*
 * Carries one article create-or-update request in flat form: plain string identifiers and texts, a
 * boxed deletion status, two name/value maps, and an array of ElementUpsertFromMasterApiModel
 * entries for the article's elements. Unlike the field-array request model in this package, user
 * fields and attributes arrive keyed by name. Values are only stored: every getter returns the
 * held reference and every setter overwrites it. articleId and articleProjectId carry @NotEmpty,
 * which applies only when Bean Validation runs, while requiredMode only affects the generated
 * schema.
 */
package com.drasalor.lago.link.v3.model.article.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation/update")
public class ArticleUpsertFromMasterApiModel extends BaseApiModel {
    // BASES
    @NotEmpty
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    /**
     * Both identifiers must be non-null and non-empty under Bean Validation, so an article id is
     * required here, unlike in the complex model. "" fails and " " passes.
     */
    @NotEmpty
    @Schema(description = "article project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectId;

    // FIELDS
    @Schema(description = "article name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleName;

    /**
     * Name, info, number, order number and department id are optional strings with no constraint,
     * so null, empty and blank values all reach the model unchanged.
     */
    @Schema(description = "article info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleInfo;

    @Schema(description = "article number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleNumber;

    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleOrderNumber;

    @Schema(description = "article department id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleDepartmentId;

    /**
     * A boxed Short, so null stands for no status given, distinct from any number. The meaning of
     * particular values is not defined here.
     */
    @Schema(description = "deletion status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short articleDeletionStatus;

    /**
     * Keys are user field names and values their contents, as the example shows. No constraint is
     * declared, so a null map, an empty map and entries with empty values all pass.
     */
    @Schema(description = "article user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> articleUserFields;

    // PROPERTIES
    @Schema(description = "article attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> articleAttributes;

    // ELEMENTS
    @Schema(description = "elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementUpsertFromMasterApiModel[] elements;

    /**
     * Creates an instance with every field null, to be filled through the setters.
     */
    public ArticleUpsertFromMasterApiModel() {
    }

    /**
     * Returns ArticleId
     *
     * @return ArticleId
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * Sets ArticleId
     *
     * @param articleId
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * Returns ArticleProjectId
     *
     * @return ArticleProjectId
     */
    public String getArticleProjectId() {
        return articleProjectId;
    }

    /**
     * Sets ArticleProjectId
     *
     * @param articleProjectId
     */
    public void setArticleProjectId(String articleProjectId) {
        this.articleProjectId = articleProjectId;
    }

    /**
     * Returns ArticleName
     *
     * @return ArticleName
     */
    public String getArticleName() {
        return articleName;
    }

    /**
     * Sets ArticleName
     *
     * @param articleName
     */
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    /**
     * Returns ArticleInfo
     *
     * @return ArticleInfo
     */
    public String getArticleInfo() {
        return articleInfo;
    }

    /**
     * Sets ArticleInfo
     *
     * @param articleInfo
     */
    public void setArticleInfo(String articleInfo) {
        this.articleInfo = articleInfo;
    }

    /**
     * Returns ArticleNumber
     *
     * @return ArticleNumber
     */
    public String getArticleNumber() {
        return articleNumber;
    }

    /**
     * Sets Article Number
     *
     * @param articleNumber
     */
    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    /**
     * Returns ArticleOrderNumber
     *
     * @return ArticleOrderNumber
     */
    public String getArticleOrderNumber() {
        return articleOrderNumber;
    }

    /**
     * Sets Article Order Number
     *
     * @param articleOrderNumber
     */
    public void setArticleOrderNumber(String articleOrderNumber) {
        this.articleOrderNumber = articleOrderNumber;
    }

    /**
     * Returns ArticleDepartmentId
     *
     * @return ArticleDepartmentId
     */
    public String getArticleDepartmentId() {
        return articleDepartmentId;
    }

    /**
     * Sets ArticleDepartmentId
     *
     * @param articleDepartmentId
     */
    public void setArticleDepartmentId(String articleDepartmentId) {
        this.articleDepartmentId = articleDepartmentId;
    }

    /**
     * Returns article user fields (name/value)
     *
     * @return article user fields (name/value)
     */
    public Map<String, String> getArticleUserFields() {
        // Returns the stored map itself, so callers that add or remove entries change this model.
        return articleUserFields;
    }

    /**
     * Sets article user fields (name/value)
     *
     * @param articleUserFields
     */
    public void setArticleUserFields(Map<String, String> articleUserFields) {
        // Keeps the caller's map by reference; no copy is made.
        this.articleUserFields = articleUserFields;
    }

    /**
     * Returns article attributes (name/value)
     *
     * @return article attributes (name/value)
     */
    public Map<String, String> getArticleAttributes() {
        return articleAttributes;
    }

    /**
     * Sets article attributes (name/value)
     *
     * @param articleAttributes
     */
    public void setArticleAttributes(Map<String, String> articleAttributes) {
        this.articleAttributes = articleAttributes;
    }

    /**
     * Returns Elements
     *
     * @return Elements
     */
    public ElementUpsertFromMasterApiModel[] getElements() {
        // Returns the stored array itself, so writing into its slots changes this model.
        return elements;
    }

    /**
     * Sets Elements
     *
     * @param elements
     */
    public void setElements(ElementUpsertFromMasterApiModel[] elements) {
        // Stores the caller's array by reference; null is accepted and means no elements are held.
        this.elements = elements;
    }

    /**
     * Returns ArticleDeletionStatus
     *
     * @return ArticleDeletionStatus
     */
    public Short getArticleDeletionStatus() {
        // Returns null when no status was set, and unboxing that null into a short would throw
        // NullPointerException.
        return articleDeletionStatus;
    }

    /**
     * Sets ArticleDeletionStatus
     *
     * @param articleDeletionStatus
     */
    public void setArticleDeletionStatus(Short articleDeletionStatus) {
        this.articleDeletionStatus = articleDeletionStatus;
    }

}
