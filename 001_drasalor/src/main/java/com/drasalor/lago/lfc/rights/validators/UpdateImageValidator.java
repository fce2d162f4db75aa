/*
 * Grants this action exactly when the user's rights carry CMKAT_EXND_IMG_UPDATE; the catalog
 * status is not consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class UpdateImageValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		return userRights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND_IMG_UPDATE );
	}	

	@Override
	public String toString()
	{
		// Returns the fully qualified class name of the validator.
		final StringBuilder sb = new StringBuilder();
		sb.append( getClass().getName() );	
		return sb.toString();	
	}	
}
