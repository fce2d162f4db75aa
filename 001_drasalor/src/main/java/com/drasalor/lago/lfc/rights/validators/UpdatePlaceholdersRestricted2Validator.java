/*
 * Allows placeholder updates only for a catalog in work whose status rights carry
 * CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2 and do not carry CMKAT_EXND2_NO_PLACEHOLDER_UPDATE; the
 * user's own rights play no part.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Elemente einer Ansicht Platzhalter-Updates einspielen
 */
public class UpdatePlaceholdersRestricted2Validator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		//Kontext: _LID in Tbl katalog
		if (statusContext.isCatalogInWork() == false ) return false;

		Rights rights = statusContext.getStatusRights(Rights.allRights);
		
		//exnd2_no_placeholder_update: hiermit kann das Einspielen komplett abgeschaltet werden
		if (rights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND2_NO_PLACEHOLDER_UPDATE )) return false;
		// The off switch is tested first, so a status with both flags set returns false, and a
		// status with neither flag also returns false.
		if (rights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2 )) return true;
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
