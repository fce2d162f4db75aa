/*
 * Serves department administration for one catalog type to a web layer: listing departments as
 * transfer objects, loading one for editing along with the groups it can be given, saving it with
 * its workgroup assignments, and deleting a department tree. Reads go through the department
 * accessor obtained from the master data accessor. Group lookups, writes and deletes each open
 * their own cursor from the cursor factory and close it through try-with-resources. Workgroup
 * assignments are obz rows of the Department assignment type. Saving and deleting end by
 * refreshing the TYPES and USERRIGHTS stamps.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.UserGroupTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDepartmentTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AdminDepartmentWeb
{
	private final Locale locale;
	/**
	 * Upper-cased before it is used as the user key when loading the groups available to this
	 * user.
	 */
	private final String username;
	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final IMasterDataAccessor masterDataAccessor;

	public AdminDepartmentWeb(CMCursorFactory cursoraccessor, Locale locale, RightsChecker rightsChecker, String username, IMasterDataAccessor iMasterDataAccessor)
	{
		this.cursorFactory = cursoraccessor;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.username = username;
		this.masterDataAccessor = iMasterDataAccessor;
	}

	/**
	 * Copies only the group key and name; every other UserGroupTO field keeps its default.
	 */
	private static UserGroupTO convert(AgrData data)
	{
		UserGroupTO workgroup = new UserGroupTO();
		workgroup.key = data.getAgrkeyi();
		workgroup.name = data.getAgrbezc();
		return workgroup;
	}
	
	/**
	 * Dates are turned into strings with CMDate's datetimeToString. The packed colour integer is
	 * split by StatusAdministration.convertStatusRGB, whose elements 0, 1 and 2 become red, green
	 * and blue.
	 */
	public static AdminDepartmentTO convert(DepData data)
	{
		AdminDepartmentTO depp = new AdminDepartmentTO();
		depp.key = data.getDepkeyi(); 
		depp.parentKey = data.getDepdepkeyi();
		depp.name = data.getDepbezc();
		depp.kty = data.getDepktykeyi();
		depp.importkey = data.getDepinac();
		depp.toDate = CMDate.getInstance().datetimeToString(data.getDepvtod());
		depp.fromDate = CMDate.getInstance().datetimeToString(data.getDepvfrd());
		int[] rgb = StatusAdministration.convertStatusRGB(data.getDepcoli());
		depp.colorred = rgb[0];
		depp.colorgreen = rgb[1];
		depp.colorblue = rgb[2];
		
		
		return depp;
	}

	/**
	 * Return all departments within catalog key ktykey
	 * @param ktykey
	 * @throws ComoException 
	 */
	public List<AdminDepartmentTO> getDepartments(KtyKeyObj ktykey) throws ComoException
	{
		// The check runs before any data is read, so a denied caller gets PERMISSION_DENIED and
		// never sees an empty list.
		if (!rightsChecker.mayAccessCatalogType(ktykey))
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale);
		
		// If the accessor returns null, the method returns an empty list instead of failing.
		DepData[] depps = masterDataAccessor.getDepartmentAccessor(ktykey).getDepartments(null);
		List<AdminDepartmentTO> deps = new ArrayList<>();
		
		if (null != depps)
		{
			for (int i = 0; i < depps.length; i++)
			{
				deps.add(convert(depps[i]));
			}
		}
		// Sorts by name with a locale-aware CMComparator that is built once for the whole sort, as
		// a field of the anonymous comparator.
		Collections.sort(deps,new Comparator<AdminDepartmentTO>() {
			 CMComparator comparator = new CMComparator(locale);
			 public int compare(AdminDepartmentTO o1, AdminDepartmentTO o2) {
			        return comparator.compare(o1.name,o2.name); 
			    }
			});
		
		return deps;
	}
	
	/**
	 * Liefert erst das Department an Stelle 0 und dann alle verfügbaren Gruppen.
	 * @param ktykey
	 * @param depkey
	 * @throws ComoException
	 */
	public List<Object> getDepartmentPlus(KtyKeyObj ktykey, DepKeyObj depkey) throws ComoException
	{
		// Holds mixed types: the AdminDepartmentTO at index 0, then one UserGroupTO for each
		// available group.
		List<Object> list = new ArrayList<Object>();
		
		// a .. fill with department
		DepData depp;
		// A positive department key loads the stored department. Otherwise a positive catalog key
		// yields a blank template, and if neither key is positive an exception is thrown.
		if (null != depkey && 0 < depkey.getDepkeyi())
		{
			depp = masterDataAccessor.getDepartmentAccessor(ktykey).getDepartment(depkey, null);
			// A positive key with no matching department ends in an IllegalStateException, not a
			// ComoException.
			if (depp == null)
				throw new IllegalStateException("This department does not exist: key " + depkey.getDepkeyi());
		}
		else
		{
			if (null != ktykey && 0 < ktykey.getKtykeyi())
			{
				// Template for a new department: only the catalog key and the colour are set.
				depp = new DepData();
				depp.setDepktykeyi(ktykey.getKtykeyi());
				// default color white
				int coli = StatusAdministration.convertStatusRGB(255, 255, 255);
				depp.setDepcoli(coli);
			}
			else
			{
				throw ErrorsFactory.createException("pass at least ktykeyi or depkeyi ");
			}
		}
		AdminDepartmentTO dep = convert(depp);
		// Assigned group keys are filled in only for a stored department; a template leaves
		// assignedworkgroupkeys untouched.
		if (null != depkey && 0 < depkey.getDepkeyi())
		{
			AgrKeyObj[] assignedGroups = getGroupsOfDepartment(depkey);
			int[] intarr = new int[assignedGroups.length];
			for (int i = 0; i < intarr.length; i++)
			{
				intarr[i] = assignedGroups[i].getAgrkeyi();
			}
			dep.assignedworkgroupkeys = intarr;
		}
		
		// get rights
		dep.tristateRightsSufficient = rightsChecker.mayAdministrateDepartments(ktykey) ? 1 : 0;
		
		list.add(dep);
		
		// b ...fill with available user groups
		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			WorkgroupLoader groupReader = new WorkgroupLoader(sqlAcc);
			// When the user may see all clusters, null is passed as the cluster filter; otherwise
			// the clusters accessible for ktykey are passed.
			AgrData[] groups = groupReader.getAvailableGroupsForUser(new BnuKeyObj(username.toUpperCase()), rightsChecker.maySeeAllClusters() ? null : rightsChecker.getAccessibleClusters(ktykey));
			if (null != groups)
			{
				for (int i = 0; i < groups.length; i++)
				{
					list.add(convert(groups[i]));
				}
			}
		}
		// return
		return list;
	}
	
	/**
	 * Unlike getDepartmentPlus, a department that is not found does not throw: the caller gets an
	 * empty transfer object that carries only the rights flag.
	 */
	public AdminDepartmentTO getDepartment(KtyKeyObj kty, DepKeyObj dep) throws ComoException
	{
		DepData department = masterDataAccessor.getDepartmentAccessor(kty).getDepartment(dep, null, false);
		if (department == null)
		{
			AdminDepartmentTO to = new AdminDepartmentTO();
			to.tristateRightsSufficient = rightsChecker.mayAdministrateDepartments(kty) ? 1 : 0;
			return to;
		}
		AdminDepartmentTO to = convert(department);
		AgrKeyObj[] assignments = getGroupsOfDepartment(dep);
		to.assignedworkgroupkeys = new int[assignments.length];
		for (int i = 0; i < assignments.length; i++)
		{
			to.assignedworkgroupkeys[i] = assignments[i].getAgrkeyi();
		}
		// 1 when the user may administrate departments of this catalog type, 0 otherwise.
		to.tristateRightsSufficient = rightsChecker.mayAdministrateDepartments(kty) ? 1 : 0;
		return to;		
	}

	/**
	 * Joins the Department-type assignment rows for one department with the group rows and orders
	 * them by group name, so the returned keys come back sorted by name.
	 */
	private static final String SQL_GET_ASSIGNED_GROUPS = "SELECT %A FROM obz, %T "
	                                                              + "WHERE obztyps = " + ObjectUserAssignmentEnum.Department.value + " AND obzobjkeyi = :1 "
	                                                              + "AND obzagrkeyi = agrkeyi "
	                                                              + "ORDER BY agrbezc";


	/**
	 * Get assigned groups of the given department
	 * 
	 * @return list of assigned groups
	 * @throws ComoException 
	 */
	private AgrKeyObj[] getGroupsOfDepartment(DepKeyObj depkey) throws ComoException 
	{
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			Query<AgrKeyObj> query = new Query<AgrKeyObj>(SQL_GET_ASSIGNED_GROUPS, AgrKeyObj.class, sqlAcc);
			// Bind index 0 fills the :1 placeholder.
			query.bind(0, depkey.getDepkeyi());
			List<AgrKeyObj> list = query.list();
			return list.toArray(new AgrKeyObj[list.size()]);
		}
	}

	
	/**
	 * Builds a DepData from the transfer object and persists it through save(DepData), which
	 * checks rights and chooses insert or update. It then brings the department's group
	 * assignments in line with assignedworkgroupkeys.
	 */
	public DepKeyObj save(AdminDepartmentTO department) throws ComoException
	{
		DepData newdepp = new DepData();
		newdepp.setDepkeyi(department.key);
		newdepp.setDepbezc(department.name);
		newdepp.setDepktykeyi(department.kty);
		newdepp.setDepinac(department.importkey);
		newdepp.setDepdepkeyi(department.parentKey);
		// A null or empty date string leaves that validity date unset, so it is not parsed.
		if(department.toDate != null && !department.toDate.isEmpty()){
			newdepp.setDepvtod(CMDate.stringLocaleIndependentToDatetime(department.toDate));
		}
		if(department.fromDate != null && !department.fromDate.isEmpty()){
			newdepp.setDepvfrd(CMDate.stringLocaleIndependentToDatetime(department.fromDate));
		}
		int coli = StatusAdministration.convertStatusRGB(department.colorred, department.colorgreen, department.colorblue);
		newdepp.setDepcoli(coli);
		

		
		save(newdepp);
		
		// The key is built only after the row has been written, and the assignments below are
		// keyed by it.
		DepKeyObj depkey = newdepp.createKeyObj();
		
		// A null key array becomes an empty array, which removes every existing assignment of the
		// department.
		AgrKeyObj[] assignedGroups = new AgrKeyObj[null == department.assignedworkgroupkeys ? 0 : department.assignedworkgroupkeys.length];
		for (int i = 0; i < assignedGroups.length; i++)
		{
			assignedGroups[i] = new AgrKeyObj(department.assignedworkgroupkeys[i]);
		}
		setGroupAssignments(depkey, assignedGroups);

		updateStamp();
		
		return depkey;
	}

	public void save(DepData newdepp) throws ComoException
	{
		// Rights are checked against the new catalog type. For an update, the stored row's catalog
		// type is checked as well, so moving a department between types needs rights on both.
		if (!rightsChecker.mayAdministrateDepartments(new KtyKeyObj(newdepp.getDepktykeyi())))
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale);

		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			// A positive key updates the existing row; zero or a negative key inserts a new one.
			if (0 < newdepp.getDepkeyi())
			{
				// If no stored row is found, the second rights check is skipped and the update is
				// still attempted.
				DepData stored = DataSetTools.getRow(sqlAcc, newdepp.createKeyObj());
				if (stored != null && !rightsChecker.mayAdministrateDepartments(new KtyKeyObj(stored.getDepktykeyi())))
					throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale);
				DataHandler.updRow(newdepp, sqlAcc);
			}
			else
			{
				DataHandler.insRow(newdepp, sqlAcc, true);
			}
			
			updateStamp();
		}
		catch (ComoException exc)
		{
			// A uniqueness violation becomes NAME_IN_USE and a disallowed value becomes
			// NAME_NOT_POSSIBLE. Any other ComoException, including PERMISSION_DENIED, is rethrown
			// unchanged.
			if (exc.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
				throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, locale);
			else if (exc.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
				throw ErrorsFactory.createException(ErrorId.NAME_NOT_POSSIBLE, locale);
			else 
				throw exc;
		}
	}

	/**
	 * Compares the current assignments with the requested ones through AgrKeyObj equality. For
	 * example, with current {1,2,3} and requested {2,4}, groups 1 and 3 are deleted, 4 is
	 * inserted, and 2 is left alone. Duplicate requested keys collapse in the set.
	 */
	private void setGroupAssignments(DepKeyObj depkey, AgrKeyObj[] agrkeys) throws ComoException 
	{
		// only set and delete assignments that are necessary
		AgrKeyObj[] oldAssignedRolesRaw = getGroupsOfDepartment(depkey);
		Set<AgrKeyObj> rolesToAssign = new HashSet<AgrKeyObj>();
		for(int i=0; i<agrkeys.length; i++)
		{
			rolesToAssign.add(agrkeys[i]);
		}
		Set<AgrKeyObj> rolesToUnassign = new HashSet<AgrKeyObj>();
		for(int i=0; i<oldAssignedRolesRaw.length; i++)
		{
			AgrKeyObj key = oldAssignedRolesRaw[i];
			if (!rolesToAssign.contains(key))
				rolesToUnassign.add(key);
		}
		// Removing the groups that are already assigned leaves only the groups that are actually
		// new.
		for(int i=0; i<oldAssignedRolesRaw.length; i++)
		{
			rolesToAssign.remove(oldAssignedRolesRaw[i]);
		}
		// now we have two lists where the assignments to delete and those to add are listed.
		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{

			//delete old assignments
			for(Iterator<AgrKeyObj> it = rolesToUnassign.iterator(); it.hasNext(); )
			{
				// The statement is compiled again for each group removed, then bound with the
				// assignment type, the department key and the group key.
				sqlAcc.compile("DELETE FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 AND obzagrkeyi = :3");
				sqlAcc.bind(0, ObjectUserAssignmentEnum.Department.value);
				sqlAcc.bind(1, depkey.getDepkeyi());
				sqlAcc.bind(2, it.next().getAgrkeyi());
				sqlAcc.execute();
			}

			// set new assignments
			for (Iterator<AgrKeyObj> it = rolesToAssign.iterator(); it.hasNext(); )
			{
				ObzData obzdata = new ObzData();
				obzdata.setObztyps(ObjectUserAssignmentEnum.Department.value);
				obzdata.setObzobjkeyi(depkey.getDepkeyi());
				obzdata.setObzagrkeyi(it.next().getAgrkeyi());
				DataHandler.insRow(obzdata, sqlAcc, false);
			}

		}
	}

	/**
	 * The %s in each template is replaced with the text joined from one chunk of department keys.
	 * References in art, rfa and rfp are reset to 0, while dda rows, odz rows and the departments
	 * themselves are deleted.
	 */
	private static final String DEL_REF_ART="UPDATE art SET artdepkeyi = 0 WHERE artdepkeyi IN (%s)"; 
	private static final String DEL_REF_RFA="UPDATE rfa SET rfadepkeyi = 0 WHERE rfadepkeyi IN (%s)"; 
	private static final String DEL_REF_RFP="UPDATE rfp SET rfpdepkeyi = 0 WHERE rfpdepkeyi IN (%s)"; 
	private static final String DEL_REF_DDA="DELETE FROM dda WHERE ddadepkeyi IN (%s)"; 
	private static final String DEL_MANY_DEPS="DELETE FROM dep WHERE depkeyi IN (%s)"; 
	private static final String DEL_REF_ODZ = "DELETE FROM odz WHERE odzdepkeyi IN (%s)";
	
	
	/**
	 * Deletes every department returned by getAllSubDepartments for depKeyObj, in chunks, inside
	 * one transaction on sqlAcc.
	 */
	public void delete(KtyKeyObj ktykey, DepKeyObj depKeyObj) throws ComoException
	{
		if (!rightsChecker.mayAdministrateDepartments(ktykey))
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale);

		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			boolean completed = false;
			try
			{
				IDepartmentAccessor departmentAccessor = this.masterDataAccessor.getDepartmentAccessor(ktykey);
				
	            Iterable<DepKeyObj> allSubDepartments = departmentAccessor.getAllSubDepartments(depKeyObj, null);
				// The transaction starts only after the subdepartment keys have been read through
				// the accessor.
				sqlAcc.beginWork();
				// Caps the size of each IN list. For example, 2500 keys run as chunks of 1000,
				// 1000 and 500.
				int CHUNKSIZE = 1000;
				
				for (Iterator<DepKeyObj> iter = allSubDepartments.iterator(); iter.hasNext();)
				{
					ArrayList<Integer> keyList = new ArrayList<Integer>();
					while(iter.hasNext() && keyList.size() < CHUNKSIZE)
					{
	                    keyList.add(iter.next().getDepkeyi());
                    }
					
					// The chunk's keys are joined by StringTools into the text that replaces %s in
					// every template below.
					String keyListStr = StringTools.stringArrayToString(ArrayTools.toStringArray(keyList.toArray()));
					
					// first: delete group assignation
					for(int key : keyList)
					{
						// An empty target array makes setGroupAssignments delete every assignment
						// of that department.
						setGroupAssignments(new DepKeyObj(key), new AgrKeyObj[0]);
					}
					
					// delete references for many deps: first: art
					String sql = String.format(DEL_REF_ART, keyListStr);
					// The art, rfa, rfp, dda and odz statements all run before the dep rows of the
					// same chunk are deleted.
					sqlAcc.compile(sql);
					sqlAcc.execute();
					sqlAcc.endSelect();
					
					// second: rfa
					sql = String.format(DEL_REF_RFA, keyListStr);
					sqlAcc.compile(sql);
					sqlAcc.execute();
					sqlAcc.endSelect();
					
					// third: rfp
					sql = String.format(DEL_REF_RFP, keyListStr);
					sqlAcc.compile(sql);
					sqlAcc.execute();
					sqlAcc.endSelect();
					
					// fourth: dda
					sql = String.format(DEL_REF_DDA, keyListStr);
					sqlAcc.compile(sql);
					sqlAcc.execute();
					sqlAcc.endSelect();
					
					// fifth: odz
					sql = String.format(DEL_REF_ODZ, keyListStr);
					sqlAcc.compile(sql);
					sqlAcc.execute();
					sqlAcc.endSelect();
					
					// last: dep
					sql = String.format(DEL_MANY_DEPS, keyListStr);
					sqlAcc.compile(sql);
					sqlAcc.execute();
					
					sqlAcc.endSelect();
                }
				// Set only once every chunk has run, so any exception leaves it false and the
				// finally block rolls back.
				completed = true;
			}
			finally{
				// Commit runs only when the chunk loop finished; otherwise the work is rolled back.
				// Rollback also happens when the commit itself throws a ComoException. The stamps
				// are updated either way.
				if (!completed)
					sqlAcc.rollBack();
				else
				try{
					sqlAcc.commit();
				}catch (ComoException e){
					sqlAcc.rollBack();
				}
	
				updateStamp();
				
				sqlAcc.endSelect();
			}
		}
	}

	/**
	 * Opens its own cursor to set the TYPES and USERRIGHTS stamps.
	 */
	private void updateStamp() throws ComoException
	{
		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			StampTools stampTools = new StampTools(sqlAcc);
			stampTools.setStamp(StampId.TYPES);
			stampTools.setStamp(StampId.USERRIGHTS);
		}
	}
}
