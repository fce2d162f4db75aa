/*
 * Asks DatabaseConfigurationHolder for the instance tied to the given SQLAccess, then loads the
 * LagoVersion through that instance, passing the same SQLAccess again.
 */
package com.drasalor.lago.lfc.DataSource;

import com.drasalor.common.tools.database.DatabaseConfigurationHolder;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoVersion;

public class LagoVersionLoader {
	
	public static LagoVersion load(SQLAccess sqlAcc) throws ComoException{
		DatabaseConfigurationHolder databaseConfigurationHolder = DatabaseConfigurationHolder.getInstance(sqlAcc);
		return databaseConfigurationHolder.loadLagoVersion(sqlAcc);
	}

}
