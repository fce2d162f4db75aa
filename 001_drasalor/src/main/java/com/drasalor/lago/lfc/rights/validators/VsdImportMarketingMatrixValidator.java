/*
 * Grants this action exactly when the user's rights carry CMKAT_CATALOG; the status context is not
 * consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class VsdImportMarketingMatrixValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		// The if with two returns gives the same result as returning the flag test directly.
		if( userRights.isRightsFlagSet( RightsFlagEnum.CMKAT_CATALOG ) )
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( getClass().getName() );	
		return sb.toString();
	}
	
}
