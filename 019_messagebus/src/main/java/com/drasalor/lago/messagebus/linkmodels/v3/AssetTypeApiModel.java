/*
 * Describes one asset type: its identifiers and name, numeric flags and settings, lists of file
 * formats and colour depths as text, and lists of user-field and property descriptions. Each
 * member is a field with a getter and setter and no logic, so nothing checks that lists are
 * non-empty, free of duplicates or consistent with the flags. Unset fields read null, including
 * the four lists, which are never replaced by empty lists here.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

public class AssetTypeApiModel {

    private String assetTypeId;
    private Integer assetTypeDbKey;
    private String assetTypeName;
    /**
     * Flags are Short rather than Boolean, so they carry whatever number is set and null when
     * unset; unboxing a null into short throws NullPointerException.
     */
    private Short isAssetTypeArchive;
    private Short isAssetTypeProtectedType;
    private Short isAssetTypeUseOriginalType;
    private Short isAssetTypeIndexableForSearch;
    /**
     * The FPO settings and minimum resolution are Short values with no range check, limited only
     * by the type to -32768..32767.
     */
    private Short assetTypeFPOResolution;
    private Short assetTypeFPOQuality;
    private Short assetTypeFPOFormat;
    private Short assetTypeMinResolution;

    /**
     * Both string lists hold free text entries; no parsing or matching against the Short settings
     * above happens here.
     */
    private List<String> assetTypeFileFormats;
    private List<String> assetTypeColorDepths;
    /**
     * Holds AssetTypeUserFieldApiModel entries, each describing one user field by name, type,
     * length, menu id and editable flag.
     */
    private List<AssetTypeUserFieldApiModel> assetTypeUserFields;
    private List<AssetTypePropertyApiModel> assetTypeProperties;

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public Integer getAssetTypeDbKey() {
        return assetTypeDbKey;
    }

    public void setAssetTypeDbKey(Integer assetTypeDbKey) {
        this.assetTypeDbKey = assetTypeDbKey;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public Short getIsAssetTypeArchive() {
        return isAssetTypeArchive;
    }

    public void setIsAssetTypeArchive(Short isAssetTypeArchive) {
        this.isAssetTypeArchive = isAssetTypeArchive;
    }

    public Short getIsAssetTypeProtectedType() {
        return isAssetTypeProtectedType;
    }

    public void setIsAssetTypeProtectedType(Short isAssetTypeProtectedType) {
        this.isAssetTypeProtectedType = isAssetTypeProtectedType;
    }

    public Short getIsAssetTypeUseOriginalType() {
        return isAssetTypeUseOriginalType;
    }

    public void setIsAssetTypeUseOriginalType(Short isAssetTypeUseOriginalType) {
        this.isAssetTypeUseOriginalType = isAssetTypeUseOriginalType;
    }

    public Short getIsAssetTypeIndexableForSearch() {
        return isAssetTypeIndexableForSearch;
    }

    public void setIsAssetTypeIndexableForSearch(Short isAssetTypeIndexableForSearch) {
        this.isAssetTypeIndexableForSearch = isAssetTypeIndexableForSearch;
    }

    public Short getAssetTypeFPOResolution() {
        return assetTypeFPOResolution;
    }

    public void setAssetTypeFPOResolution(Short assetTypeFPOResolution) {
        this.assetTypeFPOResolution = assetTypeFPOResolution;
    }

    public Short getAssetTypeFPOQuality() {
        return assetTypeFPOQuality;
    }

    public void setAssetTypeFPOQuality(Short assetTypeFPOQuality) {
        this.assetTypeFPOQuality = assetTypeFPOQuality;
    }

    public Short getAssetTypeFPOFormat() {
        return assetTypeFPOFormat;
    }

    public void setAssetTypeFPOFormat(Short assetTypeFPOFormat) {
        this.assetTypeFPOFormat = assetTypeFPOFormat;
    }

    public Short getAssetTypeMinResolution() {
        return assetTypeMinResolution;
    }

    public void setAssetTypeMinResolution(Short assetTypeMinResolution) {
        this.assetTypeMinResolution = assetTypeMinResolution;
    }

    public List<String> getAssetTypeFileFormats() {
        return assetTypeFileFormats;
    }

    public void setAssetTypeFileFormats(List<String> assetTypeFileFormats) {
        this.assetTypeFileFormats = assetTypeFileFormats;
    }

    public List<String> getAssetTypeColorDepths() {
        return assetTypeColorDepths;
    }

    public void setAssetTypeColorDepths(List<String> assetTypeColorDepths) {
        this.assetTypeColorDepths = assetTypeColorDepths;
    }

    /**
     * Returns the stored list itself, so adding entries to the result changes this type's field
     * list, and null is returned until the setter runs.
     */
    public List<AssetTypeUserFieldApiModel> getAssetTypeUserFields() {
        return assetTypeUserFields;
    }

    public void setAssetTypeUserFields(List<AssetTypeUserFieldApiModel> assetTypeUserFields) {
        this.assetTypeUserFields = assetTypeUserFields;
    }

    public List<AssetTypePropertyApiModel> getAssetTypeProperties() {
        return assetTypeProperties;
    }

    /**
     * Stores the reference passed in without copying, so the caller and this object share one
     * list.
     */
    public void setAssetTypeProperties(List<AssetTypePropertyApiModel> assetTypeProperties) {
        this.assetTypeProperties = assetTypeProperties;
    }
}
