/*
 * Allows creating an article property while the catalog is in work or planning and the user has
 * CMKAT_EXND3_ARTICLE_PROPERTY1.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class CreateArticlePropertyValidator implements IAccessValidator
{
	public CreateArticlePropertyValidator()
	{
		
	}
	
	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		// The context is dereferenced here, so it must not be null.
		if(!context.isCatalogInWorkOrInPlanning()) return false;
		
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1);
	}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
