/*
 * Carries one custom field definition out to API callers as a response body that is never used to
 * create or update. CustomFieldApiModelConverter fills it from a field definition; this class only
 * holds the values. Its Schema annotations describe the properties for the generated OpenAPI
 * document, and the type refers to the CustomFieldTypeEnum schema. The four flags are primitives,
 * so an instance that was never filled reports false for each, while name, type, length and menu
 * id start as null.
 */
package com.drasalor.lago.link.v3.model.customfield;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class CustomFieldApiModel extends BaseApiModel {

    /**
     * custom field name.
     */
    @Schema(description = "custom field name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String customFieldName;

    /**
     * custom field type.
     */
    @Schema(description = "custom field type (see CustomFieldTypeEnum)", ref = "#/components/schemas/CustomFieldTypeEnum", requiredMode = Schema.RequiredMode.REQUIRED)
    private String customFieldType;

    /**
     * custom field length (for type CHARACTER).
     */
    @Schema(description = "custom field length (for type 'char')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer customFieldLength;

    /**
     * custom field menu id (for type MENU).
     */
    @Schema(description = "custom field menu id (for type 'menu')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String customFieldMenuId;

    /**
     * is custom field editable.
     */
    @Schema(description = "is custom field 'editable'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean customFieldEditable;

    /**
     * is custom field not empty.
     */
    @Schema(description = "is custom field 'not empty'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean customFieldNotEmpty;

    /**
     * is custom field privileged.
     */
    @Schema(description = "is custom field 'privileged'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean customFieldPrivileged;

    /**
     * is custom field placeholder.
     */
    @Schema(description = "is custom field 'placeholder'", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean customFieldPlaceholder;

    public String getCustomFieldName() {
        return customFieldName;
    }

    public void setCustomFieldName(String customFieldName) {
        this.customFieldName = customFieldName;
    }

    /**
     * Holds the value string of a CustomFieldTypeEnum constant; the converter reports the menu
     * type for any field with a positive menu key, whatever the field's underlying type is.
     */
    public String getCustomFieldType() {
        return customFieldType;
    }

    public void setCustomFieldType(String customFieldType) {
        this.customFieldType = customFieldType;
    }

    /**
     * The converter fills the length for every field type, not only character fields, so a
     * non-null value does not by itself mean the type is char.
     */
    public Integer getCustomFieldLength() {
        return customFieldLength;
    }

    public void setCustomFieldLength(Integer customFieldLength) {
        this.customFieldLength = customFieldLength;
    }

    /**
     * Empty rather than null after conversion when the field has no menu key or its menu record is
     * not found.
     */
    public String getCustomFieldMenuId() {
        return customFieldMenuId;
    }

    public void setCustomFieldMenuId(String customFieldMenuId) {
        this.customFieldMenuId = customFieldMenuId;
    }

    /**
     * Each of the four flags is read from one bit of the field's flag word by the converter;
     * editable comes from the EDITABLE bit.
     */
    public boolean isCustomFieldEditable() {
        return customFieldEditable;
    }

    public void setCustomFieldEditable(boolean customFieldEditable) {
        this.customFieldEditable = customFieldEditable;
    }

    public boolean isCustomFieldNotEmpty() {
        return customFieldNotEmpty;
    }

    public void setCustomFieldNotEmpty(boolean customFieldNotEmpty) {
        this.customFieldNotEmpty = customFieldNotEmpty;
    }

    /**
     * Set from the CATEGORY_1 flag bit, not from a bit named for privilege.
     */
    public boolean isCustomFieldPrivileged() {
        return customFieldPrivileged;
    }

    public void setCustomFieldPrivileged(boolean customFieldPrivileged) {
        this.customFieldPrivileged = customFieldPrivileged;
    }

    /**
     * True when the NOTPLACEHOLDER bit is clear, so it is the inverse of that flag.
     */
    public boolean isCustomFieldPlaceholder() {
        return customFieldPlaceholder;
    }

    public void setCustomFieldPlaceholder(boolean customFieldPlaceholder) {
        this.customFieldPlaceholder = customFieldPlaceholder;
    }

}
