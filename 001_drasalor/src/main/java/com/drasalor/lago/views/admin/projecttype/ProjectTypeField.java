/*
 * Maps each editable project type field to its property id, its resource text id and optional
 * length limits. A null limit means no limit.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum ProjectTypeField implements IAdminField {

	/**
	 * NAME is the only entry with a maximum length. That length comes from
	 * KtyData.getKtyFieldLength, and no entry has a minimum.
	 */
	NAME("name", CommonStringsResId.CommonStrings_name, KtyData.getKtyFieldLength(5), null),
	DEFAULT_WORKPLAN("defaultworkplan", TypeEditResId.DefaultWorkplan, null, null),
	MASTER_PROJECT("masterproject", TypeEditResId.MasterProject, null, null),
	DEFAULT_VARIANT_TYPE("defaultvariant", CatalogListResId.Defaultvariant, null, null),
	STRICT_PROPERTY_ASSIGNMENTS("strictpropertyassignments", TypeEditResId.StrictPropertyAssignments, null, null),
	DEFAULT_ELEMENT_TYPE("defaultelementtype", TypeEditResId.DefaultElementType, null, null);
	
	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;
	private final Integer minLength;
	
	/**
	 * The propId is the key used to find the widget's value, and resId supplies the label text.
	 */
	private ProjectTypeField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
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
