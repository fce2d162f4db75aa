/*
 * Lists the editable properties of a task chain, each with its property id, label resource and
 * length limits. NAME is bounded by HirData.getHirFieldLength(3) and by a minimum of 1, while
 * TASKS has no label and no limits, so its getters return null.
 */
package com.drasalor.lago.views.admin.taskchains;

import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.resources.enums.TaskChainsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum TaskChainsField implements IAdminField {

	NAME("name", TaskChainsViewResId.LabelName, HirData.getHirFieldLength(3), 1), //
	TASKS("tasks", null, null, null);

	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;
	private final Integer minLength;

	private TaskChainsField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
		this.propId = propId;
		this.resId = resId;
		this.maxLength = maxLength;
		this.minLength = minLength;
	}

	public String getPropertyId() {
		return propId;
	}

	public BlockTextId getResId() {
		return resId;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	@Override
	public Integer getMinLength() {
		return minLength;
	}

}
