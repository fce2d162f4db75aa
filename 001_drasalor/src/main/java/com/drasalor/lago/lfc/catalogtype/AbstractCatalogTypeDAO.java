/*
 * Base for the catalog type DAOs: holds the SQLAccess every subclass runs its statements through,
 * refreshes the catalog type stamp after a change, and checks whether a name is already taken by
 * another catalog type.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;

abstract class AbstractCatalogTypeDAO 
{
				protected final SQLAccess sqlAcc;
	
	
				public AbstractCatalogTypeDAO(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}
	
	
				protected void updateStamp()
		throws ComoException 
	{
		StampTools stampTools = new StampTools(sqlAcc);
		stampTools.setStamp( StampTools.STAMP_TYPES );
	}
	
	

	/**
			Determines whether the catalog type name is already used in the system.
	 */
	private static final String checkNameSQL = 
		"SELECT COUNT(ktybezc) FROM kty WHERE %UPPER%(ktybezc) = %UPPER%(:1) AND ktykeyi <> :2";
	
				public boolean isNameInUse(final String name, final int ktyKey)
	    throws ComoException 
	{
		String sqlCmd = null;        
		int count = 0;
		    
		// The placeholder becomes the database's own upper-case function on both sides, so case is
		// ignored; the ktykeyi <> :2 condition lets a type keep its own name.
		sqlCmd = checkNameSQL.replace(
				"%UPPER%", sqlAcc.getDb().getUpperFunc());

		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, name);
		sqlAcc.bind(1, ktyKey);
		sqlAcc.execute();

		if (sqlAcc.fetch()) {
			count = sqlAcc.getLongValue(0);
		}
		
		sqlAcc.endSelect();
		
		return (count != 0);
	}		
}
