/*
 * Allows undeleting only when both the user's rights and the status rights from the context report
 * PRODUCTS2; either check failing returns false.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class UndeleteElementValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		if (userRights.isPRODUCTS2() == false ) return false;
		// The user flag is tested first, so getStatusRights is only called for users who already
		// have PRODUCTS2.
		Rights rights = statusContext.getStatusRights(Rights.allRights);
		if (rights.isPRODUCTS2() == false ) return false;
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
