/*
 * Carries one asset record as a plain bean: private fields with a getter and setter each, no
 * constructor logic and no checks, plus a toString that prints all of them. Numbers use the
 * wrapper types Integer, Short and Double, so null can stand for a value that was never set, and
 * the four maps are likewise null on a new object. Setters store what they are given and getters
 * hand back the same reference, so a map obtained from a getter and then changed also changes this
 * object.
 */
package com.drasalor.aem.rest.model.lago;

import java.util.Map;

/**
 * The class has only the implicit no-argument constructor, so every field starts null; a caller
 * that needs a value must set it, and readers must expect null for anything that was not set.
 */
public class AssetApiModel {

    private String assetId;
    private String assetTypeId;
    /**
     * The keys are Integer, not int, so assigning a null one to an int or using it in arithmetic
     * unboxes it and throws NullPointerException.
     */
    private Integer assetDbKey;
    private Integer assetTypeDbKey;
    private String assetName;
    private String assetInfo;
    private String clusterOriginalAssetId;
    /**
     * Short holds -32768 to 32767, so a larger version number passed in as an int must be cast,
     * and the cast wraps around: (short) 40000 gives -25536.
     */
    private Short assetVersion;
    /**
     * The is-prefixed flags are Short numbers, not Boolean, and nothing here limits them to
     * particular values. Compare them with equals or after unboxing, never with == between two
     * Short objects, which compares object identity rather than value.
     */
    private Short isAssetLayout;
    /**
     * Time stamps are kept as text exactly as set, with no parsing or format check here, so
     * ordering or comparing them depends on whatever format the producer used.
     */
    private String assetCreationTimeStamp;
    private String assetCreationUser;
    private String assetLastModificationTimeStamp;
    private String assetNameOfLastUser;
    private String assetFileType;
    /**
     * Width and height are independent nullable values; nothing here checks that they are positive
     * or that both are set together.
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
     * As an Integer the file size tops out at 2,147,483,647 and can be negative if set so; casting
     * a larger long into it wraps, so (int) 3000000000L gives -1294967296.
     */
    private Integer assetFileSize;
    private Integer assetPreviewVersion;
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
     * Physical sizes are Double and carry no unit of their own; toString prints them in Double
     * form, so a whole number such as 21 prints as 21.0.
     */
    private Double assetPhysicalWidth;
    private Double assetPhysicalHeight;
    private Short isAssetBlackAndWhite;
    private String assetFileUpdateTimeStamp;

    /**
     * assetClass is a Short whose values are not listed anywhere here, and nothing ties it to
     * assetTypeId or assetTypeDbKey.
     */
    private Short assetClass;

    /**
     * Values are typed only as Object, so a reader must test with instanceof or cast, and a wrong
     * cast fails at run time with ClassCastException rather than here.
     */
    private Map<String, Object> relatedObjects;

    /**
     * These string maps start null rather than empty, unlike the children list in
     * AssetHierarchyApiModel, so calling put on a getter result from a new object throws
     * NullPointerException; set a map first.
     */
    private Map<String, String> assetUserFields;
    private Map<String, String> assetAttributes;
    private Map<String, String> menuUserFieldsDBValues;

    public String getAssetId() {
        return assetId;
    }
    /**
     * Setters accept null and simply overwrite, so passing null clears a value; every setter below
     * behaves the same way.
     */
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
    /**
     * A getter named getIsAssetLayout gives the bean property name isAssetLayout, so bean-based
     * mapping tools use that name, not assetLayout; the other is-prefixed flags follow the same
     * rule.
     */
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
    /**
     * This record names the flag isAssetNotValid, while AssetImportJobCreateApiModel calls its
     * Short field assetNotValid, so moving the value between them takes an explicit get and set
     * rather than matching by name.
     */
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
     * Returns the stored map itself, not a copy, so changes a caller makes to it show up in this
     * object and in its toString.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }
    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map are visible
     * here too.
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

    @Override
    public String toString() {
        // Concatenates every field in declaration order, with null fields printing as the word
        // null and maps printing through their own toString. With only assetId set to A1, the text
        // starts AssetApiModel [assetId=A1, assetTypeId=null, assetDbKey=null and ends
        // menuUserFieldsDBValues=null]. Output length grows with the map contents.
        return "AssetApiModel [assetId=" + assetId + ", assetTypeId=" + assetTypeId + ", assetDbKey=" + assetDbKey
                + ", assetTypeDbKey=" + assetTypeDbKey + ", assetName=" + assetName + ", assetInfo=" + assetInfo
                + ", clusterOriginalAssetId=" + clusterOriginalAssetId + ", assetVersion=" + assetVersion
                + ", isAssetLayout=" + isAssetLayout + ", assetCreationTimeStamp=" + assetCreationTimeStamp
                + ", assetCreationUser=" + assetCreationUser + ", assetLastModificationTimeStamp="
                + assetLastModificationTimeStamp + ", assetNameOfLastUser=" + assetNameOfLastUser + ", assetFileType="
                + assetFileType + ", assetWidth=" + assetWidth + ", assetHeight=" + assetHeight + ", assetColorDepth="
                + assetColorDepth + ", assetResolution=" + assetResolution + ", originalAssetFileName="
                + originalAssetFileName + ", isAssetLogicallyDeleted=" + isAssetLogicallyDeleted
                + ", isAssetPlaceholder=" + isAssetPlaceholder + ", isAssetColorCorrected=" + isAssetColorCorrected
                + ", assetFileSize=" + assetFileSize + ", assetPreviewVersion=" + assetPreviewVersion
                + ", assetFileChecksum=" + assetFileChecksum + ", assetPreviewCreationTimeStamp="
                + assetPreviewCreationTimeStamp + ", assetValidUntil=" + assetValidUntil + ", isAssetNotValid="
                + isAssetNotValid + ", isAssetLocked=" + isAssetLocked + ", isAssetClipped=" + isAssetClipped
                + ", isAssetHidden=" + isAssetHidden + ", assetValidFrom=" + assetValidFrom + ", fpoCreationTimeStamp="
                + fpoCreationTimeStamp + ", fpoVersion=" + fpoVersion + ", assetPhysicalWidth=" + assetPhysicalWidth
                + ", assetPhysicalHeight=" + assetPhysicalHeight + ", isAssetBlackAndWhite=" + isAssetBlackAndWhite
                + ", assetFileUpdateTimeStamp=" + assetFileUpdateTimeStamp + ", assetClass=" + assetClass
                + ", relatedObjects=" + relatedObjects + ", assetUserFields=" + assetUserFields + ", assetAttributes="
                + assetAttributes + ", menuUserFieldsDBValues=" + menuUserFieldsDBValues + "]";
    }

}
