/*
 * Response body that lists the asset file names from a by-file-name assignment request that could
 * not be matched. The list is optional and may be null.
 */
package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementAssetAssignmentsByFileNameResultApiModel extends BaseApiModel {

	@Schema(requiredMode = Schema.RequiredMode.NOT_REQUIRED, description = "list of missing asset filenames")
	private List<String> missingAssetFileNames;

	public List<String> getMissingAssetFileNames() {
		return missingAssetFileNames;
	}

	public void setMissingAssetFileNames(List<String> missingAssetFileNames) {
		this.missingAssetFileNames = missingAssetFileNames;
	}
	
}
