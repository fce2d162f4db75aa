/*
 * Allows object synchronization only while the catalog is in work or in planning, and then only if
 * the catalog's status rights lack CMKAT_NO_OBJ_SYNC; the user's own rights are not checked.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class SynchronizeObjectsValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		if( statusContext.isCatalogInWork() || statusContext.isCatalogInPlanning() )
		{
			// Example: a catalog in planning whose status rights have CMKAT_NO_OBJ_SYNC set yields
			// false, the same result as a catalog in neither state.
			final Rights statusRights = statusContext.getStatusRights( Rights.allRights );
			return statusRights.isRightsFlagSet( RightsFlagEnum.CMKAT_NO_OBJ_SYNC ) == false;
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
