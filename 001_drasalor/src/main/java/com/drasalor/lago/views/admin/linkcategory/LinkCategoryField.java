/*
 * Lists the editable fields of a link category with their property ids, label texts and length
 * limits, read through the IAdminField getters.
 */
package com.drasalor.lago.views.admin.linkcategory;

import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum LinkCategoryField implements IAdminField {
	/**
	 * Only NAME and CONTROL_PROPERTY_ID_VALUE carry a maximum length, both read from LcaData field
	 * metadata; the other fields pass null.
	 */
	NAME("name", CommonStringsResId.CommonStrings_name, LcaData.getLcaFieldLength(2), null),
	LINK_TYPE("linkType", EditImpExpConfigCommonResId.LinkType, null, null),
	IMPORT_MODE("importMode", EditImpExpConfigCommonResId.LcaImportMode, null, null),
	LINK_RANGE("linkRange", EditImpExpConfigCommonResId.LcaRange, null, null),
	/**
	 * The only field with a minimum length, 0; every other field leaves it null.
	 */
	CONTROL_PROPERTY_ID_VALUE("ControlPropertyValue", PropertiesResId.ControlPropertyValue,
	LcaData.FIELDINFO[7].getLength(), 0),;

	private final String propId;
	private final BlockTextId resId;
	/**
	 * Boxed types let a field supply no limit as null.
	 */
	private final Integer maxLength;
	private final Integer minLength;

	private LinkCategoryField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
