/*
 * Lists the properties the servlet editor edits, each with its property id, label text id and
 * length limits. NAME and URL take their maximum length from the asr table and require at least
 * one character. TASKS has no label and no length limits.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.resources.enums.AssetProcessorServletViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum AssetProcessorServletField implements IAdminField {
	// max lengths are taken from the asr table fields (1 = name, 2 = url)
	NAME                ("name", AssetProcessorServletViewResId.LabelName, AsrData.getAsrFieldLength(1), 1),
    URL			        ("url", AssetProcessorServletViewResId.LabelUrl,  AsrData.getAsrFieldLength(2), 1),
	/**
	 * All three values after the id are null for the task table property.
	 */
	TASKS				("tasks",	null,																	null,											null);
	
	private final String propId;
	private final BlockTextId resId;
	/**
	 * Integer rather than int, so that a field such as TASKS can leave its limits null.
	 */
	private final Integer maxLength;
	private final Integer minLength;
	
	 
	private AssetProcessorServletField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
		this.propId = propId;
		this.resId = resId;
		this.maxLength = maxLength;
		this.minLength = minLength;
	}
	
	@Override
	public String getPropertyId() {
		return propId;
	}
	
	@Override
	public BlockTextId getResId() {
		return resId;
	}
	
	@Override
	public Integer getMaxLength() {
		return maxLength;
	}
	
	@Override
	public Integer getMinLength() {
		return minLength;
	}
	
	
}
