/*
 * Grants access only when the user rights carry CMKAT_BILDADMIN. The context is never read, so a
 * null context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class AdministrateImagesValidator implements IAccessValidator
{
	
	public AdministrateImagesValidator()
	{
		
	}
	
	/**
	 * Only the user's flag counts; catalog state and status rights play no part.
	 */
	@Override public boolean mayAccess(Rights userRights, StatusContext context)
	{
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_BILDADMIN);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}
}
