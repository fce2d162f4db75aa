/*
 * Describes one element within ArticleUpsertFromMasterApiModel.elements in flat form: an id,
 * optional article and price ids, name and info text, a boxed deletion status, and two name/value
 * maps. Values are only stored: getters return the held references and setters replace them.
 * elementId and elementName carry @NotEmpty, checked when Bean Validation runs.
 */
package com.drasalor.lago.link.v3.model.article.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation/update")
public class ElementUpsertFromMasterApiModel extends BaseApiModel {
    @NotEmpty
    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementId;

    /**
     * An optional article id stored as an unchecked string, null when not given.
     */
    @Schema(description = "flash article id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementArticleId;

    @Schema(description = "flash price id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementPriceId;

    @NotEmpty
    @Schema(description = "element name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementName;

    @Schema(description = "element info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementInfo;

    /**
     * Boxed, so null means no status was given. getElementDeletionStatus returns that null, and
     * unboxing it to short would throw NullPointerException.
     */
    @Schema(description = "deletion status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short elementDeletionStatus;

    /**
     * Keys are user field names and values their contents. No constraint is declared, so null
     * maps, empty maps and entries with empty values all pass.
     */
    @Schema(description = "element user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> elementUserFields;

    /**
     * Attributes follow the same name/value layout as user fields, keyed by attribute name.
     */
    @Schema(description = "element attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> elementAttributes;

    /**
     * Leaves every field null until set.
     */
    public ElementUpsertFromMasterApiModel() {
    }

    /**
     * Returns ElementId
     *
     * @return ElementId
     */
    public String getElementId() {
        return elementId;
    }

    /**
     * Sets Element Id
     *
     * @param elementId
     */
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * Returns ElementArticleId
     *
     * @return ElementArticleId
     */
    public String getElementArticleId() {
        return elementArticleId;
    }

    /**
     * Sets ElementArticleId
     *
     * @param elementArticleId
     */
    public void setElementArticleId(String elementArticleId) {
        this.elementArticleId = elementArticleId;
    }

    /**
     * Returns ElementPriceId
     *
     * @return ElementPriceId
     */
    public String getElementPriceId() {
        return elementPriceId;
    }

    /**
     * Sets ElementPriceId
     *
     * @param elementPriceId
     */
    public void setElementPriceId(String elementPriceId) {
        this.elementPriceId = elementPriceId;
    }

    /**
     * Returns ElementName
     *
     * @return ElementName
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Sets ElementName
     *
     * @param elementName
     */
    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    /**
     * Returns ElementInfo
     *
     * @return ElementInfo
     */
    public String getElementInfo() {
        return elementInfo;
    }

    /**
     * Sets ElementInfo
     *
     * @param elementInfo
     */
    public void setElementInfo(String elementInfo) {
        this.elementInfo = elementInfo;
    }

    /**
     * Returns ElementDeletionStatus
     *
     * @return ElementDeletionStatus
     */
    public Short getElementDeletionStatus() {
        return elementDeletionStatus;
    }

    /**
     * Sets ElementDeletionStatus
     *
     * @param elementDeletionStatus
     */
    public void setElementDeletionStatus(Short elementDeletionStatus) {
        this.elementDeletionStatus = elementDeletionStatus;
    }

    /**
     * Returns ElementUserFields
     *
     * @return ElementUserFields
     */
    public Map<String, String> getElementUserFields() {
        // Returns the stored map itself, so entries added or removed through it change this model.
        return elementUserFields;
    }

    /**
     * Sets ElementUserFields
     *
     * @param elementUserFields
     */
    public void setElementUserFields(Map<String, String> elementUserFields) {
        // Keeps the caller's map by reference, with no copy.
        this.elementUserFields = elementUserFields;
    }

    /**
     * Returns ElementAttributes
     *
     * @return ElementAttributes
     */
    public Map<String, String> getElementAttributes() {
        return elementAttributes;
    }

    /**
     * Sets ElementAttributes
     *
     * @param elementAttributes
     */
    public void setElementAttributes(Map<String, String> elementAttributes) {
        this.elementAttributes = elementAttributes;
    }

}
