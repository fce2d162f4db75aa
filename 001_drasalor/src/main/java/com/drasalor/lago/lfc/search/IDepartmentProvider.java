package com.drasalor.lago.lfc.search;

import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.Collection;

/**
 * Supplies department hierarchies as DepKeyObj collections, for the current user or for one given
 * department.
 */
public interface IDepartmentProvider {
	// supposed to return the direct department hierarchies of the current user
	//
	Collection<DepKeyObj> getDepartmentsOfUser();
	
	// supposed to return the linked department hierarchies
	//
	Collection<DepKeyObj> getDirectDepartmentHierarchy(final DepKeyObj whichOne);
}
