/*
 * Allows copying an element when both the user rights and the status rights have PRODUCTS2; the
 * catalog state is not checked.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class CopyElementValidator implements IAccessValidator
{
	public CopyElementValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// The user check comes first, so the status rights are fetched only for users who hold
		// PRODUCTS2.
		if(!userRights.isPRODUCTS2()) return false;
		final Rights statusRights = context.getStatusRights(Rights.allRights);
		return statusRights.isPRODUCTS2();
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
