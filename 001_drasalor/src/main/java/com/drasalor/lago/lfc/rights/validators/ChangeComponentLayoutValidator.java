/*
 * Allows changing a component layout only while the catalog is in work and a user right pairs with
 * a matching status right.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class ChangeComponentLayoutValidator implements IAccessValidator
{
	public ChangeComponentLayoutValidator()
	{		
	}

    @Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		if(!context.isCatalogInWork()) return false;
		final Rights statusRights = context.getStatusRights(Rights.allRights);
		if (userRights.isLAYOUT() && statusRights.isLAYOUT())
		{
			return true;
		}
		if (userRights.isLAYOUT() && statusRights.isTEXTER_LAYOUT())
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
		return false;
   }
	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
