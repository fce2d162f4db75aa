/*
 * Contract for department persistence used by the edit models and by DepartmentsView.delete. It
 * covers creating, updating, reading and deleting departments, listing all workgroups and those
 * assigned to one department, and reaching the placeholder and generic property providers.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.List;
import java.util.Locale;

public interface IEditDepartmentsDataProvider {
	/**
	 * In EditDepartmentsDataProviderLFC, create and update share one save path and return the
	 * department reloaded after saving, not the argument.
	 */
	DepData createDepartment(DepData departmentData, List<AgrKeyObj> assignedWorkgroups, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException;

	DepData updateDepartment(DepData departmentData, List<AgrKeyObj> assignedWorkgroups, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException;

	DepData getDepartment(DepKeyObj departmentKey) throws ComoException;

	List<AgrData> getAllWorkgroups() throws ComoException;

	List<AgrData> getAssignedWorkgroups(DepKeyObj depKey) throws ComoException;

	/**
	 * The rights checker's user name is passed to the handler that performs the delete.
	 */
	void deleteDepartment(DepKeyObj depKey, RightsChecker rightsChecker, IMasterDataAccessor accessor)
			throws ComoException;

	/**
	 * EditDepartmentsDataProviderLFC returns the same instance on every call, built over its
	 * cursor factory.
	 */
	IPlaceholderDataProvider getPlaceHolderDataProvider();

	IGenericPropertiesDataProvider getGenericPropertiesDataProvider();
}
