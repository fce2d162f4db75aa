/*
 * Allows compressing documents while the catalog is in work or planning and the user has
 * CMKAT_CATALOG.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class CompressDocumentsValidator implements IAccessValidator
{
	
	public CompressDocumentsValidator()
	{
		
	}
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// The context is dereferenced here, so it must not be null.
		if(!context.isCatalogInWorkOrInPlanning()) return false;
		
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
