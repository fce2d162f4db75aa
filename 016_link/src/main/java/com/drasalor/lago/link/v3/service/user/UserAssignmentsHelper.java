/*
 * Brings one user's assignment rows into line with a wanted list of keys, with one method each for
 * role (BRZ), workgroup (BAZ) and cluster (BCZ) assignments. Each method works the same way. An
 * empty list deletes every row of the user. Otherwise the stored keys are read, keys that are
 * wanted but not stored are inserted, stored keys that are no longer wanted are deleted, and keys
 * present in both are left untouched. All reads and writes go through the SQLAccess the caller
 * passes in; nothing is opened or closed here.
 */
package com.drasalor.lago.link.v3.service.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BazKeyObj;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BczKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.BrzKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *	<code> UserAssignmentsHelper <code> is responsible for controlling and creating 
 *	the user's assignments tables BRZ, BAZ, BCZ
 */
class UserAssignmentsHelper {
	
	/**
	 * Example: stored roles {1, 2} with newKeys {2, 3} insert a row for role 3, delete the row for
	 * role 1, and keep role 2 with its original date and user stamp.
	 */
	public static void setUserRoleAssignments(final SQLAccess sqlAccess, final BnuKeyObj userKey, 
			final Date currentDate, final int currentUserKey, final List<RolKeyObj> newKeys)
					throws ComoException {
		
		// Only the user name is set, so this object acts as a filter matching all rows of the
		// user.
		BrzData conditionalData = new BrzData();
		conditionalData.setBrzbnunamc(userKey.getBnunamc());
		
		// When the target set is empty, every role row of the user is deleted in one call without
		// reading the stored keys.
		if (newKeys.isEmpty()) {	// remove all role assignments
			DataSetTools.delRows(sqlAccess, BrzKeyObj.class, conditionalData);
			return;
		}
		
		List<BrzKeyObj> toRemoveKeys =  new ArrayList<>();
		List<RolKeyObj> toAddKeys = new ArrayList<>();
		
		// Stored rows are reduced to role keys so they can be compared with newKeys through
		// equals.
		List<RolKeyObj> assignedRolKeys = DataSetTools.getKeys(sqlAccess, BrzKeyObj.class, conditionalData) 
				.stream()
				.map(key -> new RolKeyObj(key.getBrzrolkeyi()))
				.toList();
			
		for(RolKeyObj newRolKey : newKeys) {	// add rows to assignments
			if( !assignedRolKeys.stream().anyMatch(key -> key.equals(newRolKey))) {
				toAddKeys.add( newRolKey );
			}
		}
		
		// Removal keys are rebuilt from the user name and the role key, matching the stored row's
		// key.
		for(RolKeyObj oldRolKey : assignedRolKeys) {	// remove rows from assignments
			if( !newKeys.stream().anyMatch(key -> key.equals(oldRolKey))) {
				toRemoveKeys.add(new BrzKeyObj(userKey.getBnunamc(), oldRolKey.getRolkeyi()));
			}
		}
		
		// New rows are stamped with currentDate and currentUserKey.
		for(RolKeyObj key : toAddKeys) {
			BrzData data = new BrzData();
			data.setBrzbnunamc(userKey.getBnunamc());
			data.setBrzrolkeyi(key.getRolkeyi());
			data.setBrzdlad(currentDate);
			data.setBrznlbi(currentUserKey);
			DataHandler.insRow( data, sqlAccess, false);
		}
		// Deletes run only after all inserts are done.
		DataSetTools.delRows(sqlAccess, toRemoveKeys);		
	}
	
	
	/**
	 * Same reconciliation as for roles, applied to workgroup keys in BAZ.
	 */
	public static void setUserWorkgroupAssignments(final SQLAccess sqlAccess, final BnuKeyObj userKey, 
			final Date currentDate, final int currentUserKey, final List<AgrKeyObj> newKeys)
			throws ComoException {
		
		BazData conditionalData = new BazData();
		conditionalData.setBazbnunamc(userKey.getBnunamc());
		
		if (newKeys.isEmpty()) {
			DataSetTools.delRows(sqlAccess, BazKeyObj.class, conditionalData);
			return;
		}
		
		List<BazKeyObj> toRemoveKeys =  new ArrayList<>();
		List<AgrKeyObj> toAddKeys = new ArrayList<>();
		
		List<AgrKeyObj> assignedAgrKeys = DataSetTools.getKeys(sqlAccess, BazKeyObj.class, conditionalData) 
				.stream()
				.map(key -> new AgrKeyObj(key.getBazagrkeyi()))
				.toList();
			
		for(AgrKeyObj newAgrKey : newKeys) {	// add rows to assignments
			if( !assignedAgrKeys.stream().anyMatch(key -> key.equals(newAgrKey))) {
				toAddKeys.add( newAgrKey );
			}
		}
		
		for(AgrKeyObj oldAgrKey : assignedAgrKeys) {	// remove rows from assignments
			if( !newKeys.stream().anyMatch(key -> key.equals(oldAgrKey))) {
				// The BAZ key takes the workgroup key first and the user name second, unlike the
				// BRZ and BCZ keys.
				toRemoveKeys.add(new BazKeyObj(oldAgrKey.getAgrkeyi(), userKey.getBnunamc()));
			}
		}
		
		for(AgrKeyObj key : toAddKeys) {
			BazData data = new BazData();
			data.setBazbnunamc(userKey.getBnunamc());
			data.setBazagrkeyi(key.getAgrkeyi());
			data.setBazdlad(currentDate);
			data.setBaznlbi(currentUserKey);
			DataHandler.insRow( data, sqlAccess, false);
		}
		DataSetTools.delRows(sqlAccess, toRemoveKeys);		
	}
	
