/*
 * Allows creating an article when the user has ARTIKEL1 and, if a context is given, its catalog is
 * in work.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class CreateArticleValidator implements IAccessValidator
{
	public CreateArticleValidator()
	{
		
	}
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// A null context skips the catalog state check, so only the user right decides.
		if(null != context && !context.isCatalogInWork()) return false;
		return userRights.isARTIKEL1();
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}
}
