/*
 * Request body carrying the asset ids to assign to an element. The schema text says an empty list
 * removes the assignments, and the list itself is optional.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementAssetAssignmentsApiModel extends BaseApiModel {

	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "list of asset ids (or empty to remove)")
	private List<AssetIdApiModel> assetIds;

	public List<AssetIdApiModel> getAssetIds() {
		return assetIds;
	}

	public void setAssetIds(List<AssetIdApiModel> assetIds) {
		this.assetIds = assetIds;
	}

}
