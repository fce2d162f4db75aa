/*
 * No behaviour of its own; it only passes the SQLAccess to the base.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.database.SQLAccess;

class CatalogTypeLoader extends AbstractCatalogTypeDAO
{
	
	public CatalogTypeLoader(SQLAccess sqlAcc) {
	  super(sqlAcc);
	}

}
