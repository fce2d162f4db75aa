/*
 * Declares read-only department queries that take a reference date: single and bulk lookups,
 * parent and direct-child lookups, an ancestor test, and walks over a whole subtree or up the
 * ancestor chain. Most queries come in two overloads, one of them with an isUseInheritting flag.
 */
package com.drasalor.lago.lfc.department;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.Date;
import java.util.List;

public interface IDepartmentAccessor {
	
	DepData[] getDepartments(Date referenceDate);
	
	DepData[] getDepartments(Date referenceDate, boolean isUseInheritting);
	
	/**
	 * In DepartmentAccessor this gives null for an unknown key or a department not valid on the
	 * date.
	 */
	DepData getDepartment(DepKeyObj depkey, Date referenceDate);

	DepData getDepartment(DepKeyObj depkey, Date referenceDate, boolean isUseInheritting);
	
	DepData getParentDepartment(DepKeyObj depkey, Date referenceDate);
	
	DepData getParentDepartment(DepKeyObj depkey, Date referenceDate, boolean isUseInheritting);
	
	List<DepData> getDirectSubDepartments(DepKeyObj depkey, Date referenceDate);
	
	List<DepData> getDirectSubDepartments(DepKeyObj depkey, Date referenceDate, boolean isUseInheritting);

	boolean isSubDepartment(DepKeyObj subDepartmentCandidate, DepKeyObj parentDepartment, Date referenceDate);
	
	boolean isSubDepartment(DepKeyObj subDepartmentCandidate, DepKeyObj parentDepartment, Date referenceDate, boolean isUseInheritting);

	DepData[] getDepartments(DepKeyObj[] depkeys,Date referenceDate);

	DepData[] getDepartments(DepKeyObj[] depkeys,Date referenceDate, boolean isUseInheritting);

	/**
	 * Yields the keys of the department's descendants followed by its own key, or an empty
	 * iterable, never null.
	 */
	@NonNull
	Iterable<DepKeyObj> getAllSubDepartments(DepKeyObj depKey, Date referenceDate);
	
	/**
	 * Returns the current department and its super-departments,
	 * ordered from the current department up to the topmost parent department.
	 */
	@NonNull
	Iterable<DepData> getAllSuperDepartments(@NonNull DepKeyObj depKey, boolean includeCurrent, Date referenceDate);

}
