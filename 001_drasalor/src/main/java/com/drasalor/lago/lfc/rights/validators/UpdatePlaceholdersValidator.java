package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/** Elemente einer Ansicht Platzhalter-Updates einspielen */
public class UpdatePlaceholdersValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		//Kontext: _LID in Tbl katalog
		if (statusContext.isCatalogInWork() == false ) return false;

		final Rights rights = statusContext.getStatusRights( Rights.allRights );
		
		//exnd2_no_placeholder_update: hiermit kann das Einspielen komplett abgeschaltet werden
		if (rights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND2_NO_PLACEHOLDER_UPDATE )) return false;
		
		// With an in-work catalog and no off-switch, every user is granted access. userRights is
		// never examined.
		return true;
	}	

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( getClass().getName() );	
		return sb.toString();	
	}	
}
