package com.drasalor.webservices.common.lfc.objaccess;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ObjAccessTO;

/**
 * Provides methods for creating, updating and deleting an object access rule.
 */
public class ObjectAccessModifier {
	/**
	 * Deletes an object access rule.
	 * <br/>SQL: DELETE FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = :3
	 * <br/>Bind varaibles: objectType (String), objectKey (integer), groupKey (integer)
	 */
	private final String deleteObjectAccess_SQL = "DELETE FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = :3";
	
	/**
	 * Updates an object access rule.
	 * <br/>SQL: UPDATE obz SET obzagrkeyi = :1, obzflgi = :2, obzdlad = :3, obznlbi = :4 WHERE obztyps = :5 AND obzobjkeyi = :6 AND obzagrkeyi = :7 
	 * <br/>Bind varaibles: new groupKey (integer), new flags (integer), new change date, 
	 * 						bnu key of the user who changes the object access rule (integer), objectType (String), objectKey (integer), old groupKey (integer)
	 */
	private final String updateObjectAccess_SQL = "UPDATE obz SET obzagrkeyi = :1, obzflgi = :2, obzdlad = :3, obznlbi = :4 WHERE obztyps = :5 AND obzobjkeyi = :6 AND obzagrkeyi = :7";
	
	/**
	 * A valid sql access, prepared for modifying the object access data.
	 */
	private final SQLAccess sqlAccess;
	
	/**
	 * Backend data accessor.
	 */
	private final IMasterAccessor masterAccessor;
	
	/**
	 * Constructor.
	 * @param sqlAccess A valid sql access, prepared for modifying the object access data.
	 * @param masterAccessor Backend data accessor.
	 */
	public ObjectAccessModifier(SQLAccess sqlAccess, IMasterAccessor masterAccessor){
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}
	
	/**
	 * Creates a new object access rule.
	 * @param type The type of the object to create access rule for.
	 * @param objectKey The key of the object to create access rule for.
	 * @param objectAccess The object access TO to be used for creating the record.
	 * @throws ComoException The object access record could not be created.
	 */
	public void createObjectAccess(ObjectUserAssignmentEnum type, int objectKey, ObjAccessTO objectAccess) throws ComoException{
		ObzData obzData = null;
		int flags = 0;
		
		SafeGuard.notNull(type, "The object type must be not null");
		SafeGuard.notNull(objectAccess, "The object access TO must be not null");

		// The record of the user named by the rights checker is loaded and stored as the last
		// changer of the rule.
		UserLoader currentUser = new UserLoader(sqlAccess);
		BnuData bnuDataOfCurrentUser = currentUser.get(masterAccessor.getRightsChecker().getUserName());
		
		obzData = new ObzData();
		// Starts from the flags of a fresh ObzData, so only the HIDDEN and READ_ONLY bits are
		// driven by the TO.
		flags = fillObjectAccessFlags(obzData.getObzflgi(), objectAccess);
		
		obzData.setObzagrkeyi(objectAccess.getGroupKey());
		obzData.setObzobjkeyi(objectKey);
		obzData.setObztyps(type.value);
		obzData.setObzflgi(flags);
		obzData.setObzdlad(sqlAccess.getCurrentDate());
		obzData.setObznlbi(bnuDataOfCurrentUser.getBnukeyi());
		
		DataHandler.insRow(obzData, sqlAccess, true);
		
		// Every create, update and delete clears the rights checker's cache and then sets the
		// USERRIGHTS stamp, so rights cached before the change are not reused.
		masterAccessor.getRightsChecker().resetCachedData();
		
		StampTools tools = new StampTools(sqlAccess);
		tools.setStamp(StampId.USERRIGHTS);
	}
	
