/*
 * Response body for a plain asset assignment that lists the asset ids not found, as strings. Its
 * shape matches the by-id result model.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementAssetAssignmentsResultApiModel extends BaseApiModel {

	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "list of missing asset ids")
	private List<String> missingAssetIds;

	public List<String> getMissingAssetIds() {
		return missingAssetIds;
	}

	public void setMissingAssetIds(List<String> missingAssetIds) {
		this.missingAssetIds = missingAssetIds;
	}
	
}
