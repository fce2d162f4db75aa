package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.resources.enums.TimeplansViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

/**
 * Fields of the timeplan editor: the name and one duration field per status, whose property id
 * carries the status key ("status_duration_" + key).
 */
final class TimeplansField implements IAdminField {

	static final TimeplansField NAME = new TimeplansField("timeplan_name", TimeplansViewResId.LabelName,
			ZplData.getZplFieldLength(2));

	private static final String STATUS_PREFIX = "status_duration_";

	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;

	private TimeplansField(String propId, BlockTextId resId, Integer maxLength) {
		this.propId = propId;
		this.resId = resId;
		this.maxLength = maxLength;
	}

	/**
	 * The duration field of the given status; its label is set by the editor.
	 */
	static TimeplansField createInstance(StaKeyObj statusKey) {
		return new TimeplansField(STATUS_PREFIX + statusKey.getStakeys(), null, null);
	}

	/**
	 * The status key encoded in the property id of a duration field.
	 */
	static StaKeyObj getStatusKey(String propertyId) {
		return StaKeyObj.toStaKeyObj(propertyId.substring(STATUS_PREFIX.length()));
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
		return null;
	}

	@Override
	public int hashCode() {
		return propId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TimeplansField && propId.equals(((TimeplansField) obj).propId);
	}
}
