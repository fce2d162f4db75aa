/*
 * Request body for assigning assets to an element by asset id, optionally limited to cluster ids
 * and given a starting position.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class ElementAssetAssignmentsByIdApiModel extends BaseApiModel {

	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "list of cluster ids")
	private List<String> clusterIds;
	
	/**
	 * Nullable Integer, so an omitted position stays null instead of becoming 0.
	 */
	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "the starting position")
	private Integer position;
	
	@NotEmpty
	@Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "list of asset ids")
	private List<AssetIdApiModel> assetIds;

	public List<String> getClusterIds() {
		return clusterIds;
	}

	public void setClusterIds(List<String> clusterIds) {
		this.clusterIds = clusterIds;
	}

	public List<AssetIdApiModel> getAssetIds() {
		return assetIds;
	}

	public void setAssetIds(List<AssetIdApiModel> assetIds) {
		this.assetIds = assetIds;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
	
	
}
