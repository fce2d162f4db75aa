/*
 * Allows assigning a page layout only while the catalog is in work or planning and both the user
 * and the status have LAYOUT_PLANNING.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class AssignPageLayoutValidator implements IAccessValidator
{
	public AssignPageLayoutValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		if(!context.isCatalogInWorkOrInPlanning()) return false;
		// The user right is checked before the status rights are fetched, so a user without it
		// returns early.
		if(!userRights.isLAYOUT_PLANNING()) return false;
		
		final Rights statusRights = context.getStatusRights(Rights.allRights);
		if(!statusRights.isLAYOUT_PLANNING()) return false;
		
		return true;
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
