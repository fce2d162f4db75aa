/*
 * Grants access only when the user rights carry CMKAT_ADMIN_STAMM. The context is never read, so a
 * null context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Änderungen der Stammobjekte dürfen nur von den Administratoren (CMKAT_ADMIN_STAMM) vorgenommen werden.
 */
public class ChangePickupKeyDefsValidator implements IAccessValidator
{
	public ChangePickupKeyDefsValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
