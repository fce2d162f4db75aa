package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobMasterType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.NameCreator;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateEraser;
import com.drasalor.lago.lfc.workflow2.tools.template.JobTemplateBuilder;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Administers the statuses of workplans: saving, copying within or between workplans, deleting
 * with all dependent rows, and maintaining role assignments.
 */
final class StatusAdministration
{
	/* SQL-Statements */
	/**
	 * Copies status' from one workplan to another
	 * 
	 * {1}=orgworkplan-key
	 * {2}=destworkplans-key
	 * {3}=master orgworkplan-key (the records of this workplan survide the copy)
	 * {4}=master destworkplan-key
	 */
	static final String SQL_COPY_STATUS_FOR_WORKPLAN = 
				"SELECT 0, :2, newmastersta.stakeys, oldsta.stabezc, oldsta.stanums as stanums, oldsta.stareci, "
					+"oldsta.stacoli, oldsta.starc2i, oldsta.starc3i, oldsta.starc4i, oldsta.stainac "
				+"FROM sta oldsta "
				+"LEFT JOIN sta oldmastersta "
					+"ON oldmastersta.staabpkeyi = :3 AND oldsta.stastakeys = oldmastersta.stakeys "
				+"LEFT JOIN sta newmastersta "
					+"ON newmastersta.staabpkeyi = :4 AND oldmastersta.stanums = newmastersta.stanums "
				+"WHERE oldsta.staabpkeyi = :1 "
					+"AND oldsta.stastakeys <> 0 AND oldsta.stastakeys IS NOT NULL "
				+"UNION "
				+"SELECT 0, :2, oldsta.stastakeys, oldsta.stabezc, oldsta.stanums as stanums, oldsta.stareci, "
					+"oldsta.stacoli, oldsta.starc2i, oldsta.starc3i, oldsta.starc4i, oldsta.stainac "
				+"FROM sta oldsta "
				+"WHERE oldsta.staabpkeyi = :1 "
					+"AND (oldsta.stastakeys = 0 OR oldsta.stastakeys IS NULL) "
			+"ORDER BY stanums";	
	private static final String SQL_DEL_STATUS_DURATIONS_FOR_STATUS = "DELETE FROM std WHERE ";
	private static final String SQL_DEL_STATUS_ROLE_ASSIGNMENTS = "DELETE FROM srz WHERE ";
	private static final String SQL_DEL_STATUS_PREFETCHJOBS = "DELETE FROM fpj WHERE fpjtyps = :1 AND ";
	private static final String SQL_DEL_STATUS_JOB_SETTINGS = "DELETE FROM sjz WHERE ";
	private static final String SQL_GET_ALL_ROLES ="SELECT %A FROM %T ORDER BY rolbezc";
	private static final String SQL_GET_STATUS_ASSIGNED_ROLES ="SELECT %A FROM srz, %T WHERE srzstakeys = :1 AND srzrolkeyi = rolkeyi ORDER BY rolbezc";
	private static final String SQL_GET_STATUS_UNASSIGNED_ROLES ="SELECT %A FROM %T WHERE NOT EXISTS( SELECT 1 FROM srz WHERE srzstakeys = :1 AND srzrolkeyi = rolkeyi) ORDER BY rolbezc";

	
	private SQLAccess sqlAcc;
	
