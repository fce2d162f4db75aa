package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Element unplacen
 */
public class UnplaceElementValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		//Kontext: _LID in Tbl katalog
		if (statusContext.isCatalogInWork() == false ) return false;

		// Each rule below pairs a user right with a status right, and the first matching pair
		// grants. Since all rules only grant, their order does not change the result.
		Rights rights = statusContext.getStatusRights( Rights.allRights );

		//User hat LAYOUT, Status hat LAYOUT
		if (userRights.isLAYOUT() && rights.isLAYOUT()) return true;

		//User hat TEXTE, Status hat Texter_Layout_Rec
		if (userRights.isTEXTE() && rights.isTEXTER_LAYOUT()) return true;

		//User hat pictcontent, Status hat Texter_Layout_Rec
		if (userRights.isPICTCONTENT() && rights.isTEXTER_LAYOUT()) return true;

		//User hat explizites elementlayout, status hat es auch
		if (userRights.isRightsFlagSet( RightsFlagEnum.CMKAT_ELELAYOUT ) && rights.isRightsFlagSet( RightsFlagEnum.CMKAT_STAELELAYOUT )) return true;
		
		// No pair matched. For example, a user with LAYOUT alone is refused under a status lacking
		// LAYOUT.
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
