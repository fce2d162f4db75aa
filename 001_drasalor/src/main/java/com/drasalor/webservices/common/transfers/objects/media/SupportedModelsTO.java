package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * One colour model / bit depth option of the asset type editor; the key is the model name.
 */
public class SupportedModelsTO implements ITransferObject {




	private final MediaAnalyzer.SupportedModels model;
	private String parentKey = "";

	public SupportedModelsTO(MediaAnalyzer.SupportedModels model) {
		this.model = model;
	}

	public MediaAnalyzer.SupportedModels getModel() {
		return model;
	}

	public int getBitDepth() {
		return model.bitDepth;
	}

	@Override
	public String getRealKey() {
		return model.name();
	}

	@Override
	public String getParentKey() {
		return parentKey;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}
}
