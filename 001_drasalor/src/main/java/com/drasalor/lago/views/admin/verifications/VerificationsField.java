/*
 * Lists the fields of the verification editor with property id, label resource and length limits.
 * VerificationsEditModel creates its property data from these and passes all values to its field
 * length validators.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.resources.enums.VerificationsViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum VerificationsField implements IAdminField
{
	/**
	 * Maximum length comes from CrcData.getCrcFieldLength(2); minimum length is 1.
	 */
	NAME("name", VerificationsViewResId.LabelName, CrcData.getCrcFieldLength(2), 1),
	/**
	 * The module selection carries no length limits.
	 */
	MODULES("modules", VerificationsViewResId.LabelModules, null, null);

	private final String propId;
	private final BlockTextId resId;
	private final Integer maxLength;
	private final Integer minLength;


	VerificationsField(String propId, BlockTextId resId, Integer maxLength, Integer minLength)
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
