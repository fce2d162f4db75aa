/*
 * Carries only an asset type id for requests that name an asset type. The NotEmpty constraint
 * makes bean validation reject a null or empty id when this model is validated.
 */
package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema
public class AssetTypeIdApiModel extends BaseApiModel {

	@NotEmpty
	@Schema(description = "asset type id", requiredMode = Schema.RequiredMode.REQUIRED)
	private String assetTypeId;

	public String getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(String assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

}
