/*
 * Grants access only when the user rights carry CMKAT_LOGOS. The context is never read, so a null
 * context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class AdministrateLogosValidator implements IAccessValidator
{
	
	public AdministrateLogosValidator()
	{
		
	}

	/**
	 * Only the user's flag counts; catalog state and status rights play no part.
	 */
	@Override public boolean mayAccess(Rights userRights, StatusContext context)
	{
	    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LOGOS);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}
}
