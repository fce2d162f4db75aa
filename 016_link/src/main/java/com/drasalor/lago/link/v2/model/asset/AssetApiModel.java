/*
 * Holds one asset's data as nullable wrapper-typed fields, each with a plain getter and setter,
 * plus three string-keyed maps. Values pass through untouched: no setter validates, converts or
 * copies, so a getter returns exactly the object last given to its setter, or null if none was.
 * With the Schema annotation and BaseApiModel as its parent, it serves as the asset model among
 * the API's described types.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema
public class AssetApiModel extends BaseApiModel {

    /**
     * All fields use wrapper types (Integer, Short, Double), never primitives, so null can mark a
     * value that was not supplied, distinct from 0.
     */
    private Integer assetId;
    private Integer assetTypeId;
    private String assetTypeName;
    private Integer parentAssetId;
    private String assetName;
    private String assetInfo;
    private Integer clusterOriginalAssetId;
    /**
     * The version is a Short, so it holds only -32768 to 32767; this class does no range check, so
     * any narrowing of a wider value happens wherever the model is filled.
     */
    private Short assetVersion;
    /**
     * The is-prefixed fields are Short rather than Boolean: any number set is returned as is, and
     * nothing here limits them to 0 and 1 or treats null as 0.
     */
    private Short isAssetLayout;
    /**
     * Time stamps are kept as String; their format is whatever the caller writes, since no parsing
     * or formatting happens in this class.
     */
    private String assetCreationTimeStamp;
    private String assetCreationUser;
    private String assetLastModificationTimeStamp;
    private String assetNameOfLastUser;
    private String assetFileType;
    private Integer assetWidth;
    private Integer assetHeight;
    private Short assetColorDepth;
    private Integer assetResolution;
    private String originalAssetFileName;
    /**
     * The ten user fields are independent string slots with no shared storage; each getter and
     * setter touches only its own field.
     */
    private String assetUserField1;
    private String assetUserField2;
    private String assetUserField3;
    private String assetUserField4;
    private String assetUserField5;
    private String assetUserField6;
    private String assetUserField7;
    private String assetUserField8;
    private String assetUserField9;
    private String assetUserField10;
    private Short isAssetLogicallyDeleted;
    private Short isAssetPlaceholder;
    private Short isAssetColorCorrected;
    /**
     * The file size is an Integer, so sizes above 2147483647 cannot be held here.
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
     * The physical sizes are Double and carry no unit in the code; the unit is whatever the code
     * that fills the model uses.
     */
    private Double assetPhysicalWidth;
    private Double assetPhysicalHeight;
    private Short isAssetBlackAndWhite;
    private String assetFileUpdateTimeStamp;
    private Short assetClass;

    /**
     * The three maps are held by reference: setters store the caller's instance and getters hand
     * that same instance back, so a change made by either side after the call is seen by the
     * other.
     */
    private Map<String, Object> relatedObjects;
    private Map<String, String> menuUserFieldsDBValues;
    private Map<String, String> assetAttributes;

    /**
     * The only constructor; it sets nothing, so a new instance has every field null until its
     * setters are called.
     */
    public AssetApiModel() {
    }


    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Integer getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(Integer assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public Integer getParentAssetId() {
        return parentAssetId;
    }

    public void setParentAssetId(Integer parentAssetId) {
        this.parentAssetId = parentAssetId;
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

    public Integer getClusterOriginalAssetId() {
        return clusterOriginalAssetId;
    }

    public void setClusterOriginalAssetId(Integer clusterOriginalAssetId) {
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

    public String getAssetUserField1() {
        return assetUserField1;
    }

    public void setAssetUserField1(String assetUserField1) {
        this.assetUserField1 = assetUserField1;
    }

    public String getAssetUserField2() {
        return assetUserField2;
    }

    public void setAssetUserField2(String assetUserField2) {
        this.assetUserField2 = assetUserField2;
    }

    public String getAssetUserField3() {
        return assetUserField3;
    }

    public void setAssetUserField3(String assetUserField3) {
        this.assetUserField3 = assetUserField3;
    }

    public String getAssetUserField4() {
        return assetUserField4;
    }

    public void setAssetUserField4(String assetUserField4) {
        this.assetUserField4 = assetUserField4;
    }

    public String getAssetUserField5() {
        return assetUserField5;
    }

    public void setAssetUserField5(String assetUserField5) {
        this.assetUserField5 = assetUserField5;
    }

    public String getAssetUserField6() {
        return assetUserField6;
    }

    public void setAssetUserField6(String assetUserField6) {
        this.assetUserField6 = assetUserField6;
    }

    public String getAssetUserField7() {
        return assetUserField7;
    }

    public void setAssetUserField7(String assetUserField7) {
        this.assetUserField7 = assetUserField7;
    }

    public String getAssetUserField8() {
        return assetUserField8;
    }

    public void setAssetUserField8(String assetUserField8) {
        this.assetUserField8 = assetUserField8;
    }

    public String getAssetUserField9() {
        return assetUserField9;
    }

    public void setAssetUserField9(String assetUserField9) {
        this.assetUserField9 = assetUserField9;
    }

    public String getAssetUserField10() {
        return assetUserField10;
    }

    public void setAssetUserField10(String assetUserField10) {
        this.assetUserField10 = assetUserField10;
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
     * Returns the stored map itself, or null if none was set, so callers must check for null
     * before iterating.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * Stores the given map without copying; a later change to it by the caller also changes this
     * model's related objects.
     */
    public void setRelatedObjects(Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }

    /**
     * Both keys and values of this map are strings; like the other maps it is null until set.
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    /**
     * Accepts null, which clears the attributes; the new map replaces any earlier one and is never
     * merged with it.
     */
    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }
}
