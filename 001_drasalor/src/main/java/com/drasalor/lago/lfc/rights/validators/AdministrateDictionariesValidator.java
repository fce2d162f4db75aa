/*
 * Grants access only when the user rights carry CMKAT_EXND3_ADMINISTRATE_DICTIONARIES. The status
 * context is never read, so a null context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class AdministrateDictionariesValidator implements IAccessValidator
{
	
	public AdministrateDictionariesValidator()
	{
		
	}

	/**
	 * Only the user's flag counts; catalog state and status rights play no part.
	 */
	@Override public boolean mayAccess(Rights userRights, StatusContext context)
	{
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ADMINISTRATE_DICTIONARIES);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}
}
