/*
 * Carries one article create-or-update request as a bean: base identifiers, then basic, field and
 * property sections, then nested ElementComplexUpsertApiModel entries for the article's elements.
 * Nothing is computed here. Each getter hands back the stored reference and each setter replaces
 * it, so fields stay null until a caller or a data binder sets them. The @NotEmpty marks take
 * effect only when Bean Validation runs over an instance, while requiredMode only shapes the
 * generated OpenAPI schema. Among the base identifiers, articleId and the type, number and order
 * number fields are left optional.
 */
package com.drasalor.lago.link.v3.model.article.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.common.ComplexUpsertFieldApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass info for object creation/update")
public class ArticleComplexUpsertApiModel extends BaseApiModel {
    // BASES
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleId;

    @Schema(description = "article project id", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private String articleProjectId;

    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private String[] articleProjectVariantIds;

    @Schema(description = "article type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleTypeId;

    @Schema(description = "article number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleNumber;

    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleOrderNumber;

    // FIELDS
    @Schema(description = "article basic fields (see field names in ArticleComplexUpsertBasicFieldEnum)", ref = "#/components/schemas/ArticleComplexUpsertBasicFieldEnum", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private ComplexUpsertFieldApiModel[] basic;

    /**
     * Optional, like properties and elements below: null and a zero-length array both pass, so
     * code reading this model needs to handle both.
     */
    @Schema(description = "article fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ComplexUpsertFieldApiModel[] fields;

    // PROPERTIES
    @Schema(description = "article properties", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ComplexUpsertFieldApiModel[] properties;

    // ELEMENTS
    @Schema(description = "elements", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementComplexUpsertApiModel[] elements;

    /**
     * Creates an instance with every field null, to be filled through the setters.
     */
    public ArticleComplexUpsertApiModel() {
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
     * Returns ArticleTypeId
     *
     * @return ArticleTypeId
     */
    public String getArticleTypeId() {
        return articleTypeId;
    }

    /**
     * Sets ArticleTypeId
     *
     * @param articleTypeId
     */
    public void setArticleTypeId(String articleTypeId) {
        this.articleTypeId = articleTypeId;
    }

    /**
     * Returns ArticleProjectVariantIds
     *
     * @return ArticleProjectVariantIds
     */
    public String[] getArticleProjectVariantIds() {
        // Returns the stored array itself, not a copy, so writing into its slots changes this
        // model.
        return articleProjectVariantIds;
    }

    /**
     * Sets ArticleProjectVariantIds
     *
     * @param articleProjectVariantIds
     */
    public void setArticleProjectVariantIds(String[] articleProjectVariantIds) {
        // Keeps the caller's array by reference, so later edits the caller makes to it show up
        // here.
        this.articleProjectVariantIds = articleProjectVariantIds;
    }

    /**
     * Returns Basic
     *
     * @return Basic
     */
    public ComplexUpsertFieldApiModel[] getBasic() {
        // Entries are ComplexUpsertFieldApiModel items. The names allowed among them are listed in
        // the enum schema the field's ref points at and are not checked here.
        return basic;
    }

    /**
     * Sets Basic
     *
     * @param basic
     */
    public void setBasic(ComplexUpsertFieldApiModel[] basic) {
        this.basic = basic;
    }

    /**
     * Returns Fields
     *
     * @return Fields
     */
    public ComplexUpsertFieldApiModel[] getFields() {
        return fields;
    }

    /**
     * Sets Fields
     *
     * @param fields
     */
    public void setFields(ComplexUpsertFieldApiModel[] fields) {
        this.fields = fields;
    }

    /**
     * Returns Properties
     *
     * @return Properties
     */
    public ComplexUpsertFieldApiModel[] getProperties() {
        return properties;
    }

    /**
     * Sets Properties
     *
     * @param properties
     */
    public void setProperties(ComplexUpsertFieldApiModel[] properties) {
        this.properties = properties;
    }

    /**
     * Returns Elements
     *
     * @return Elements
     */
    public ElementComplexUpsertApiModel[] getElements() {
        // Each entry is an ElementComplexUpsertApiModel with its own id, variant ids and field
        // arrays. The array may be null when no elements are sent.
        return elements;
    }

    /**
     * Sets Elements
     *
     * @param elements
     */
    public void setElements(ElementComplexUpsertApiModel[] elements) {
        this.elements = elements;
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

}