	/**
	 * Updates an object access rule. If no row matching the update criteria could be found, the method does nothing, just returns.
	 * Be aware, that updating the object access record is based on the group key of the object access TO, the object type and object key.
	 * @param type The type of the object to create access rule for.
	 * @param objectKey The key of the object to create access rule for.
	 * @param objectAccess The object access TO to be used for updating the record, based on the old group key.
	 * @throws ComoException The record could not be updated.
	 */
	public void updateObjectAccess(ObjectUserAssignmentEnum type, int objectKey, ObjAccessTO objectAccess) throws ComoException{
		SafeGuard.notNull(type, "The object type must be not null");
		SafeGuard.notNull(objectAccess, "The object access TO must be not null");

		UserLoader currentUser = new UserLoader(sqlAccess);
		BnuData bnuDataOfCurrentUser = currentUser.get(masterAccessor.getRightsChecker().getUserName());
		
		// :1 and :7 both take the TO's group key, so this method never moves a rule to another
		// group. Only the flags, the change date and the changing user actually change.
		sqlAccess.compile(updateObjectAccess_SQL);
		sqlAccess.bind(0, objectAccess.getGroupKey());
		// Flags are rebuilt from 0, so any bits other than HIDDEN and READ_ONLY are overwritten
		// with zero.
		sqlAccess.bind(1, fillObjectAccessFlags(0, objectAccess));
		// The date and user bound here are the current date and the current user.
		sqlAccess.bind(2, sqlAccess.getCurrentDate());
		sqlAccess.bind(3, bnuDataOfCurrentUser.getBnukeyi());
		sqlAccess.bind(4, type.value);
		sqlAccess.bind(5, objectKey);
		sqlAccess.bind(6, objectAccess.getGroupKey());
		
		// The affected row count is not checked. When nothing matches, the cache reset and stamp
		// below still run.
		sqlAccess.execute();
		
		masterAccessor.getRightsChecker().resetCachedData();
		
		StampTools tools = new StampTools(sqlAccess);
		tools.setStamp(StampId.USERRIGHTS);
	}
	
	/**
	 * Fills the object access flags.
	 * @param initialFlags The initial flags to start with.
	 * @param objectAccess The object access TO being used for filling the flags.
	 * @return The (filled) object access flags.
	 */
	private int fillObjectAccessFlags(int initialFlags, ObjAccessTO objectAccess){
		int flags = 0;
		
		SafeGuard.notNull(objectAccess, "The object access TO must be not null");
		
		// Each of the two bits is set or cleared explicitly, and all other bits of initialFlags
		// pass through unchanged. For example, with HIDDEN set initially, visible true and
		// editable false, the result has HIDDEN cleared and READ_ONLY set.
		flags = initialFlags;
		if (objectAccess.isVisible()){
			flags = FlagTools.removeFlag(flags, ObjectUserAssignmentFlagsEnum.HIDDEN.value);
		}else{
			flags = FlagTools.setFlag(flags, ObjectUserAssignmentFlagsEnum.HIDDEN.value);
		}
		if (objectAccess.isEditable()){
			flags = FlagTools.removeFlag(flags, ObjectUserAssignmentFlagsEnum.READ_ONLY.value);
		}else{
			flags = FlagTools.setFlag(flags, ObjectUserAssignmentFlagsEnum.READ_ONLY.value);
		}
		
		return flags;
	}
	
	/**
	 * Delete an object access rule.
	 * @param type The type of the object for which the rule will be deleted.
	 * @param objectKey The key of the object for which the rule will be deleted.
	 * @param groupKey The group key of the object access rule.
	 * @throws ComoException The object access record could not be deleted.
	 */
	public void deleteObjectAccess(ObjectUserAssignmentEnum type, int objectKey, AgrKeyObj groupKey) throws ComoException{
		// Only type is guarded. groupKey must be non-null because getAgrkeyi() is called on it
		// below.
		SafeGuard.notNull(type, "The object type must be not null");

		sqlAccess.compile(deleteObjectAccess_SQL);
		sqlAccess.bind(0, type.value);
		sqlAccess.bind(1, objectKey);
		sqlAccess.bind(2, groupKey.getAgrkeyi());
		
		// Deleting a rule that does not exist removes nothing, yet the cache reset and stamp still
		// follow.
		sqlAccess.execute();
		
		masterAccessor.getRightsChecker().resetCachedData();
		
		StampTools tools = new StampTools(sqlAccess);
		tools.setStamp(StampId.USERRIGHTS);
	}

}
