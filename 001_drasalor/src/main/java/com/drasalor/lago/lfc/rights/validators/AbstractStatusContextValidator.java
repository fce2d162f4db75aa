/*
 * Base for validators whose rule is one check on a Rights value: access needs the catalog in work
 * or planning, and both the status rights and the user rights must pass the subclass's
 * mayAccess(Rights).
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public abstract class AbstractStatusContextValidator implements IAccessValidator
{
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		if(!context.isCatalogInWorkOrInPlanning())
		{
			return false;
		}
		
		// The status rights are tested before the user rights; both must pass, and the first
		// failure returns false.
		final Rights statusRights = context.getStatusRights(Rights.allRights);
		if(!mayAccess(statusRights))
		{
			return false;
		}
		if(!mayAccess(userRights))
		{
			return false;
		}
		return true;
	}

	/**
	 * The subclass rule, applied in turn to the status rights and to the user rights.
	 */
	protected abstract boolean mayAccess(Rights rights);

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
