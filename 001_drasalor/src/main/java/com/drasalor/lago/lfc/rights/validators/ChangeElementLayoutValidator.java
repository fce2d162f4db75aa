/*
 * Allows changing an element layout only when Validators.editElement grants access and, in
 * addition, some user right pairs with a matching status right.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class ChangeElementLayoutValidator implements IAccessValidator
{
	public ChangeElementLayoutValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		final IAccessValidator editElementValidator = Validators.editElement;
		// The edit element rule must pass first; a refusal there returns false before any layout
		// pair is checked.
		if(!editElementValidator.mayAccess(userRights, context)) return false;

		final Rights statusRights = context.getStatusRights(Rights.allRights);
		// The first matching pair returns true. For example, user TEXTE with status TEXTER_LAYOUT
		// passes, and so does CMKAT_ELELAYOUT for the user with CMKAT_STAELELAYOUT for the status.
		if (userRights.isLAYOUT() && statusRights.isLAYOUT())
		{
			return true;
		}
		if (userRights.isTEXTE() && statusRights.isTEXTER_LAYOUT())
		{
			return true;
		}
		if (userRights.isPICTCONTENT() && statusRights.isTEXTER_LAYOUT())
		{
			return true;
		}
		if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_ELELAYOUT)
				&& statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_STAELELAYOUT))
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