	StatusAdministration(SQLAccess sqlAcc)
	{
		SafeGuard.notNull(sqlAcc);
		this.sqlAcc=sqlAcc;
	}
	/**
	 * Converts a number representing a color (like returned by
	 * java.awt.Color.getRGB() and used within the members stacoli, starc2i to staric4i)
	 * into a rgb triplet
	 * @param stacoli
	 * @return
	 */
	static final int[] convertStatusRGB(int stacoli)
	{
		// Alpha bits are dropped. For example, 0x12AB34 gives {18, 171, 52}.
		int[] rgb=new int[]{
				(stacoli >> 16) & 255,
				(stacoli >> 8) & 255,
				(stacoli) & 255
			};
		return rgb;
	}
	/**
	 * Converts a rgb triplet into whole color code, usable within the members stacoli, starc2i to starc4i
	 * @param r
	 * @param g
	 * @param b
	 * @return
	 */
	static final int convertStatusRGB(int r, int g, int b)
	{
		// Components are added, not masked, so each must be in 0..255 or it spills into its
		// neighbour. For example, (1, 2, 3) gives 65536 + 512 + 3 = 66051. The top byte is always
		// 0, unlike getRGB() of an opaque color.
		int stacoli = (r << 16) + (g << 8) + b;
		return stacoli;
	}
	/**
	 * Sets the rights of a status directly in the supplied StatusData-Object
	 * @param statusToManipulate
	 * @param rights
	 */
	static final void setRights(StaData statusToManipulate, RightsFlagEnum[] rights)
	{
		MutableRights rightsObj=new MutableRights(new Rights(rights));
		rightsObj.setRightsToStatus(statusToManipulate);
	}
	/**
	 * Sets the rights of a status directly in the supplied StatusData-Object
	 * @param statusToManipulate
	 * @param rights
	 */
	static final void setRights(StaData statusToManipulate, Rights rights)
	{
		MutableRights rightsObj=new MutableRights(rights);
		rightsObj.setRightsToStatus(statusToManipulate);
	}
	/**
	 * Saves a status in the database 
	 * @param status a StatusData-object holding the status to save
	 * @param allocateNewStanums  specifies whether stanums should be associated to 
	 * avoid clashing duplicates
	 * @return
	 * @throws ComoException 
	 */
	final StaData saveStatus(StaData status, boolean allocateNewStanums) throws ComoException
	{
		SafeGuard.notNull(status);
		SafeGuard.isTrue(0 < status.getStaabpkeyi(), "workplan is not set for status");
		AbpKeyObj abpkey=new AbpKeyObj(status.getStaabpkeyi());
		if(allocateNewStanums)
		{
			// Determine the new stanums
			WorkplanLoader workplanLoader = new WorkplanLoader(sqlAcc);
			StaData stadataArr[]=workplanLoader.loadWorkplanStatuses(abpkey);
			// New stanums is one above the highest existing stanums, or 1 for an empty workplan.
			// For example, existing values 1, 2 and 5 give 6.
			short newStanums=1;
			if(null!=stadataArr)
			{
				for(int i=0;i<stadataArr.length;i++)
				{
					short stanums = stadataArr[i].getStanums();
					if(newStanums <= stanums)
						newStanums=(short)(stanums+1);
				}
			}
			if(status.getStanums()!=newStanums)
			{
				// A read-only instance is cloned before changing it, so the caller must use the
				// returned object.
				if(status.isReadOnly())
					status=status.clone();
				status.setStanums(newStanums);
			}
		}
		// A positive key means the row exists. Only an insert extends the timeplan for the added
		// status.
		if(0 < status.getStakeys())
			DataHandler.updRow(status, sqlAcc);
		else
		{
			DataHandler.insRow(status, sqlAcc, true);
			TimeplanWriter timeplanWriter = new TimeplanWriter(sqlAcc);
			timeplanWriter.maintainTimeplanForStatusCountIncrease(abpkey,status);
		}
		return status;
	}
	
	final StaData[] saveStatus(StaData[] status) throws ComoException
	{
		for ( int i = 0; i < status.length; i++ )
			status[i] = saveStatus(status[i], false);
		return status;
	}

