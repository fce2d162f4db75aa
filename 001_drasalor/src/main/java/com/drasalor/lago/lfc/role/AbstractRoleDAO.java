/*
 * Base for the classes that change roles. It keeps one SQLAccess and builds a RoleChecker on that
 * same connection. Subclasses call updateStamp once their changes are written.
 */
package com.drasalor.lago.lfc.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.role.handler.RoleChecker;

abstract class AbstractRoleDAO {
	
    protected final SQLAccess sqlAcc;
	
	protected final RoleChecker roleChecker;
	
	public AbstractRoleDAO(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		// Built on the same SQLAccess, so name lookups go through that connection.
		roleChecker = new RoleChecker(sqlAcc);
	}
	
	/**
	 * Update STAMP_USERRIGHTS and WORKPLANS after modifying roles
	 */
	protected void updateStamp() throws ComoException {
		StampTools stampTools = new StampTools(sqlAcc);			
		stampTools.setStamp(StampTools.STAMP_USERRIGHTS);
		stampTools.setStamp(StampTools.STAMP_WORKPLANS);
	}	
}
