package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;

/**
 * Base of the user DAOs. It holds the shared database access and writes the user-rights stamp
 * after user data changes.
 */
abstract class AbstractUserDAO {
	
	protected final SQLAccess sqlAcc;

	public AbstractUserDAO(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Updates the user stamp because user information changed.
	 * 
	 * @throws ComoException if the stamp could not be written
	 */
	protected void updateStamp() throws ComoException {
		StampTools stampTools = new StampTools(this.sqlAcc);
		stampTools.setStamp(StampTools.STAMP_USERRIGHTS);
	}

}
