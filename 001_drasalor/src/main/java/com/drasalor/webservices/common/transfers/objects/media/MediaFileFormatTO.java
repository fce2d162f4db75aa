package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * One file format option of the asset type editor; the key is the format's database id.
 */
public class MediaFileFormatTO implements ITransferObject {




	public String dbId = "";
	public String displayName = "";
	private String parentKey = "";

	@Override
	public String getRealKey() {
		return dbId;
	}

	@Override
	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}
}
