/*
 * Holds the two identifiers of an asset import job: a string id and an int database key.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration.model;

public class AssetImportJobIdApiModel {
	
	private String assetImportJobId;
	/**
	 * A primitive int, so it reads 0, not null, until it is set.
	 */
	private int assetImportJobDbKey;
	
	public String getAssetImportJobId() {
		return assetImportJobId;
	}
	
	public void setAssetImportJobId(String assetImportJobId) {
		this.assetImportJobId = assetImportJobId;
	}
	
	public int getAssetImportJobDbKey() {
		return assetImportJobDbKey;
	}
	
	public void setAssetImportJobDbKey(int assetImportJobDbKey) {
		this.assetImportJobDbKey = assetImportJobDbKey;
	}
}
