/*
 * Holds the changeable fields of an asset for an update request and documents them for the OpenAPI
 * schema through Schema annotations. Every field is a boxed type or a reference, so an unset one
 * stays null and can be told apart from a supplied zero or empty value. The class has no logic
 * beyond plain getters and setters, which store and hand back the given values unchanged,
 * including the map references. Shared base behaviour comes from BaseApiModel.
 */
package com.drasalor.lago.link.v3.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * API model class (V3)
 */
@Schema
public class AssetUpdateApiModel extends BaseApiModel {

    /**
     * None of the fields carries a validation constraint here, so requiredMode only changes the
     * generated schema, not what a request may omit.
     */
    @Schema(description = "asset name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetName;

    @Schema(description = "asset info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetInfo;

    /**
     * The flag fields use Short rather than boolean, so a caller sends a numeric value and null
     * remains possible when the flag is not sent.
     */
    @Schema(description = "flag for only layout", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetLayout;

    @Schema(description = "flag for placeholder", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetPlaceholder;

    @Schema(description = "flag for colour corrected", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetColorCorrected;

    /**
     * Validity dates are kept as plain strings, and no parsing or format check happens in this
     * class, so any format rules are left to the code that reads them.
     */
    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetValidUntil;

    @Schema(description = "start date of validity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetValidFrom;

    @Schema(description = "flag for not valid ('do not use')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetNotValid;

    @Schema(description = "lock flag against changes (the media object and its metadata must not be changed)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetLocked;

    @Schema(description = "flag for hidden asset ('visible for all')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetHidden;

    @Schema(description = "black & white flag (currently unused)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetBlackAndWhite;

    /**
     * This is the only field marked REQUIRED in the schema, but like the others it has no
     * constraint annotation, so a missing value arrives as null.
     */
    @Schema(description = "asset date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetLastModificationTimeStamp;

    @Schema(description = "asset workflow id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetWorkflowId;

    @Schema(description = "asset workflow status id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetWorkflowStatusId;

    /**
     * Setting a map replaces the field's whole reference, and entries are not merged with an
     * earlier map here.
     */
    @Schema(description = "asset user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> assetUserFields;

    /**
     * Like the user field map, this is stored as given, so a caller that changes the map after
     * calling the setter also changes what the model holds.
     */
    @Schema(description = "asset attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> assetAttributes;

    public String getAssetName() {
        return this.assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetInfo() {
        return this.assetInfo;
    }

    public void setAssetInfo(String assetInfo) {
        this.assetInfo = assetInfo;
    }

    public Short getAssetLayout() {
        return this.assetLayout;
    }

    public void setAssetLayout(Short assetLayout) {
        this.assetLayout = assetLayout;
    }

    public Short getAssetPlaceholder() {
        return this.assetPlaceholder;
    }

    public void setAssetPlaceholder(Short assetPlaceholder) {
        this.assetPlaceholder = assetPlaceholder;
    }

    public Short getAssetColorCorrected() {
        return this.assetColorCorrected;
    }

    public void setAssetColorCorrected(Short assetColorCorrected) {
        this.assetColorCorrected = assetColorCorrected;
    }

    public String getAssetValidUntil() {
        return this.assetValidUntil;
    }

    public void setAssetValidUntil(String assetValidUntil) {
        this.assetValidUntil = assetValidUntil;
    }

    public String getAssetValidFrom() {
        return this.assetValidFrom;
    }

    public void setAssetValidFrom(String assetValidFrom) {
        this.assetValidFrom = assetValidFrom;
    }

    public Short getAssetNotValid() {
        return this.assetNotValid;
    }

    public void setAssetNotValid(Short assetNotValid) {
        this.assetNotValid = assetNotValid;
    }

    public Short getAssetLocked() {
        return this.assetLocked;
    }

    /**
     * The lock flag's getter and setter only move the value; nothing here stops other setters from
     * running while the flag is set.
     */
    public void setAssetLocked(Short assetLocked) {
        this.assetLocked = assetLocked;
    }

    public Short getAssetHidden() {
        return this.assetHidden;
    }

    public void setAssetHidden(Short assetHidden) {
        this.assetHidden = assetHidden;
    }

    public Short getAssetBlackAndWhite() {
        return this.assetBlackAndWhite;
    }

    public void setAssetBlackAndWhite(Short assetBlackAndWhite) {
        this.assetBlackAndWhite = assetBlackAndWhite;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this model.
     */
    public Map<String, String> getAssetUserFields() {
        return this.assetUserFields;
    }

    public void setAssetUserFields(Map<String, String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }

    public Map<String, String> getAssetAttributes() {
        return this.assetAttributes;
    }

    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }

    /**
     * The getter and setter for the timestamp sit after the maps, apart from the field order; the
     * value is passed through as a string with no conversion.
     */
    public String getAssetLastModificationTimeStamp() {
        return this.assetLastModificationTimeStamp;
    }

    public void setAssetLastModificationTimeStamp(String assetLastModificationTimeStamp) {
        this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
    }

    public String getAssetWorkflowId() {
        return this.assetWorkflowId;
    }

    public void setAssetWorkflowId(String assetWorkflowId) {
        this.assetWorkflowId = assetWorkflowId;
    }

    public String getAssetWorkflowStatusId() {
        return this.assetWorkflowStatusId;
    }

    public void setAssetWorkflowStatusId(String assetWorkflowStatusId) {
        this.assetWorkflowStatusId = assetWorkflowStatusId;
    }
}
