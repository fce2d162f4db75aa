package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class UndeleteArticleValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		// Grundvoraussetzung: Artikel-Case und Artikel-Filecase (ArtCon)
		if (userRights.isARTIKEL1()==false) return false;
		
		//Kontext: LID in Tbl katalog
		if (statusContext.isCatalogInWork() == false ) return false;

		//Wenn auf dem Katalog artikel=no, dann hat niemand Zugriff auf den Artikel.
		Rights rights = statusContext.getStatusRights( Rights.allRights );
		if (rights.isARTIKEL1()==false ) return false;

		// Reached only when the user and the catalog status both carry ARTIKEL1 and the catalog is
		// in work. Any one missing refuses.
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
