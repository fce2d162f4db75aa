/*
 * Holds one asset's data as a plain bean for the API layer. Each field has its own public getter
 * and setter, and the swagger @Schema annotations on the class and its fields describe the
 * properties for the generated OpenAPI document. No method reads or changes any field but its own,
 * so calls can come in any order, and the only shared state is the instance itself. Every field is
 * a boxed type or a map, so any of them stays null until set, whatever the schema's required mode
 * says.
 */
package com.drasalor.lago.link.v3.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import java.util.Map;

@Schema
public class AssetApiModel extends BaseApiModel {

    /**
     * RequiredMode.REQUIRED only marks the property as required in the generated schema. This
     * setter and every other setter here store null without complaint, so whoever builds an
     * instance must fill the required fields itself.
     */
    @Schema(description = "asset id", requiredMode = RequiredMode.REQUIRED)
    private String assetId;
    @Schema(description = "asset type id", requiredMode = RequiredMode.REQUIRED)
    private String assetTypeId;
    /**
     * The asset, bid and asset type database keys are Integer, so they are limited to the signed
     * 32-bit range, at most 2,147,483,647. The String identifiers assetId and assetTypeId are kept
     * apart from these numeric keys, and nothing here links one to the other.
     */
    @Schema(description = "asset database key", requiredMode = RequiredMode.REQUIRED)
    private Integer assetDbKey;
    @Schema(description = "asset bid database key", requiredMode = RequiredMode.REQUIRED)
    private Integer assetBidDbKey;
    @Schema(description = "asset type database key", requiredMode = RequiredMode.REQUIRED)
    private Integer assetTypeDbKey;
    @Schema(description = "asset name", requiredMode = RequiredMode.REQUIRED)
    private String assetName;
    @Schema(description = "asset info", requiredMode = RequiredMode.REQUIRED)
    private String assetInfo;
    /**
     * Only this field and the four maps at the end of the field list are NOT_REQUIRED, so
     * consumers may see them missing, while the schema lists every other property as required.
     */
    @Schema(description = "cluster original asset id", requiredMode = RequiredMode.NOT_REQUIRED)
    private String clusterOriginalAssetId;
    /**
     * A Short holds -32,768 to 32,767. The schema text says numbering starts at 0, but this class
     * does not check that a negative number is rejected.
     */
    @Schema(description = "asset assetVersion number (starts at 0)", requiredMode = RequiredMode.REQUIRED)
    private Short assetVersion;
    /**
     * The is... flags are held as Short rather than Boolean, so they travel as numbers. Nothing in
     * this class limits them to particular values, and a null flag just means it was never set.
     */
    @Schema(description = "flag for only layout", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetLayout;
    /**
     * Timestamps and dates are kept as plain Strings and are never parsed here. The ISO-8601
     * format in the schema text is a convention for whoever sets them, and a badly formed value is
     * stored and returned unchanged.
     */
    @Schema(description = "asset date/time of creation (ISO-8601 format)", requiredMode = RequiredMode.REQUIRED)
    private String assetCreationTimeStamp;
    @Schema(description = "asset user name of creator", requiredMode = RequiredMode.REQUIRED)
    private String assetCreationUser;
    @Schema(description = "asset date/time of last modification of row", requiredMode = RequiredMode.REQUIRED)
    private String assetLastModificationTimeStamp;
    @Schema(description = "asset user name of last modification of row", requiredMode = RequiredMode.REQUIRED)
    private String assetNameOfLastUser;
    @Schema(description = "asset file type (JPEG, TIFF, etc.)", requiredMode = RequiredMode.REQUIRED)
    private String assetFileType;
    /**
     * Pixel width and height are kept apart from assetPhysicalWidth and assetPhysicalHeight, which
     * are in millimetres. For example, 3000 px at an assetResolution of 300 dpi would measure 10
     * inches, or 254 mm, but this class stores each value on its own and never works one out from
     * the others.
     */
    @Schema(description = "asset width (px)", requiredMode = RequiredMode.REQUIRED)
    private Integer assetWidth;
    @Schema(description = "asset height (px)", requiredMode = RequiredMode.REQUIRED)
    private Integer assetHeight;
    @Schema(description = "asset colour depth in bits", requiredMode = RequiredMode.REQUIRED)
    private Short assetColorDepth;
    @Schema(description = "asset resolution in dpi", requiredMode = RequiredMode.REQUIRED)
    private Integer assetResolution;
    @Schema(description = "asset original file name", requiredMode = RequiredMode.REQUIRED)
    private String originalAssetFileName;
    @Schema(description = "flag for logically deleted", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetLogicallyDeleted;
    @Schema(description = "flag for placeholder", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetPlaceholder;
    @Schema(description = "flag for colour corrected", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetColorCorrected;
    /**
     * Because assetFileSize is an Integer, its range stops at 2,147,483,647 bytes, just under 2
     * GiB. assetFileChecksum is also a signed 32-bit Integer, so it can hold negative values.
     */
    @Schema(description = "asset file size in bytes", requiredMode = RequiredMode.REQUIRED)
    private Integer assetFileSize;
    @Schema(description = "asset preview assetVersion number", requiredMode = RequiredMode.REQUIRED)
    private Integer assetPreviewVersion;
    @Schema(description = "asset file checksum", requiredMode = RequiredMode.REQUIRED)
    private Integer assetFileChecksum;
    @Schema(description = "asset preview creation date", requiredMode = RequiredMode.REQUIRED)
    private String assetPreviewCreationTimeStamp;
    @Schema(description = "only use until date", requiredMode = RequiredMode.REQUIRED)
    private String assetValidUntil;
    @Schema(description = "flag for not valid ('do not use')", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetNotValid;
    @Schema(description = "lock flag against changes (the media object and its metadata must not be changed)", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetLocked;
    /**
     * Unlike the other flags, isAssetClipped has three documented states. Callers should compare
     * it with -1, 0 and 1 rather than treat it as zero versus non-zero.
     */
    @Schema(description = "flag for clipping path (-1=no clipping path, 0=status unknown, 1=contains clipping path)", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetClipped;
    @Schema(description = "flag for hidden asset ('visible for all')", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetHidden;
    @Schema(description = "start date of validity", requiredMode = RequiredMode.REQUIRED)
    private String assetValidFrom;
    @Schema(description = "FPO creation date", requiredMode = RequiredMode.REQUIRED)
    private String fpoCreationTimeStamp;
    @Schema(description = "FPO assetVersion number", requiredMode = RequiredMode.REQUIRED)
    private Integer fpoVersion;
    /**
     * The physical sizes in millimetres are the only floating-point fields in the model.
     */
    @Schema(description = "physical width in millimeters", requiredMode = RequiredMode.REQUIRED)
    private Double assetPhysicalWidth;
    @Schema(description = "physical height in millimeters", requiredMode = RequiredMode.REQUIRED)
    private Double assetPhysicalHeight;
    @Schema(description = "black & white flag (currently unused)", requiredMode = RequiredMode.REQUIRED)
    private Short isAssetBlackAndWhite;
    @Schema(description = "date/time of file update (also set on initial import)", requiredMode = RequiredMode.REQUIRED)
    private String assetFileUpdateTimeStamp;
    /**
     * The schema text gives null and 0 the same meaning, unknown or other, so a reader deciding
     * whether the class is known has to check for both.
     */
    @Schema(description = "asset class (NULL or 0=unkown/other, 1=image, 2=video, 3=sound)", requiredMode = RequiredMode.REQUIRED)
    private Short assetClass;
    /**
     * The ref attribute points the documented type at a separate AssetRelatedObjectsEnum schema
     * component. The Java type stays a Map from String keys to arbitrary Object values, which no
     * method here inspects.
     */
    @Schema(description = "related objects (see AssetRelatedObjectsEnum)", requiredMode = RequiredMode.NOT_REQUIRED, ref = "#/components/schemas/AssetRelatedObjectsEnum")
    private Map<String, Object> relatedObjects;
    /**
     * The example shows the expected JSON shape, an object of names mapped to string values.
     * assetAttributes and menuUserFieldsDBValues have the same shape but each holds its own set of
     * names.
     */
    @Schema(description = "asset user fields (name/value)", requiredMode = RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> assetUserFields;
    @Schema(description = "asset attributes (name/value)", requiredMode = RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> assetAttributes;
    @Schema(description = "db values for the menu user fields", requiredMode = RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> menuUserFieldsDBValues;

    /**
     * Returns the field exactly as stored, null included. Like every getter in the class, it does
     * no conversion and supplies no default.
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * Assigns the argument with no checks, so a later call simply replaces what an earlier call
     * stored.
     */
    public void setAssetId(final String assetId) {
        this.assetId = assetId;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(final String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    /**
     * Returns an Integer that may be null. Unboxing it into an int without a null check throws
     * NullPointerException.
     */
    public Integer getAssetDbKey() {
        return assetDbKey;
    }

    public void setAssetDbKey(final Integer assetDbKey) {
        this.assetDbKey = assetDbKey;
    }

    public Integer getAssetTypeDbKey() {
        return assetTypeDbKey;
    }

    public void setAssetTypeDbKey(final Integer assetTypeDbKey) {
        this.assetTypeDbKey = assetTypeDbKey;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(final String assetName) {
        this.assetName = assetName;
    }

    public String getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(final String assetInfo) {
        this.assetInfo = assetInfo;
    }

    public String getClusterOriginalAssetId() {
        return clusterOriginalAssetId;
    }

    public void setClusterOriginalAssetId(final String clusterOriginalAssetId) {
        this.clusterOriginalAssetId = clusterOriginalAssetId;
    }

    /**
     * The version comes back as a boxed Short, so compare two versions with equals or after
     * unboxing. Using == on boxed values compares references.
     */
    public Short getAssetVersion() {
        return assetVersion;
    }

    public void setAssetVersion(final Short assetVersion) {
        this.assetVersion = assetVersion;
    }

    public Short getIsAssetLayout() {
        return isAssetLayout;
    }

    public void setIsAssetLayout(final Short isAssetLayout) {
        this.isAssetLayout = isAssetLayout;
    }

    public String getAssetCreationTimeStamp() {
        return assetCreationTimeStamp;
    }

    public void setAssetCreationTimeStamp(final String assetCreationTimeStamp) {
        this.assetCreationTimeStamp = assetCreationTimeStamp;
    }

    public String getAssetCreationUser() {
        return assetCreationUser;
    }

    public void setAssetCreationUser(final String assetCreationUser) {
        this.assetCreationUser = assetCreationUser;
    }

    public String getAssetLastModificationTimeStamp() {
        return assetLastModificationTimeStamp;
    }

    public void setAssetLastModificationTimeStamp(final String assetLastModificationTimeStamp) {
        this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
    }

    public String getAssetNameOfLastUser() {
        return assetNameOfLastUser;
    }

    public void setAssetNameOfLastUser(final String assetNameOfLastUser) {
        this.assetNameOfLastUser = assetNameOfLastUser;
    }

    public String getAssetFileType() {
        return assetFileType;
    }

    public void setAssetFileType(final String assetFileType) {
        this.assetFileType = assetFileType;
    }

    public Integer getAssetWidth() {
        return assetWidth;
    }

    public void setAssetWidth(final Integer assetWidth) {
        this.assetWidth = assetWidth;
    }

    public Integer getAssetHeight() {
        return assetHeight;
    }

    public void setAssetHeight(final Integer assetHeight) {
        this.assetHeight = assetHeight;
    }

    public Short getAssetColorDepth() {
        return assetColorDepth;
    }

    public void setAssetColorDepth(final Short assetColorDepth) {
        this.assetColorDepth = assetColorDepth;
    }

    public Integer getAssetResolution() {
        return assetResolution;
    }

    public void setAssetResolution(final Integer assetResolution) {
        this.assetResolution = assetResolution;
    }

    public String getOriginalAssetFileName() {
        return originalAssetFileName;
    }

    public void setOriginalAssetFileName(final String originalAssetFileName) {
        this.originalAssetFileName = originalAssetFileName;
    }

    public Short getIsAssetLogicallyDeleted() {
        return isAssetLogicallyDeleted;
    }

    public void setIsAssetLogicallyDeleted(final Short isAssetLogicallyDeleted) {
        this.isAssetLogicallyDeleted = isAssetLogicallyDeleted;
    }

    public Short getIsAssetPlaceholder() {
        return isAssetPlaceholder;
    }

    public void setIsAssetPlaceholder(final Short isAssetPlaceholder) {
        this.isAssetPlaceholder = isAssetPlaceholder;
    }

    public Short getIsAssetColorCorrected() {
        return isAssetColorCorrected;
    }

    public void setIsAssetColorCorrected(final Short isAssetColorCorrected) {
        this.isAssetColorCorrected = isAssetColorCorrected;
    }

    /**
     * Returns the size as stored. Nothing recomputes it from the file or keeps it in step with
     * assetFileChecksum.
     */
    public Integer getAssetFileSize() {
        return assetFileSize;
    }

    public void setAssetFileSize(final Integer assetFileSize) {
        this.assetFileSize = assetFileSize;
    }

    public Integer getAssetPreviewVersion() {
        return assetPreviewVersion;
    }

    public void setAssetPreviewVersion(final Integer assetPreviewVersion) {
        this.assetPreviewVersion = assetPreviewVersion;
    }

    public Integer getAssetFileChecksum() {
        return assetFileChecksum;
    }

    public void setAssetFileChecksum(final Integer assetFileChecksum) {
        this.assetFileChecksum = assetFileChecksum;
    }

    public String getAssetPreviewCreationTimeStamp() {
        return assetPreviewCreationTimeStamp;
    }

    public void setAssetPreviewCreationTimeStamp(final String assetPreviewCreationTimeStamp) {
        this.assetPreviewCreationTimeStamp = assetPreviewCreationTimeStamp;
    }

    /**
     * Returns the end of validity as a String. This class never compares it with assetValidFrom or
     * with the current time, so a range that ends before it starts is stored as given.
     */
    public String getAssetValidUntil() {
        return assetValidUntil;
    }

    public void setAssetValidUntil(final String assetValidUntil) {
        this.assetValidUntil = assetValidUntil;
    }

    public Short getIsAssetNotValid() {
        return isAssetNotValid;
    }

    public void setIsAssetNotValid(final Short isAssetNotValid) {
        this.isAssetNotValid = isAssetNotValid;
    }

    /**
     * The locked flag is plain data here. Setting it does not stop this setter or any other setter
     * from changing fields afterwards.
     */
    public Short getIsAssetLocked() {
        return isAssetLocked;
    }

    public void setIsAssetLocked(final Short isAssetLocked) {
        this.isAssetLocked = isAssetLocked;
    }

    /**
     * Returns -1, 0, 1 or whatever other Short was set, since the setter accepts any value.
     */
    public Short getIsAssetClipped() {
        return isAssetClipped;
    }

    public void setIsAssetClipped(final Short isAssetClipped) {
        this.isAssetClipped = isAssetClipped;
    }

    public Short getIsAssetHidden() {
        return isAssetHidden;
    }

    public void setIsAssetHidden(final Short isAssetHidden) {
        this.isAssetHidden = isAssetHidden;
    }

    public String getAssetValidFrom() {
        return assetValidFrom;
    }

    public void setAssetValidFrom(final String assetValidFrom) {
        this.assetValidFrom = assetValidFrom;
    }

    public String getFpoCreationTimeStamp() {
        return fpoCreationTimeStamp;
    }

    public void setFpoCreationTimeStamp(final String fpoCreationTimeStamp) {
        this.fpoCreationTimeStamp = fpoCreationTimeStamp;
    }

    public Integer getFpoVersion() {
        return fpoVersion;
    }

    public void setFpoVersion(final Integer fpoVersion) {
        this.fpoVersion = fpoVersion;
    }

    public Double getAssetPhysicalWidth() {
        return assetPhysicalWidth;
    }

    public void setAssetPhysicalWidth(final Double assetPhysicalWidth) {
        this.assetPhysicalWidth = assetPhysicalWidth;
    }

    public Double getAssetPhysicalHeight() {
        return assetPhysicalHeight;
    }

    public void setAssetPhysicalHeight(final Double assetPhysicalHeight) {
        this.assetPhysicalHeight = assetPhysicalHeight;
    }

    public Short getIsAssetBlackAndWhite() {
        return isAssetBlackAndWhite;
    }

    public void setIsAssetBlackAndWhite(final Short isAssetBlackAndWhite) {
        this.isAssetBlackAndWhite = isAssetBlackAndWhite;
    }

    /**
     * The schema text says this timestamp is set on the first import as well, so it can match
     * assetCreationTimeStamp for an asset whose file has never been updated. The class itself does
     * not tie the two fields together.
     */
    public String getAssetFileUpdateTimeStamp() {
        return assetFileUpdateTimeStamp;
    }

    public void setAssetFileUpdateTimeStamp(final String assetFileUpdateTimeStamp) {
        this.assetFileUpdateTimeStamp = assetFileUpdateTimeStamp;
    }

    /**
     * Returns the raw Short class code. Callers mapping it to image, video or sound must handle
     * null along with 0.
     */
    public Short getAssetClass() {
        return assetClass;
    }

    public void setAssetClass(final Short assetClass) {
        this.assetClass = assetClass;
    }

    /**
     * Returns the map reference held by the instance. Changes the caller makes to the returned map
     * are therefore seen by this object and by anyone else holding the same map.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * Stores the caller's map reference by plain assignment, so the caller and this model share
     * the same map afterwards.
     */
    public void setRelatedObjects(final Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }

    /**
     * May return null rather than an empty map, because the field is NOT_REQUIRED and never
     * initialised. Check for null before iterating.
     */
    public Map<String, String> getAssetUserFields() {
        return assetUserFields;
    }

    public void setAssetUserFields(final Map<String, String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }

    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    public void setAssetAttributes(final Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }

    /**
     * Kept apart from assetUserFields. No method here fills one map from the other, so the two can
     * disagree if they are set separately.
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(final Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    /**
     * These assetBidDbKey accessors come after the map accessors rather than beside the other
     * database keys. Where they sit in the class does not change how they behave.
     */
    public Integer getAssetBidDbKey() {
        return assetBidDbKey;
    }

    public void setAssetBidDbKey(final Integer assetBidDbKey) {
        this.assetBidDbKey = assetBidDbKey;
    }
}
