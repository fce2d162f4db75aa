/*
 * Describes one element inside ArticleComplexUpsertApiModel.elements, in the same shape as the
 * article model: identifiers, a required basic field array, and optional field and property arrays
 * of ComplexUpsertFieldApiModel. It holds values only: getters return the stored references and
 * setters replace them. Unlike the article model, the element id is required through @NotEmpty,
 * checked whenever Bean Validation runs over the instance.
 */
package com.drasalor.lago.link.v3.model.article.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.common.ComplexUpsertFieldApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass info for object creation/update")
public class ElementComplexUpsertApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementId;

    @Schema(description = "element type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementTypeId;

    /**
     * At least one variant id is needed. {} fails, but {null} passes, as array slots are not
     * examined.
     */
    @Schema(description = "element project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private String[] elementProjectVariantIds;

    /**
     * Must be a non-empty array. The names that may appear are listed in the enum schema the ref
     * points at and are not enforced here.
     */
    @Schema(description = "element basic fields (see field names in ElementComplexUpsertBasicFieldEnum)", ref = "#/components/schemas/ElementComplexUpsertBasicFieldEnum", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private ComplexUpsertFieldApiModel[] basic;

    /**
     * Null and zero-length arrays are both allowed for fields and properties.
     */
    @Schema(description = "element fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ComplexUpsertFieldApiModel[] fields;

    @Schema(description = "element properties", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ComplexUpsertFieldApiModel[] properties;

    /**
     * Returns ElementId
     *
     * @return ElementId
     */
    public String getElementId() {
        return elementId;
    }

    /**
     * Sets ElementId
     *
     * @param elementId
     */
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * Retunns ElementTypeId
     *
     * @return ElementTypeId
     */
    public String getElementTypeId() {
        return elementTypeId;
    }

    /**
     * Sets Element Type Id
     *
     * @param elementTypeId
     */
    public void setElementTypeId(String elementTypeId) {
        this.elementTypeId = elementTypeId;
    }

    /**
     * Returns ElementProejctVariantIds
     *
     * @return ElementProejctVariantIds
     */
    public String[] getElementProjectVariantIds() {
        // Returns the stored array itself, so slot writes by the caller change this model.
        return elementProjectVariantIds;
    }

    /**
     * Sets ElementProjectVariantIds
     *
     * @param elementProjectVariantIds
     */
    public void setElementProjectVariantIds(String[] elementProjectVariantIds) {
        // Stores the caller's array by reference.
        this.elementProjectVariantIds = elementProjectVariantIds;
    }

    /**
     * Returns Basic
     *
     * @return Basic
     */
    public ComplexUpsertFieldApiModel[] getBasic() {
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
}