	/**
	 * Copies a certain status onto another workplan.<br>
	 * @param orgStatusKey the source status
	 * @param destWorkplanKey the destination workplan (if <code>null</code>
	 * or the destination workplan equals to the source workplan, a copy
	 * in the same workplan is made.
	 * @param destinationName the new name the target status should have.
	 * If <code>null</code> or a zero-length string is submitted,
	 * the current name will be used with a suffix attached. 
	 * @return
	 * @throws ComoException
	 */
	final StaKeyObj copySingleStatus(StaKeyObj orgStatusKey, AbpKeyObj destWorkplanKey, String destinationName) throws ComoException 
	{
		WorkplanLoader loader = new WorkplanLoader(sqlAcc);
		StaData org = new StaData();
		org.setStakeys(orgStatusKey.getStakeys());
		if(!DataHandler.selRow(org, sqlAcc))
			return null;
		// Returns null when the source does not exist or is itself a copy of another status.
		if(0<org.getStastakeys())
			return null; // a copy of copies is not allowed
		// A null or zero destination copies into the source's own workplan.
		if(null==destWorkplanKey || 0==destWorkplanKey.getAbpkeyi() )
			destWorkplanKey = new AbpKeyObj(org.getStaabpkeyi());

		StaData copy = org.clone();
		// Zero key forces an insert, and the copy references no master status.
		copy.setStakeys((short)0);
		copy.setStaabpkeyi(destWorkplanKey.getAbpkeyi());
		copy.setStastakeys((short)0);
		
		StaData[] existingStatus = loader.loadWorkplanStatuses(destWorkplanKey);
		
		// Copy-Name erzeugen
		String[] names = new String[(null==existingStatus)?0:existingStatus.length];
		for ( int i = 0; i < names.length; i++ )
		{
			if ( null != existingStatus )
				names[i] = existingStatus[i].getStabezc();
		}
		String newName;
		if(null==destinationName || 0==destinationName.length())
			newName = NameCreator.calculateNewName(Arrays.asList(names), org.getStabezc(), "_Copy", StaData.getStaFieldLength(3));
		else
			newName=destinationName;
		copy.setStabezc(newName);
		// Takes the stanums of the last loaded status plus one. This only appends when that status
		// holds the highest stanums.
		if(null!=existingStatus && 0!=existingStatus.length)
			copy.setStanums((short)(existingStatus[existingStatus.length-1].getStanums()+1)); // Anhängen
		else
			copy.setStanums((short)1);
		StaKeyObj copyKey = saveStatus(copy,false).createKeyObj();
		// Rollenzuweisungen aktualisieren
		RolData[] roldata = getRolesOfStatus(org.createKeyObj());
		if(null!=roldata && 0<roldata.length)
		{
			RolKeyObj[] rolkeys= new RolKeyObj[roldata.length];
			for(int j=0;j<roldata.length;j++)
				rolkeys[j]=roldata[j].createKeyObj();
			setRoleAssignments(copyKey,rolkeys);
		}
		
		// Copy Job-Templates
		Logger.APPLICATION.trace( orgStatusKey + "==" + copyKey );
		StaKeyObj[] origStatuses = new StaKeyObj[] { orgStatusKey };
		StaKeyObj[] newStatuses = new StaKeyObj[] { copyKey };
		StatusJobAssetsAdministration statusJobAssetsAdministration = new StatusJobAssetsAdministration(
				sqlAcc);
		statusJobAssetsAdministration.copyJobTemplatesOfStatuses(origStatuses,
				newStatuses);
		statusJobAssetsAdministration.copyJobSettingsOfStatuses(origStatuses,
				newStatuses);
		statusJobAssetsAdministration.copyPrefetchJobsOfStatuses(origStatuses,
				newStatuses);
		return copyKey;
	}
	
