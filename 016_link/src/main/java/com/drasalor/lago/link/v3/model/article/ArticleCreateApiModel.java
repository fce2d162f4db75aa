/*
 * Request body for creating one article. It carries the identifying triple of id, project and
 * project variant, along with type, descriptive fields and validity dates as strings. It also
 * holds two name-to-value maps, one for user fields and one for attributes. Bean validation
 * (@NotEmpty) applies only to project id, project variant id, type id and name. The @Schema
 * annotations affect only the generated API documentation, not runtime checks.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

/**
 * Use to pass incoming request content for creating object
 *
 */
@Schema(description = "This model is used to pass info for object creation.")
public class ArticleCreateApiModel extends BaseApiModel {

    /**
     * The article id.
     */
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    /**
     * The article project id.
     */
    @NotEmpty
    @Schema(description = "article project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectId;

    /**
     * The article project variant id.
     */
    @NotEmpty
    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectVariantId;

    @NotEmpty
    private String articleTypeId;

    /**
     * The article department id.
     */
    @Schema(description = "article department id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleDepartmentId;

    /**
     * The article name.
     */
    @NotEmpty
    @Schema(description = "article name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleName;

    /**
     * The article info.
     */
    @Schema(description = "article info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleInfo;

    /**
     * The article number.
     */
    @Schema(description = "article number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleNumber;

    /**
     * The article order number.
     */
    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleOrderNumber;

    /**
     * The article valid until.
     */
    @Schema(description = "use only until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleValidUntil;

    /**
     * The article valid from.
     */
    @Schema(description = "use only from date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleValidFrom;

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
     * Only the schema marks articleId as required. No validation constraint is on the field, so
     * this can return null.
     */
    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(final String articleId) {
        this.articleId = articleId;
    }

    public String getArticleProjectId() {
        return articleProjectId;
    }

    public void setArticleProjectId(final String articleProjectId) {
        this.articleProjectId = articleProjectId;
    }

    public String getArticleProjectVariantId() {
        return articleProjectVariantId;
    }

    public void setArticleProjectVariantId(final String articleProjectVariantId) {
        this.articleProjectVariantId = articleProjectVariantId;
    }

    /**
     * Non-empty after validation, like project id and variant id.
     */
    public String getArticleTypeId() {
        return articleTypeId;
    }

    public void setArticleTypeId(final String articleTypeId) {
        this.articleTypeId = articleTypeId;
    }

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

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(final String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getArticleOrderNumber() {
        return articleOrderNumber;
    }

    public void setArticleOrderNumber(final String articleOrderNumber) {
        this.articleOrderNumber = articleOrderNumber;
    }

    /**
     * Stored as an unparsed string, so this class performs no date format or range check.
     */
    public String getArticleValidUntil() {
        return articleValidUntil;
    }

    public void setArticleValidUntil(final String articleValidUntil) {
        this.articleValidUntil = articleValidUntil;
    }

    /**
     * Also an unparsed string. Nothing here compares it with the valid-until value.
     */
    public String getArticleValidFrom() {
        return articleValidFrom;
    }

    public void setArticleValidFrom(final String articleValidFrom) {
        this.articleValidFrom = articleValidFrom;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this model. It
     * is null when the request omits the field.
     */
    public Map<String, String> getArticleUserFields() {
        return articleUserFields;
    }

    public void setArticleUserFields(Map<String, String> articleUserFields) {
        this.articleUserFields = articleUserFields;
    }

    /**
     * Keys are attribute names and values their values. The schema example uses property names
     * with empty strings as values.
     */
    public Map<String, String> getArticleAttributes() {
        return articleAttributes;
    }

    public void setArticleAttributes(Map<String, String> articleAttributes) {
        this.articleAttributes = articleAttributes;
    }

    /**
     * A boxed Short, so null means the request gave no deletion status, as distinct from any
     * numeric value.
     */
    public Short getArticleDeletionStatus() {
        return articleDeletionStatus;
    }

    public void setArticleDeletionStatus(final Short articleDeletionStatus) {
        this.articleDeletionStatus = articleDeletionStatus;
    }
}
