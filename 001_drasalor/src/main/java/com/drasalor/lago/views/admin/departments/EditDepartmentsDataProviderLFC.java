/*
 * Backend for editing departments. Saves and deletes go through an AdminDepartmentWeb built per
 * call with the rights checker and its user name. Reads open a cursor from the factory in
 * try-with-resources, so it closes when each call returns. Create and update share one path:
 * convert to a transfer object, attach the workgroup keys, save through the handler, then reload
 * the stored record by the returned key. The placeholder and generic properties providers are
 * built once in the constructor over the same cursor factory and returned on every call.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.AdminDepartmentWeb;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDepartmentTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EditDepartmentsDataProviderLFC implements IEditDepartmentsDataProvider {
	private CMCursorFactory cursorFactory;
	/**
	 * Used only by deleteDepartment; createDepartment and updateDepartment use their locale
	 * parameter, which shadows this field.
	 */
	private Locale locale;
	private final PlaceholderDataProviderCursorFactory placeholderDataProvider;
	private final GenericPropertiesDataProviderLFC genericPropertiesDataProvider;

	public EditDepartmentsDataProviderLFC(CMCursorFactory cursorFactory, Locale locale) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory);
		this.genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(this.cursorFactory,
				this.placeholderDataProvider);
	}

	@Override
	public DepData createDepartment(DepData departmentData, List<AgrKeyObj> assignedWorkgroups,
			RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException {
		// There is no separate insert path; new and existing records both go through
		// AdminDepartmentWeb.save.
		return updateDepartment(departmentData, assignedWorkgroups, rightsChecker, masterDataAccessor, locale);
	}

	@Override
	public DepData updateDepartment(DepData departmentData, List<AgrKeyObj> assignedWorkgroups,
			RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException {
		AdminDepartmentWeb handler = new AdminDepartmentWeb(cursorFactory, locale, rightsChecker,
				rightsChecker.getUserName(), masterDataAccessor);
		AdminDepartmentTO to = AdminDepartmentWeb.convert(departmentData);
		// A null or empty list leaves assignedworkgroupkeys as convert set it; workgroup keys 3
		// and 5 become the int array {3, 5}.
		if (assignedWorkgroups != null && !assignedWorkgroups.isEmpty())
			to.assignedworkgroupkeys = assignedWorkgroups.stream().map(AgrKeyObj::getAgrkeyi).mapToInt(i -> i)
					.toArray();

		DepKeyObj key = handler.save(to);
		// Reloads from the database, so the caller gets the stored record rather than the object
		// it passed in.
		return getDepartment(key);
	}

	@Override
	public DepData getDepartment(DepKeyObj departmentKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
			return (DepData) dataSetLoader.load(departmentKey);
		}
	}

	@Override
	public List<AgrData> getAllWorkgroups() throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WorkgroupLoader loader = new WorkgroupLoader(sqlAccess);
			// Arrays.asList gives a fixed-size list over the loader's array, so callers cannot add
			// or remove entries.
			return Arrays.asList(loader.getAll());
		}
	}

	@Override
	public List<AgrData> getAssignedWorkgroups(DepKeyObj depKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			Query<AgrData> query = new Query<>(SQL_GET_ASSIGNED_GROUPS, AgrData.class, sqlAccess);
			query.bind(0, depKey.getDepkeyi());
			return query.list();
		}
	}

	/**
	 * Selects the workgroups linked to a department: obz rows whose obztyps is the Department
	 * assignment value and whose obzobjkeyi equals bound parameter :1, joined to agr rows on
	 * agrkeyi and sorted by agrbezc.
	 */
	private static final String SQL_GET_ASSIGNED_GROUPS = "SELECT %A"
			+ " FROM obz, %T WHERE obztyps = " + ObjectUserAssignmentEnum.Department.value
			+ " AND obzobjkeyi = :1 AND obzagrkeyi = agrkeyi" + " ORDER BY agrbezc";

	@Override
	public void deleteDepartment(DepKeyObj depKey, RightsChecker rightsChecker, IMasterDataAccessor accessor) throws ComoException {
		// The department is loaded first because handler.delete needs its project type key, so the
		// department must still exist.
		DepData depData = getDepartment(depKey);
		AdminDepartmentWeb handler = new AdminDepartmentWeb(cursorFactory, locale, rightsChecker,
				rightsChecker.getUserName(), accessor);
		handler.delete(new KtyKeyObj(depData.getDepktykeyi()), depKey);
	}

	@Override
	public IPlaceholderDataProvider getPlaceHolderDataProvider() {
		return placeholderDataProvider;
	}

	@Override
	public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
		return genericPropertiesDataProvider;
	}
}
