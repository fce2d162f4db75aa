/*
 * Lists the two editable category fields with their property ids, text resources and length
 * limits, which the edit model uses to create properties and length validators.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.lago.model.datasets.RfkData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum ElementLayoutCategoryField implements IAdminField
{
	/**
	 * Maximum lengths come from RfkData field lengths 3 and 2; a null minimum leaves the lower
	 * bound unset.
	 */
	NAME("name", CommonStringsResId.CommonStrings_name, RfkData.getRfkFieldLength(3), null),
	IMPORT_NAME("importName", CommonStringsResId.CommonStrings_importName, RfkData.getRfkFieldLength(2), null),

	;

	private final String propId;
	private final Integer maxLength;
	private final Integer minLength;
	private final BlockTextId resId;

	private ElementLayoutCategoryField(final String propId, final BlockTextId resId, final Integer maxLength, final Integer minLength)
	{
		this.propId = propId;
		this.resId = resId;
		this.maxLength = maxLength;
		this.minLength = minLength;
	}

	@Override
	public String getPropertyId()
	{
		return propId;
	}

	@Override
	public BlockTextId getResId()
	{
		return resId;
	}

	@Override
	public Integer getMaxLength()
	{
		return maxLength;
	}

	@Override
	public Integer getMinLength()
	{
		return minLength;
	}
}
