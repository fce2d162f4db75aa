package com.drasalor.lago.lfc.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaKeyObj;

/**
 * Every change, including adding and removing the link rows in brz and srz, ends with updateStamp.
 */
public class RoleUpdater extends AbstractRoleDAO 
{
	public RoleUpdater(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	/**
	 * Update data for an existing role
	 * @param role role to update
	 * @throws ComoException 
	 */
	public void update(RolData role) throws ComoException {
		SafeGuard.isTrue(null != role, "role is null");
		
		// A name that another role already holds is rejected. A match with the same key is just
		// the role keeping its own name.
		RolData tempRole = roleChecker.getRoleByName(role.getRolbezc());
		if (null != tempRole && ! role.createKeyObj().equals(tempRole.createKeyObj())) {
			throw new ComoException("role name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
		}

		DataHandler.updRow(role, sqlAcc);

		updateStamp();
	}
	
	/**
	 * Assign an existing user to an existing role
	 * @param rolekey the rolekey must not be null
	 * @param userkey the userkey must not be null
	 * @throws ComoException 
	 */
	public void assignUser(RolKeyObj rolekey, BnuKeyObj userkey) throws ComoException {
		SafeGuard.isNull(rolekey, "role is null");
		SafeGuard.isNull(userkey, "The user key is missing");
		
		BrzData brzData = new BrzData();
		brzData.setBrzrolkeyi(rolekey.getRolkeyi());
		brzData.setBrzbnunamc(userkey.getBnunamc());
		
		// The brz link row is identified by the role key and the user name together.
		DataHandler.saveRow(brzData, sqlAcc);

		updateStamp();
	}
	
	/**
	 * Remove an existing user from an existing role
	 * @param rolekey the rolekey must not be null
	 * @param userkey the userkey must not be null
	 * @throws ComoException 
	 */
	public void unassignUser(RolKeyObj rolekey, BnuKeyObj userkey) throws ComoException {
		SafeGuard.isNull(rolekey, "role is null");
		SafeGuard.isNull(userkey, "The user key is missing");
		
		BrzData brzData = new BrzData();
		brzData.setBrzrolkeyi(rolekey.getRolkeyi());
		brzData.setBrzbnunamc(userkey.getBnunamc());
		
		// Removes the brz row with this role key and user name. The stamps are set afterwards in
		// either case.
		DataHandler.delRow(brzData, sqlAcc);

		updateStamp();
	}
	
	/**
	 * Assign a status to an existing role
	 * @param rolekey the rolekey must not be null
	 * @param statuskey the status key must not be null
	 * @throws ComoException 
	 */
	
	public void assignStatus(RolKeyObj rolekey, StaKeyObj statuskey) throws ComoException {
		SafeGuard.isNull(rolekey, "role is null");
		SafeGuard.isNull(statuskey, "he status key is missing");
		
		SrzData srzData = new SrzData();
		srzData.setSrzrolkeyi(rolekey.getRolkeyi());
		// The srz link row is identified by the role key and the status key together.
		srzData.setSrzstakeys(statuskey.getStakeys());
		
		DataHandler.saveRow(srzData, sqlAcc);

		updateStamp();
	}
	
	/**
	 * Remove a status from an existing role 
	 * @param rolekey the rolekey must not be null
	 * @param statuskey the status key must not be null
	 * @throws ComoException 
	 */
	public void unassignStatus(RolKeyObj rolekey, StaKeyObj statuskey) throws ComoException {
		SafeGuard.isNull(rolekey, "role is null");
		SafeGuard.isNull(statuskey, "he status key is missing");
		
		SrzData srzData = new SrzData();
		srzData.setSrzrolkeyi(rolekey.getRolkeyi());
		srzData.setSrzstakeys(statuskey.getStakeys());
		
		DataHandler.delRow(srzData, sqlAcc);

		updateStamp();
	}
}
