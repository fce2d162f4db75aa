/*
 * Carries one asset record as plain fields, each with its own getter and setter and nothing else:
 * string and numeric identifiers, name and description text, file and image measurements, numeric
 * flags, timestamps kept as text, and four maps of extra key-value data. No method reads another
 * field, checks a value or derives anything, so fields can be set in any order and any subset may
 * stay unset. Every field is a reference type, so an unset field reads as null, and the getters
 * and setters pass the stored references straight through.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.Map;

public class AssetApiModel {
    /**
     * Textual identifier; assetDbKey below holds a separate numeric key, and nothing here keeps
     * the two consistent, so a caller that changes one must set the other itself.
     */
    private String assetId;
    private String assetTypeId;
    /**
     * Boxed Integer rather than int, so null can mean no key was set; unboxing it into an int
     * while it is null throws NullPointerException.
     */
    private Integer assetDbKey;
    private Integer assetTypeDbKey;
    /**
     * Its getter and setter sit at the end of the class rather than beside the other keys; like
     * them it starts null.
     */
    private Integer assetBidDbKey;
    private String assetName;
    private String assetInfo;
    private String clusterOriginalAssetId;
    /**
     * Short limits the version to -32768..32767; a larger number must be narrowed by the caller,
     * and (short) 32768 becomes -32768.
     */
    private Short assetVersion;
    /**
     * Fields named is... are Short, not Boolean, so they hold any number the sender supplies and
     * null when unset; compare with equals or after a null check, since == on two boxed Short
     * values is only reliable between -128 and 127, where Short.valueOf caches instances.
     */
    private Short isAssetLayout;
    /**
     * Timestamps are kept as String with no parsing or format check, so whatever text is set comes
     * back unchanged, and comparing two of them as strings only orders them correctly if both
     * share a sortable format.
     */
    private String assetCreationTimeStamp;
    private String assetCreationUser;
    private String assetLastModificationTimeStamp;
    private String assetNameOfLastUser;
    private String assetFileType;
    /**
     * Pixel dimensions as Integer; assetPhysicalWidth and assetPhysicalHeight below hold separate
     * Double measures, and nothing here computes one pair from the other or from assetResolution.
     */
    private Integer assetWidth;
    private Integer assetHeight;
    private Short assetColorDepth;
    private Integer assetResolution;
    private String originalAssetFileName;
    private Short isAssetLogicallyDeleted;
    private Short isAssetPlaceholder;
    private Short isAssetColorCorrected;
    /**
     * Integer caps the size at 2,147,483,647; a file of 3,000,000,000 bytes cannot be held, and
     * casting such a long to int yields -1,294,967,296.
     */
    private Integer assetFileSize;
    private Integer assetPreviewVersion;
    /**
     * Stored and returned as the Integer given; no checksum is computed or compared here.
     */
    private Integer assetFileChecksum;
    private String assetPreviewCreationTimeStamp;
    private String assetValidUntil;
    private Short isAssetNotValid;
    private Short isAssetLocked;
    private Short isAssetClipped;
    private Short isAssetHidden;
    private String assetValidFrom;
    private String fpoCreationTimeStamp;
    private Integer fpoVersion;
    /**
     * Double fields keep the binary floating-point value set, so a decimal such as 0.1 is held
     * only approximately; compare with a tolerance rather than equals.
     */
    private Double assetPhysicalWidth;
    private Double assetPhysicalHeight;
    private Short isAssetBlackAndWhite;
    private String assetFileUpdateTimeStamp;
    /**
     * A numeric code held as Short, with no set of allowed values defined here.
     */
    private Short assetClass;

    /**
     * Values are typed Object, so readers must check and cast each entry themselves; a wrong cast
     * fails with ClassCastException at read time, not when the map is set.
     */
    private Map<String,Object> relatedObjects;
    /**
     * The three string maps hold free keys; nothing restricts which keys appear or requires any of
     * them to be present.
     */
    private Map<String,String> assetUserFields;
    private Map<String,String> assetAttributes;
    private Map<String,String> menuUserFieldsDBValues;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public Integer getAssetDbKey() {
        return assetDbKey;
    }

    public void setAssetDbKey(Integer assetDbKey) {
        this.assetDbKey = assetDbKey;
    }

    public Integer getAssetTypeDbKey() {
        return assetTypeDbKey;
    }

    public void setAssetTypeDbKey(Integer assetTypeDbKey) {
        this.assetTypeDbKey = assetTypeDbKey;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(String assetInfo) {
        this.assetInfo = assetInfo;
    }

    public String getClusterOriginalAssetId() {
        return clusterOriginalAssetId;
    }

    public void setClusterOriginalAssetId(String clusterOriginalAssetId) {
        this.clusterOriginalAssetId = clusterOriginalAssetId;
    }

    public Short getAssetVersion() {
        return assetVersion;
    }

    public void setAssetVersion(Short assetVersion) {
        this.assetVersion = assetVersion;
    }

    public Short getIsAssetLayout() {
        return isAssetLayout;
    }

    public void setIsAssetLayout(Short isAssetLayout) {
        this.isAssetLayout = isAssetLayout;
    }

    public String getAssetCreationTimeStamp() {
        return assetCreationTimeStamp;
    }

    public void setAssetCreationTimeStamp(String assetCreationTimeStamp) {
        this.assetCreationTimeStamp = assetCreationTimeStamp;
    }

    public String getAssetCreationUser() {
        return assetCreationUser;
    }

    public void setAssetCreationUser(String assetCreationUser) {
        this.assetCreationUser = assetCreationUser;
    }

    public String getAssetLastModificationTimeStamp() {
        return assetLastModificationTimeStamp;
    }

    public void setAssetLastModificationTimeStamp(String assetLastModificationTimeStamp) {
        this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
    }

    public String getAssetNameOfLastUser() {
        return assetNameOfLastUser;
    }

    public void setAssetNameOfLastUser(String assetNameOfLastUser) {
        this.assetNameOfLastUser = assetNameOfLastUser;
    }

    public String getAssetFileType() {
        return assetFileType;
    }

    public void setAssetFileType(String assetFileType) {
        this.assetFileType = assetFileType;
    }

    public Integer getAssetWidth() {
        return assetWidth;
    }

    public void setAssetWidth(Integer assetWidth) {
        this.assetWidth = assetWidth;
    }

    public Integer getAssetHeight() {
        return assetHeight;
    }

    public void setAssetHeight(Integer assetHeight) {
        this.assetHeight = assetHeight;
    }

    public Short getAssetColorDepth() {
        return assetColorDepth;
    }

    public void setAssetColorDepth(Short assetColorDepth) {
        this.assetColorDepth = assetColorDepth;
    }

    public Integer getAssetResolution() {
        return assetResolution;
    }

    public void setAssetResolution(Integer assetResolution) {
        this.assetResolution = assetResolution;
    }

    public String getOriginalAssetFileName() {
        return originalAssetFileName;
    }

    public void setOriginalAssetFileName(String originalAssetFileName) {
        this.originalAssetFileName = originalAssetFileName;
    }

    public Short getIsAssetLogicallyDeleted() {
        return isAssetLogicallyDeleted;
    }

    public void setIsAssetLogicallyDeleted(Short isAssetLogicallyDeleted) {
        this.isAssetLogicallyDeleted = isAssetLogicallyDeleted;
    }

    public Short getIsAssetPlaceholder() {
        return isAssetPlaceholder;
    }

    public void setIsAssetPlaceholder(Short isAssetPlaceholder) {
        this.isAssetPlaceholder = isAssetPlaceholder;
    }

    public Short getIsAssetColorCorrected() {
        return isAssetColorCorrected;
    }

    public void setIsAssetColorCorrected(Short isAssetColorCorrected) {
        this.isAssetColorCorrected = isAssetColorCorrected;
    }

    public Integer getAssetFileSize() {
        return assetFileSize;
    }

    public void setAssetFileSize(Integer assetFileSize) {
        this.assetFileSize = assetFileSize;
    }

    public Integer getAssetPreviewVersion() {
        return assetPreviewVersion;
    }

    public void setAssetPreviewVersion(Integer assetPreviewVersion) {
        this.assetPreviewVersion = assetPreviewVersion;
    }

    public Integer getAssetFileChecksum() {
        return assetFileChecksum;
    }

    public void setAssetFileChecksum(Integer assetFileChecksum) {
        this.assetFileChecksum = assetFileChecksum;
    }

    public String getAssetPreviewCreationTimeStamp() {
        return assetPreviewCreationTimeStamp;
    }

    public void setAssetPreviewCreationTimeStamp(String assetPreviewCreationTimeStamp) {
        this.assetPreviewCreationTimeStamp = assetPreviewCreationTimeStamp;
    }

    public String getAssetValidUntil() {
        return assetValidUntil;
    }

    public void setAssetValidUntil(String assetValidUntil) {
        this.assetValidUntil = assetValidUntil;
    }

    public Short getIsAssetNotValid() {
        return isAssetNotValid;
    }

    public void setIsAssetNotValid(Short isAssetNotValid) {
        this.isAssetNotValid = isAssetNotValid;
    }

    public Short getIsAssetLocked() {
        return isAssetLocked;
    }

    public void setIsAssetLocked(Short isAssetLocked) {
        this.isAssetLocked = isAssetLocked;
    }

    public Short getIsAssetClipped() {
        return isAssetClipped;
    }

    public void setIsAssetClipped(Short isAssetClipped) {
        this.isAssetClipped = isAssetClipped;
    }

    public Short getIsAssetHidden() {
        return isAssetHidden;
    }

    public void setIsAssetHidden(Short isAssetHidden) {
        this.isAssetHidden = isAssetHidden;
    }

    public String getAssetValidFrom() {
        return assetValidFrom;
    }

    public void setAssetValidFrom(String assetValidFrom) {
        this.assetValidFrom = assetValidFrom;
    }

    public String getFpoCreationTimeStamp() {
        return fpoCreationTimeStamp;
    }

    public void setFpoCreationTimeStamp(String fpoCreationTimeStamp) {
        this.fpoCreationTimeStamp = fpoCreationTimeStamp;
    }

    public Integer getFpoVersion() {
        return fpoVersion;
    }

    public void setFpoVersion(Integer fpoVersion) {
        this.fpoVersion = fpoVersion;
    }

    public Double getAssetPhysicalWidth() {
        return assetPhysicalWidth;
    }

    public void setAssetPhysicalWidth(Double assetPhysicalWidth) {
        this.assetPhysicalWidth = assetPhysicalWidth;
    }

    public Double getAssetPhysicalHeight() {
        return assetPhysicalHeight;
    }

    public void setAssetPhysicalHeight(Double assetPhysicalHeight) {
        this.assetPhysicalHeight = assetPhysicalHeight;
    }

    public Short getIsAssetBlackAndWhite() {
        return isAssetBlackAndWhite;
    }

    public void setIsAssetBlackAndWhite(Short isAssetBlackAndWhite) {
        this.isAssetBlackAndWhite = isAssetBlackAndWhite;
    }

    public String getAssetFileUpdateTimeStamp() {
        return assetFileUpdateTimeStamp;
    }

    public void setAssetFileUpdateTimeStamp(String assetFileUpdateTimeStamp) {
        this.assetFileUpdateTimeStamp = assetFileUpdateTimeStamp;
    }

    public Short getAssetClass() {
        return assetClass;
    }

    public void setAssetClass(Short assetClass) {
        this.assetClass = assetClass;
    }

    /**
     * Returns the stored map itself, not a copy, so putting or removing entries through the result
     * changes this object, and null is returned if the setter was never called.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show up here
     * too; passing null clears the field.
     */
    public void setRelatedObjects(Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }

    public Map<String, String> getAssetUserFields() {
        return assetUserFields;
    }

    public void setAssetUserFields(Map<String, String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }

    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }

    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    /**
     * Like the other getters, returns null when unset; assign it to an int only after a null
     * check.
     */
    public Integer getAssetBidDbKey() {
        return assetBidDbKey;
    }

    public void setAssetBidDbKey(Integer assetBidDbKey) {
        this.assetBidDbKey = assetBidDbKey;
    }
}
