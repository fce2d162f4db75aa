/*
 * A read-only response bean for one asset type. AssetTypeApiModelConverter.toApiModel fills it and
 * it is returned from API read calls, while the Schema annotations shape the published OpenAPI
 * description. The converter always sets the id and the database key. Every other field stays null
 * unless the result mode is DETAILS. The two nested lists hold AssetTypeUserFieldApiModel and
 * AssetTypePropertyApiModel entries, and each setter stores the reference it is given.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AssetTypeApiModel extends BaseApiModel {

	/**
	 * Taken from BtyData.getBtyinac and set in every result mode.
	 */
	@Schema(description = "asset type id", requiredMode = Schema.RequiredMode.REQUIRED)
	private String assetTypeId;
	
	/**
	 * Taken from BtyData.getBtykeyi and set in every result mode. The same key is bound into the
	 * property-definition query, so it links this model to its properties.
	 */
	@Schema(description = "asset type database key", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer assetTypeDbKey;
	
	/**
	 * Like every field below it, this is only filled in DETAILS mode, so it is null in other
	 * modes.
	 */
	@Schema(description = "asset type name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private String assetTypeName;
	
	/**
	 * The converter copies these Short flags unchanged from BtyData, so any stored value can
	 * appear here, not only 0 or 1.
	 */
	@Schema(description = "flag for archive", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short isAssetTypeArchive;
	
	@Schema(description = "flag for protected type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short isAssetTypeProtectedType;

	@Schema(description = "flag for using original type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short isAssetTypeUseOriginalType;
	
	@Schema(description = "flag for indexable for search", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short isAssetTypeIndexableForSearch;

	/**
	 * Copied without conversion or range check, so the unit is whatever the source column holds.
	 */
	@Schema(description = "asset type fpo resolution in dpi", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short assetTypeFPOResolution;
	
	@Schema(description = "asset type fpo quality in percent", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short assetTypeFPOQuality;
	
	/**
	 * The documented codes are 0 and 1, but the converter does not check the value before copying
	 * it.
	 */
	@Schema(description = "asset type fpo format (0=similar to hires, 1=as original file)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short assetTypeFPOFormat;
	
	@Schema(description = "asset type min resolution", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Short assetTypeMinResolution;
	
    /**
     * In DETAILS mode this list is never null. Entries are stripped, blanks are dropped, and the
     * rest are uppercased and sorted, with duplicates kept. For example, " tif,jpg,,JPG" becomes
     * [JPG, JPG, TIF].
     */
    @Schema(description = "asset type assigned file formats", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> assetTypeFileFormats;
	
	/**
	 * Each entry is parsed as an int, with unparseable text becoming 0, then sorted numerically
	 * and de-duplicated. For example, "24, 8,x,8" becomes ["0","8","24"].
	 */
	@Schema(description = "asset type assigned color depths", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private List<String> assetTypeColorDepths;

	/**
	 * Holds at most one entry per user field number from 17 to 26, in that order, and only for
	 * numbers that have a definition.
	 */
	@Schema(description = "asset type user field definitions", requiredMode = Schema.RequiredMode.NOT_REQUIRED, 
			example  = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
	private List<AssetTypeUserFieldApiModel> assetTypeUserFields;

	/**
	 * Keeps the order of the property query, which sorts by bfznums.
	 */
	@Schema(description = "asset type property definitions", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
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

	public List<AssetTypeUserFieldApiModel> getAssetTypeUserFields() {
		return assetTypeUserFields;
	}

	public void setAssetTypeUserFields(List<AssetTypeUserFieldApiModel> assetTypeUserFields) {
		this.assetTypeUserFields = assetTypeUserFields;
	}

	public List<AssetTypePropertyApiModel> getAssetTypeProperties() {
		return assetTypeProperties;
	}

	public void setAssetTypeProperties(List<AssetTypePropertyApiModel> assetTypeProperties) {
		this.assetTypeProperties = assetTypeProperties;
	}

}