	/**
	 * Same reconciliation as for roles, applied to cluster keys in BCZ.
	 */
	public static void setUserClusterAssignments(final SQLAccess sqlAccess, final BnuKeyObj userKey, 
			final Date currentDate, final int currentUserKey, final List<CltKeyObj> newKeys)
			throws ComoException {
		
		BczData conditionalData = new BczData();
		conditionalData.setBczbnunamc(userKey.getBnunamc());
		
		if (newKeys.isEmpty()) {
			DataSetTools.delRows(sqlAccess, BczKeyObj.class, conditionalData);
			return;
		}
		
		List<BczKeyObj> toRemoveKeys =  new ArrayList<>();
		List<CltKeyObj> toAddKeys = new ArrayList<>();
		
		List<CltKeyObj> assignedCltKeys = DataSetTools.getKeys(sqlAccess, BczKeyObj.class, conditionalData) 
				.stream()
				.map(key -> new CltKeyObj(key.getBczcltkeyi()))
				.toList();
		
			
		for(CltKeyObj newCltKey : newKeys) {	// add rows to assignments
			if( !assignedCltKeys.stream().anyMatch(key -> key.equals(newCltKey))) {
				toAddKeys.add( newCltKey );
			}
		}
		
		for(CltKeyObj oldCltKey : assignedCltKeys) {	// remove rows from assignments
			if( !newKeys.stream().anyMatch(key -> key.equals(oldCltKey))) {
				toRemoveKeys.add(new BczKeyObj(userKey.getBnunamc(), oldCltKey.getCltkeyi()));
			}
		}
		
		for(CltKeyObj key : toAddKeys) {
			BczData data = new BczData();
			data.setBczbnunamc(userKey.getBnunamc());
			data.setBczcltkeyi(key.getCltkeyi());
			data.setBczdlad(currentDate);
			data.setBcznlbi(currentUserKey);
			DataHandler.insRow( data, sqlAccess, false);
		}
		// As with roles, cluster rows that are no longer wanted are deleted only after the new
		// ones are inserted.
		DataSetTools.delRows(sqlAccess, toRemoveKeys);				
	}
	
	
}
