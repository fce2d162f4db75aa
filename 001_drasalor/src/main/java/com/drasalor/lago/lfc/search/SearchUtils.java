/*
 * Turns department criteria into flat SearchItemData lists for a query, where each department
 * becomes an equal-comparison item on DEP_DEPKEYI with linking items between them. A criterion's
 * intValue of -1 means all departments of the user, a positive value with aux 1 means that
 * department's direct hierarchy as the provider reports it, and any other value is a single
 * department key. The three public builders resolve these cases differently: by expanding in
 * place, by combining as sets, or by passing a flag on to the query.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SearchUtils {

	private SearchUtils() { }// noop, utility class


	/**
	 * @param departmentProvider subset of departments from this provider are added as criterias
	 * @return criterias
	 */
	public static List<SearchItemData> addSearchCriteria4(final List<SearchCriteria> searchCriterias, final IDepartmentProvider departmentProvider) {
		// Expands each criterion in input order, so duplicates across criteria are kept; the
		// provider is consulted only for the -1 and hierarchy cases, so a list of plain keys never
		// touches it.
		final List<SearchItemData> list = new ArrayList<SearchItemData>();
		if (null == searchCriterias || searchCriterias.isEmpty()) return list;
		
		for (final SearchCriteria searchCriteria : searchCriterias) {
			
			// Zero, negative values other than -1, and a positive value without aux 1 all fall to
			// the explicit branch; a criterion with no value reads as 0 there.
			if (-1 == searchCriteria.intValue()) {
				// use all departments of user
				for (final DepKeyObj depKey : departmentProvider.getDepartmentsOfUser()) {
					// operator code 50 links consecutive department criteria
					if (!list.isEmpty())
						list.add(SearchItemDataExt.create((short) 50));
					
					list.add(createIntCriteria(depKey.getDepkeyi(), EnumTables.dep.tablename, EnumFields.DEP_DEPKEYI.fieldName(), 0));
				}
			}
			else if (0 < searchCriteria.intValue() && 1 == searchCriteria.aux) {
				// use department and children
				for (final DepKeyObj depKey : departmentProvider.getDirectDepartmentHierarchy(new DepKeyObj(searchCriteria.intValue()))) {
					// The link item goes in front of every department item except the first, so n
					// departments give 2n-1 entries, e.g. three keys give key, 50, key, 50, key.
					if (!list.isEmpty())
						list.add(SearchItemDataExt.create((short) 50));
					
					list.add(createIntCriteria(depKey.getDepkeyi(), EnumTables.dep.tablename, EnumFields.DEP_DEPKEYI.fieldName(), 0));
				}
			}
			else {
				// use explicit department
				if (!list.isEmpty())
					list.add(SearchItemDataExt.create((short) 50));
					
				list.add(createIntCriteria(searchCriteria.intValue(), EnumTables.dep.tablename, EnumFields.DEP_DEPKEYI.fieldName(), 0));
			}
		}
		return list;
	}
	

	/**
	 * @param departmentProvider subset of departments from this provider are added as criterias
	 * @return criterias
	 */
	public static List<SearchItemData> addSearchCriteria3333(final List<SearchCriteria> searchCriterias, final IDepartmentProvider departmentProvider) {
		// departments collects the user's departments from -1 criteria, explicitDepartments the
		// keys from all other criteria; membership follows DepKeyObj equality.
		final Set<DepKeyObj> departments = new HashSet<DepKeyObj>();
		final Set<DepKeyObj> explicitDepartments = new HashSet<DepKeyObj>();
		
		if (null == searchCriterias || searchCriterias.isEmpty()) return new ArrayList<SearchItemData>();
		
		for (final SearchCriteria searchCriteria : searchCriterias) {
			
			if (-1 == searchCriteria.intValue()) {
				// use all departments of user
				departments.addAll(departmentProvider.getDepartmentsOfUser());
			}
			else if (0 < searchCriteria.intValue() && 1 == searchCriteria.aux) {
				// use department and children
				explicitDepartments.addAll(departmentProvider.getDirectDepartmentHierarchy(new DepKeyObj(searchCriteria.intValue())));
			}
			else {
				// use explicit department
				explicitDepartments.add(new DepKeyObj(searchCriteria.intValue()));
			}
		}
		
		// With no -1 criterion the explicit keys become the result; otherwise an explicit set cuts
		// the user's departments down to the intersection. Example: user departments {1,2,3} and
		// explicit {2,5} give {2}; only explicit {2,5} gives {2,5}; only -1 gives {1,2,3}.
		if (departments.isEmpty()) {
			departments.addAll(explicitDepartments);
		}
		if (!explicitDepartments.isEmpty()) {
			departments.retainAll(explicitDepartments);
		}
		
		final List<SearchItemData> list = new ArrayList<SearchItemData>();
		// Items follow the set's iteration order, not the input order, and each department appears
		// at most once.
		for (final DepKeyObj depKey : departments) {
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			
			list.add(createIntCriteria(depKey.getDepkeyi(), EnumTables.dep.tablename, EnumFields.DEP_DEPKEYI.fieldName(), 0));
		}			
		return list;
	}
	
	
	/**
	 * Emits one item per criterion without asking any provider; the hierarchy case is left to the
	 * query through the flags argument, and -1 is passed on as a plain key value.
	 */
	public static List<SearchItemData> addSearchCriteria(final List<SearchCriteria> searchCriterias) {
		final List<SearchItemData> list = new ArrayList<SearchItemData>();
		if (null == searchCriterias || searchCriterias.isEmpty()) return list;
		
		for (final SearchCriteria searchCriteria : searchCriterias) {
			int flags = 0;
			if (0 < searchCriteria.intValue() && 1 == searchCriteria.aux) {
				// flag 1: extend the criterion to child departments
				flags = 1;
			}
			
			if (!list.isEmpty())
				list.add(SearchItemDataExt.create((short) 50));
			
			list.add(createIntCriteria(searchCriteria.intValue(), EnumTables.dep.tablename, EnumFields.DEP_DEPKEYI.fieldName(), flags));
		}			
		return list;
	}
	
	
	/**
	 * Code 1 is the same code SearchItemOperator.equal.getStandardOperator returns, so the item
	 * compares colName for equality with value.
	 */
	public static SearchItemData createIntCriteria(final int value, final String tableName, final String colName, final int flags) {
		// operator code 1: equal
		return SearchItemDataExt.create(tableName, colName, (short) 1, value, flags);
	}
	
}
