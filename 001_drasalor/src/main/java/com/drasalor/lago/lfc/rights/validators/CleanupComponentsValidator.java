/*
 * Allows cleaning up components only while the catalog is in work and the user has CMKAT_CATALOG.
 * Planning state is refused.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class CleanupComponentsValidator implements IAccessValidator
{
	public CleanupComponentsValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// The context is dereferenced here, so a null context would throw rather than return
		// false.
		if(!context.isCatalogInWork()) return false;
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