	final void copyAllStatuus(AbpKeyObj orgWorkplanKey, AbpKeyObj newWorkplanKey, AbpKeyObj orgMasterWorkplanKey, AbpKeyObj newMasterWorkplanKey) throws ComoException
	{
		// Source and target must differ, otherwise the copied rows would land in the source
		// workplan.
		SafeGuard.isTrue(orgWorkplanKey.getAbpkeyi()!=newWorkplanKey.getAbpkeyi(), "source and target workplan are the same");
		// Copy Status
		{
			Query<StaData> querySta = new Query<StaData>(SQL_COPY_STATUS_FOR_WORKPLAN, StaData.class, sqlAcc);
			querySta.bind(0,orgWorkplanKey.getAbpkeyi());
			querySta.bind(1,newWorkplanKey.getAbpkeyi());
			querySta.bind(2,orgMasterWorkplanKey.getAbpkeyi());
			querySta.bind(3,newMasterWorkplanKey.getAbpkeyi());
			querySta.execute();

			final List<StaData> list = querySta.list();
			Logger.APPLICATION.trace("Status target data generated, status count: " + list.size());
			saveStatus(list.toArray(new StaData[list.size()]));
		}
		StampTools stampTools = new StampTools(sqlAcc);
		// Marks workplan data as changed after new statuses were inserted.
		stampTools.setStamp(StampTools.STAMP_WORKPLANS);

		WorkplanLoader loader = new WorkplanLoader(sqlAcc); 
		final StaData[] orgStatus = loader.loadWorkplanStatuses(orgWorkplanKey);
		final StaData[] newStatus = loader.loadWorkplanStatuses(newWorkplanKey);
		
		// Roles and job assets are copied pairwise by array index. This relies on both loads
		// returning the same count, with statuses in corresponding order.
		SafeGuard.isTrue(orgStatus.length==newStatus.length,"error during copy status'.");
		
		// Roles update
		for(int i=0;i<orgStatus.length;i++)
		{
			RolData[] roldata = getRolesOfStatus(orgStatus[i].createKeyObj());
			if(null!=roldata && 0!=roldata.length)
			{
				final RolKeyObj[] rolkeys= new RolKeyObj[roldata.length];
				for(int j=0;j<roldata.length;j++)
					rolkeys[j]=roldata[j].createKeyObj();
				setRoleAssignments(newStatus[i].createKeyObj(),rolkeys);
			}
		}
		for ( int i = 0; i < orgStatus.length; i++ )
			Logger.APPLICATION.trace( orgStatus[i].getStakeys() + "==" + newStatus[i].getStakeys() );
		
		final StaKeyObj[] origStatuses = DataSetHelper.getPrimaryKeyArr(orgStatus, new StaKeyObj[orgStatus.length] );
		final StaKeyObj[] newStatuses = DataSetHelper.getPrimaryKeyArr(newStatus, new StaKeyObj[newStatus.length] );

		// Copy Job-Templates
		StatusJobAssetsAdministration statusJobAssetsAdministration = new StatusJobAssetsAdministration(
				sqlAcc);
		statusJobAssetsAdministration.copyJobTemplatesOfStatuses(origStatuses,
				newStatuses);
		statusJobAssetsAdministration.copyJobSettingsOfStatuses(origStatuses,
				newStatuses);
		statusJobAssetsAdministration.copyPrefetchJobsOfStatuses(origStatuses,
				newStatuses);
	}
	/**
	 * Deletes one or more statuses
	 * @param keys
	 * @throws ComoException 
	 */
	final void deleteStatus(StaKeyObj keys[]) throws ComoException
	{
		SafeGuard.notNull(keys);
			
		InClauseCreator delPendingDurations=new InClauseCreator("stdstakeys");
		InClauseCreator delPendingRoleAssignments=new InClauseCreator("srzstakeys");
		// fpjobjkeyi holds keys of several object types, so the delete below also filters on the
		// Status prefetch type.
		InClauseCreator delPendingPrefetchJobs=new InClauseCreator("fpjobjkeyi"); // Is set to status-key
		InClauseCreator delPendingJobSettingsAssignments=new InClauseCreator("sjzstakeys");

		for(int i=0;i<keys.length;i++)
		{
			delPendingDurations.addkey(keys[i].getStakeys());
			delPendingRoleAssignments.addkey(keys[i].getStakeys());
			delPendingPrefetchJobs.addkey(keys[i].getStakeys());
			delPendingJobSettingsAssignments.addkey(keys[i].getStakeys());
		}
		// Opens and commits a transaction only when none is running. Otherwise the caller's
		// transaction decides commit or rollback.
		boolean isOwnTransact=!sqlAcc.isInTransaction();
		try
		{
			if(isOwnTransact)
				sqlAcc.beginWork();
			// Dependent rows are deleted before the status rows themselves.
			sqlAcc.compile(SQL_DEL_STATUS_DURATIONS_FOR_STATUS+delPendingDurations.getClause());
			sqlAcc.execute();
			sqlAcc.compile(SQL_DEL_STATUS_ROLE_ASSIGNMENTS+delPendingRoleAssignments.getClause());
			sqlAcc.execute();
			// Job templates are looked up through the workplan model while the statuses still
			// exist.
			JobTemplateBuilder loader = new JobTemplateBuilder(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getWorkplanModel());
			final List<AufKeyObj> templateJobs = loader.getJobTemplates(Arrays.asList(keys));
			JobTemplateEraser jobEraser=new JobTemplateEraser(sqlAcc);
			for(int i=0;i<templateJobs.size();i++)
				jobEraser.delete(templateJobs.get(i));
			sqlAcc.compile(SQL_DEL_STATUS_PREFETCHJOBS+delPendingPrefetchJobs.getClause());
			sqlAcc.bind(0,PrefetchJobMasterType.Status.value);
			sqlAcc.execute();
			sqlAcc.compile(SQL_DEL_STATUS_JOB_SETTINGS+delPendingJobSettingsAssignments.getClause());
			sqlAcc.execute();
			
			for(int i=0;i<keys.length;i++)
				DataHandler.delRow(keys[i], sqlAcc);
			if(isOwnTransact)
				sqlAcc.commit();
		} 
		catch(Exception e)
		{
			// A rollback failure is ignored, so the original exception is the one wrapped and
			// thrown.
			try 
			{
				if(isOwnTransact)
					sqlAcc.rollBack();
			}
			catch(ComoException ex2)
			{
				// will definetly be another error like nested transaction-error,
				// therefore don't log it
			}
			throw new ComoException("Could not delete a status", ErrorType.CANNOT_DEL_TIMEPLAN, e);
		}
	}
	/**
	 * Gibt alle verfügbaren Rollen zurück
	 * 
	 * @return
	 * @throws ComoException
	 */
	final RolData[] getAllRoles() throws ComoException {
		Query<RolData> query = new Query<RolData>(SQL_GET_ALL_ROLES,
				RolData.class, sqlAcc);
		final List<RolData> list = query.list();
		RolData result[] = list.toArray(new RolData[list.size()]);
		return result;
	}
	/**
	 * Returns the currently assigned roles of a status
	 * @param stakey the status to query for assigned roles
	 * @return 
	 * @throws ComoException
	 */
	final RolData[] getRolesOfStatus(StaKeyObj stakey) throws ComoException
	{
		Query<RolData> query=new Query<RolData>(SQL_GET_STATUS_ASSIGNED_ROLES, RolData.class, sqlAcc);
		query.bind(0, stakey.getStakeys());
		final List<RolData> list = query.list();
		RolData result[] = list.toArray(new RolData[list.size()]);
		return result;
	}
	/**
	* Returns the currently unassigned roles of a status
	* @param stakey the status to query for unassigned roles
	* @return 
	* @throws ComoException
	*/
	final RolData[] getRolesNotAssignedToStatus(StaKeyObj stakey) throws ComoException
	{
		// Without a status, every role counts as unassigned.
		if(null==stakey)
			return getAllRoles();
		Query<RolData> query=new Query<RolData>(SQL_GET_STATUS_UNASSIGNED_ROLES, RolData.class, sqlAcc);
		query.bind(0, stakey.getStakeys());
		final List<RolData> list = query.list();
		RolData result[] = list.toArray(new RolData[list.size()]);
		return result;
	}
	/** 
	 * Assigns roles to a status
	 * @param stakey the status to which the role assignments should be created
	 * @param rolkeys the roles to assign to the status
	 * @throws ComoException
	 */
	final void setRoleAssignments(StaKeyObj stakey, RolKeyObj rolkeys[]) throws ComoException
	{
		// Applies only the difference. Roles still wanted keep their rows, dropped roles are
		// deleted and new ones inserted. An empty array removes all assignments, and duplicate
		// keys collapse in the set.
		RolData[] oldAssignedRolesRaw = getRolesOfStatus(stakey);
		Set<RolKeyObj> rolesToAssign = new HashSet<RolKeyObj>();
		for(int i=0;i<rolkeys.length; i++)
			rolesToAssign.add(rolkeys[i]);

		Set<RolKeyObj> rolesToUnassign = new HashSet<RolKeyObj>();
		for(int i=0;i<oldAssignedRolesRaw.length;i++)
		{
			RolKeyObj key = oldAssignedRolesRaw[i].createKeyObj();
			if(!rolesToAssign.contains(key) )
				rolesToUnassign.add(key);
		}
		for ( int i = 0; i < oldAssignedRolesRaw.length; i++ )
			rolesToAssign.remove( oldAssignedRolesRaw[i].createKeyObj() );
		Iterator<RolKeyObj> it = rolesToUnassign.iterator();
		while(it.hasNext())
		{
			SrzData srzdata=new SrzData();
			srzdata.setSrzstakeys(stakey.getStakeys());
			srzdata.setSrzrolkeyi(it.next().getRolkeyi());
			DataHandler.delRow(srzdata, sqlAcc);
		}
		it = rolesToAssign.iterator();
		while(it.hasNext())
		{
			SrzData srzdata=new SrzData();
			srzdata.setSrzstakeys(stakey.getStakeys());
			srzdata.setSrzrolkeyi(it.next().getRolkeyi());
			DataHandler.insRow(srzdata, sqlAcc, false);
		}
	}
}
