/*
 * Grants access only when the user rights carry CMKAT_CATALOG. The context is never read, so a
 * null context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class CreateCatalogValidator implements IAccessValidator
{
	public CreateCatalogValidator()
	{
		
	}
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
