package com.drasalor.webservices.common.transfers.objects.atexai;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Request body of the AI keyword service: the asset as a base64 string.
 */
@XmlRootElement
public class AssetBase64Model {

	private String asset = "";

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public AssetBase64Model() {
		super();
	}

	public AssetBase64Model(String asset) {
		this.asset = asset;
	}
}
