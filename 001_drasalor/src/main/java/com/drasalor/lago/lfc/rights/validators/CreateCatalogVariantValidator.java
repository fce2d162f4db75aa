/*
 * Allows creating a catalog variant while the catalog is in work or planning and the user has
 * CMKAT_CATALOG.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class CreateCatalogVariantValidator implements IAccessValidator
{
	public CreateCatalogVariantValidator()
	{
		
	}
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// Unlike catalog creation, this reads the context, so it must not be null.
		if(!context.isCatalogInWorkOrInPlanning()) return false;
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
