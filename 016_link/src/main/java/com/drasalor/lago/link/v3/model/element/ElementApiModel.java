/*
 * Carries one element as returned by read calls. It combines string ids and database keys for the
 * element and its project variant, project, article, type and layout with the page range, version,
 * validity dates, a deletion flag, three name/value maps and a map of related objects. All fields
 * are boxed or reference types, so any of them can be null despite the REQUIRED marks, which only
 * shape the published schema. The class holds state only: getters return the stored references,
 * and setters replace them without copying or checking.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ElementApiModel extends BaseApiModel {

    /**
     * The string ids in this group are paired by name with Integer database keys further down.
     * Each half of a pair has its own setter, so nothing keeps the two in step.
     */
    @Schema(description = "element id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementId;

    @Schema(description = "element project variant id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementProjectVariantId;

    @Schema(description = "element project id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementProjectId;

    /**
     * The price side pairs the string id elementPriceId with elementPriceNumber rather than with a
     * database key.
     */
    @Schema(description = "flash article id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementArticleId;

    @Schema(description = "flash price id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementPriceId;

    @Schema(description = "element type id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementTypeId;

    @Schema(description = "element database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementDbKey;

    @Schema(description = "element project variant database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementProjectVariantDbKey;

    @Schema(description = "element project database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementProjectDbKey;

    @Schema(description = "flash article database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementArticleDbKey;

    @Schema(description = "flash price number",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementPriceNumber;

    @Schema(description = "element type database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementTypeDbKey;

    /**
     * The layout is referred to here by its database key and further down by elementLayoutName.
     * The model has no string id field for the layout.
     */
    @Schema(description = "element layout database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementLayoutDbKey;

    @Schema(description = "element name",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementName;

    @Schema(description = "element info",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementInfo;

    /**
     * The first and last working page numbers are stored as given. Nothing relates them to each
     * other or limits their range.
     */
    @Schema(description = "first working page number",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementFirstWorkingPageNumber;

    @Schema(description = "last working page number",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementLastWorkingPageNumber;

    /**
     * Because numbering starts at 0 according to the description, 0 is a real version and not a
     * missing one. Only null marks an unset field.
     */
    @Schema(description = "element version number (starts at 0)",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Short elementVersion;

    /**
     * The modification stamp and the two validity dates are plain strings, so their format is
     * whatever the producer writes. They compare as dates only after parsing; compared as strings,
     * their order follows character order.
     */
    @Schema(description = "element date/time of last modification of row",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementLastModificationTimeStamp;

    @Schema(description = "only use until date",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementValidUntil;

    @Schema(description = "only use from date",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementValidFrom;

    /**
     * A Short flag rather than a Boolean. Its values come from whatever fills the model, and null
     * means the flag is unset.
     */
    @Schema(description = "flag for logically deleted",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Short isElementLogicallyDeleted;

    @Schema(description = "element layout name",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementLayoutName;

    /**
     * The ref points the schema at ElementRelatedObjectsEnum. At run time the map accepts any
     * String key and any Object value, so keys are not checked against that enum here.
     */
    @Schema(ref = "#/components/schemas/ElementRelatedObjectsEnum",
            description = "related objects (see ElementRelatedObjectsEnum)",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, Object> relatedObjects;

    /**
     * As the example shows, user-field names are the keys and their values are strings, which are
     * empty in the example.
     */
    @Schema(example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}",
            description = "element user fields (name/value)",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> elementUserFields;

    /**
     * Attributes have the same name/value string shape as the user fields but are kept in a
     * separate map.
     */
    @Schema(example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}",
            description = "element attributes (name/value)",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> elementAttributes;

    /**
     * Keyed the same way as elementUserFields according to the example, so the same field name can
     * appear in both maps with different values.
     */
    @Schema(example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}",
            description = "db values for the menu user fields",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> menuUserFieldsDBValues;

    /**
     * The accessors below are plain. Each getter returns the field as stored, and each setter
     * overwrites it, so a map passed in is shared with the caller rather than copied.
     */
    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementProjectVariantId() {
        return elementProjectVariantId;
    }

    public void setElementProjectVariantId(String elementProjectVariantId) {
        this.elementProjectVariantId = elementProjectVariantId;
    }

    public String getElementProjectId() {
        return elementProjectId;
    }

    public void setElementProjectId(String elementProjectId) {
        this.elementProjectId = elementProjectId;
    }

    public String getElementArticleId() {
        return elementArticleId;
    }

    public void setElementArticleId(String elementArticleId) {
        this.elementArticleId = elementArticleId;
    }

    public String getElementPriceId() {
        return elementPriceId;
    }

    public void setElementPriceId(String elementPriceId) {
        this.elementPriceId = elementPriceId;
    }

    public String getElementTypeId() {
        return elementTypeId;
    }

    public void setElementTypeId(String elementTypeId) {
        this.elementTypeId = elementTypeId;
    }

    public Integer getElementDbKey() {
        return elementDbKey;
    }

    public void setElementDbKey(Integer elementDbKey) {
        this.elementDbKey = elementDbKey;
    }

    public Integer getElementProjectVariantDbKey() {
        return elementProjectVariantDbKey;
    }

    public void setElementProjectVariantDbKey(Integer elementProjectVariantDbKey) {
        this.elementProjectVariantDbKey = elementProjectVariantDbKey;
    }

    public Integer getElementProjectDbKey() {
        return elementProjectDbKey;
    }

    public void setElementProjectDbKey(Integer elementProjectDbKey) {
        this.elementProjectDbKey = elementProjectDbKey;
    }

    public Integer getElementArticleDbKey() {
        return elementArticleDbKey;
    }

    public void setElementArticleDbKey(Integer elementArticleDbKey) {
        this.elementArticleDbKey = elementArticleDbKey;
    }

    public Integer getElementPriceNumber() {
        return elementPriceNumber;
    }

    public void setElementPriceNumber(Integer elementPriceNumber) {
        this.elementPriceNumber = elementPriceNumber;
    }

    public Integer getElementTypeDbKey() {
        return elementTypeDbKey;
    }

    public void setElementTypeDbKey(Integer elementTypeDbKey) {
        this.elementTypeDbKey = elementTypeDbKey;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementInfo() {
        return elementInfo;
    }

    public void setElementInfo(String elementInfo) {
        this.elementInfo = elementInfo;
    }

    public Integer getElementFirstWorkingPageNumber() {
        return elementFirstWorkingPageNumber;
    }

    public void setElementFirstWorkingPageNumber(Integer elementFirstWorkingPageNumber) {
        this.elementFirstWorkingPageNumber = elementFirstWorkingPageNumber;
    }

    public Integer getElementLastWorkingPageNumber() {
        return elementLastWorkingPageNumber;
    }

    public void setElementLastWorkingPageNumber(Integer elementLastWorkingPageNumber) {
        this.elementLastWorkingPageNumber = elementLastWorkingPageNumber;
    }

    public Short getElementVersion() {
        return elementVersion;
    }

    public void setElementVersion(Short elementVersion) {
        this.elementVersion = elementVersion;
    }

    public String getElementLastModificationTimeStamp() {
        return elementLastModificationTimeStamp;
    }

    public void setElementLastModificationTimeStamp(String elementLastModificationTimeStamp) {
        this.elementLastModificationTimeStamp = elementLastModificationTimeStamp;
    }

    public String getElementValidUntil() {
        return elementValidUntil;
    }

    public void setElementValidUntil(String elementValidUntil) {
        this.elementValidUntil = elementValidUntil;
    }

    public String getElementValidFrom() {
        return elementValidFrom;
    }

    public void setElementValidFrom(String elementValidFrom) {
        this.elementValidFrom = elementValidFrom;
    }

    /**
     * Returns the map held in the field, so changes a caller makes to it show up in this model.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    public void setRelatedObjects(Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }

    public Map<String, String> getElementUserFields() {
        return elementUserFields;
    }

    public void setElementUserFields(Map<String, String> elementUserFields) {
        this.elementUserFields = elementUserFields;
    }

    public Map<String, String> getElementAttributes() {
        return elementAttributes;
    }

    public void setElementAttributes(Map<String, String> elementAttributes) {
        this.elementAttributes = elementAttributes;
    }

    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    /**
     * The getter keeps the is prefix of the field name, so bean-based serializers see a property
     * named isElementLogicallyDeleted, matching the field.
     */
    public Short getIsElementLogicallyDeleted() {
        return isElementLogicallyDeleted;
    }

    public void setIsElementLogicallyDeleted(Short isElementLogicallyDeleted) {
        this.isElementLogicallyDeleted = isElementLogicallyDeleted;
    }

    /**
     * These layout accessors come last. elementLayoutName is NOT_REQUIRED and is set
     * independently, so it may be null even when elementLayoutDbKey holds a key.
     */
    public Integer getElementLayoutDbKey() {
        return elementLayoutDbKey;
    }

    public void setElementLayoutDbKey(Integer elementLayoutDbKey) {
        this.elementLayoutDbKey = elementLayoutDbKey;
    }

    public String getElementLayoutName() {
        return elementLayoutName;
    }

    public void setElementLayoutName(String elementLayoutName) {
        this.elementLayoutName = elementLayoutName;
    }
}
