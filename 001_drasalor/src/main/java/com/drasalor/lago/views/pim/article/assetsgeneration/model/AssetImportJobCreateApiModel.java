/*
 * Mutable bean describing one asset to import: its file name, its workflow, status and type
 * identifiers, a display name, a creation timestamp and the articles it is assigned to. Values are
 * only stored and returned and nothing is validated or derived, so callers must fill every field
 * the receiver needs before handing the object on.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration.model;

import java.util.List;

public class AssetImportJobCreateApiModel {
	
	private String assetFileName;
	private String assetWorkflowId;
	private String assetStatusId;
	private String assetTypeId;
	private String assetName;
	/**
	 * Kept as a String with no format imposed here, so whoever fills it decides the textual form
	 * of the timestamp.
	 */
	private String assetCreationTimeStamp;
	/**
	 * Each entry is an ArticleIdApiModel giving article, project and project variant identifiers.
	 */
	private List<ArticleIdApiModel> assetAssignedArticleIds;
	
	public String getAssetFileName() {
		return assetFileName;
	}
	
	public void setAssetFileName(String assetFileName) {
		this.assetFileName = assetFileName;
	}

	public String getAssetWorkflowId() {
		return assetWorkflowId;
	}

	public void setAssetWorkflowId(String assetWorkflowId) {
		this.assetWorkflowId = assetWorkflowId;
	}

	public String getAssetStatusId() {
		return assetStatusId;
	}

	public void setAssetStatusId(String assetStatusId) {
		this.assetStatusId = assetStatusId;
	}

	public String getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(String assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetCreationTimeStamp() {
		return assetCreationTimeStamp;
	}

	public void setAssetCreationTimeStamp(String assetCreationTimeStamp) {
		this.assetCreationTimeStamp = assetCreationTimeStamp;
	}

	public List<ArticleIdApiModel> getAssetAssignedArticleIds() {
		return assetAssignedArticleIds;
	}

	/**
	 * The list reference itself is stored, so later changes the caller makes to that list also
	 * show through getAssetAssignedArticleIds.
	 */
	public void setAssetAssignedArticleIds(List<ArticleIdApiModel> assetAssignedArticleIds) {
		this.assetAssignedArticleIds = assetAssignedArticleIds;
	}
	
}
