/*
 * Answers date-dependent questions about a department hierarchy held in two maps keyed by
 * department key, one with inherited values filled in and one without. Each query picks its map
 * through the boolean flag, and each overload without the flag passes true. A department counts
 * only while isValid accepts it for the reference date, and its parent link is the parent key
 * number, with 0 marking a root. getAllSubDepartments rebuilds a tree of DataHierarchyTreeNode
 * objects on every call, and getDepartments(Date, boolean) uses it to collect everything below the
 * valid roots.
 */
package com.drasalor.lago.lfc.department;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DepartmentAccessor implements IDepartmentAccessor{

	private final Map<DepKeyObj, DepData> departments;
	private final Map<DepKeyObj, DepData> departmentsWithoutInheritance;

	/**
	 * Both maps are stored as given, not copied, so later changes to them show in every query.
	 */
	public DepartmentAccessor(Map<DepKeyObj, DepData> departments, Map<DepKeyObj, DepData> departmentsWithoutInheritting) {
		this.departments = departments;
		this.departmentsWithoutInheritance = departmentsWithoutInheritting;
	}

	@Override
	public DepData[] getDepartments(final Date referenceDate) {
		return getDepartments(referenceDate,true);
	}

	@Override
	public DepData[] getDepartments(final Date referenceDate,boolean isUseInheritting) {
		Map<DepKeyObj, DepData> targetMap = isUseInheritting?departments:departmentsWithoutInheritance;
		final Set<DepData> validDepartments = new HashSet<DepData>();
		for(final DepKeyObj depKeyObj: targetMap.keySet()){
			final DepData depData = targetMap.get(depKeyObj);
			// Only valid roots start a walk, so a department whose chain reaches no valid root is
			// left out; the sub-department keys also include the root's own key and are looked up
			// again in the selected map.
			if (0 == depData.getDepdepkeyi() && isValid(depData, referenceDate)) {
				validDepartments.add(depData);

				for (final DepKeyObj validDepKey : getAllSubDepartments(depKeyObj, referenceDate)) {
					validDepartments.add(getDepartment(validDepKey,referenceDate,isUseInheritting));
				}
			}

		}
		// The HashSet drops duplicates, so the array order is not fixed.
		return validDepartments.toArray(new DepData[validDepartments.size()]);
	}

	@Override
	public DepData getDepartment(DepKeyObj depkey, Date referenceDate) {
		return getDepartment(depkey,referenceDate, true);
	}

	@Override
	@Nullable
	public DepData getDepartment(DepKeyObj depkey, Date referenceDate,boolean isUseInheritting) {
		Map<DepKeyObj, DepData> targetMap = isUseInheritting?departments:departmentsWithoutInheritance;
		DepData depData = targetMap.get(depkey);
		// A missing key and a department not valid on the date both give null.
		if(!isValid(depData, referenceDate)){
			depData = null;
		}
		return depData;
	}

	@Override
	public DepData getParentDepartment(DepKeyObj depkey, Date referenceDate) {
		return getParentDepartment(depkey,referenceDate, true);
	}

	@Override
	public DepData getParentDepartment(DepKeyObj depkey, Date referenceDate, boolean isUseInheritting) {
		DepData parentDepartment = null;
		Map<DepKeyObj, DepData> targetMap = isUseInheritting?departments:departmentsWithoutInheritance;
		if(targetMap.containsKey(depkey)){
			DepData depData = targetMap.get(depkey);
			// A root (parent key 0) has no parent, and a parent that is not valid on the date also
			// gives null.
			if(isValid(depData, referenceDate) && 0 != depData.getDepdepkeyi()){
				parentDepartment = targetMap.get(new DepKeyObj(depData.getDepdepkeyi()));
				if(!isValid(parentDepartment, referenceDate)){
					parentDepartment = null;
				}
			}
		}
		return parentDepartment;
	}

	@Override
	public DepData[] getDepartments(DepKeyObj[] depkeys,Date referenceDate) {
		return getDepartments(depkeys,referenceDate, true);
	}

	@Override
	public DepData[] getDepartments(DepKeyObj[] depkeys,Date referenceDate, boolean isUseInheritting) {
		Map<DepKeyObj, DepData> targetMap = isUseInheritting?departments:departmentsWithoutInheritance;
		List<DepData> retList = new ArrayList<DepData>();
		for(DepKeyObj depKeyObj: depkeys){
			DepData depData;
			// Missing or invalid keys are skipped, so the result can be shorter than depkeys but
			// keeps their input order.
			if(targetMap.containsKey(depKeyObj) && null != (depData = targetMap.get(depKeyObj)) ){
				if(isValid(depData, referenceDate)){
					retList.add(depData);
				}
			}
		}
		return retList.toArray(new DepData[0]);
	}

	@Override
	public List<DepData> getDirectSubDepartments(final DepKeyObj depkey, final Date referenceDate) {
		return getDirectSubDepartments(depkey,referenceDate, true);
	}

	@Override
	public List<DepData> getDirectSubDepartments(final DepKeyObj depkey, final Date referenceDate, final boolean isUseInheritting){
		Map<DepKeyObj, DepData> targetMap = isUseInheritting?departments:departmentsWithoutInheritance;
		return Lists.filter(targetMap.values(),new Predicate<DepData>(){
			@Override
			public boolean apply(DepData element) {
				// Only parent key numbers are compared; the department named by depkey is not
				// itself checked for existence or validity.
				return (element.getDepdepkeyi() == depkey.getDepkeyi()) && isValid(element, referenceDate);
			}
		});
	}

	@Override
	public Iterable<DepKeyObj> getAllSubDepartments(DepKeyObj depKey, Date referenceDate){
		// The start department is checked in the inheriting map, while the tree below is always
		// built from the non-inheriting map, whatever the callers' flag.
		if(null==getDepartment(depKey,referenceDate)){
			 return Collections.emptyList();
		}
		Map<Integer, DataHierarchyTreeNode<DepData, DepKeyObj>>map = new HashMap<Integer,DataHierarchyTreeNode<DepData, DepKeyObj>>();
		// Working on a copy lets the loop remove entries without touching the field.
		HashMap<DepKeyObj, DepData> processingMap = new HashMap<DepKeyObj, DepData>(departmentsWithoutInheritance);
		// Build the tree bottom-up: attach each department to its parent node, creating missing parents on the way
		while(!processingMap.isEmpty()) {
			Iterator<DepKeyObj> iterator = processingMap.keySet().iterator();
			DepKeyObj key = iterator.next();
			DepData data = processingMap.remove(key);
			if(!isValid(data,referenceDate))continue;
			DataHierarchyTreeNode<DepData, DepKeyObj> dtn = new DataHierarchyTreeNode<DepData, DepKeyObj>(data, new DepComparator());
			map.put(key.getDepkeyi(), dtn);

			// Example: with 1 a root, 2 under 1 and 3 under 2, picking 3 first creates node 3,
			// takes 2 out of processingMap as its parent, then does the same with 1; the climb
			// stops at 1 because its parent key is 0.
			while(data.getDepdepkeyi() !=0){
				DataHierarchyTreeNode<DepData, DepKeyObj> parentNode;
				if( (parentNode = map.get(dtn.getKey().getDepdepkeyi()))!=null){
					parentNode.addChild(dtn);
					break;
				}else{
					// Removing the parent here keeps it from being processed twice; a parent found
					// in neither map was missing or invalid, so the climb stops and the chain
					// below stays detached.
					data = processingMap.remove(new DepKeyObj(data.getDepdepkeyi()));
					if( data !=null && isValid(data,referenceDate)){
						parentNode = new DataHierarchyTreeNode<DepData, DepKeyObj>(data,new DepComparator());
						parentNode.addChild(dtn);
						map.put(data.getDepkeyi(), parentNode);
						dtn = parentNode;
					}else{
						break;
					}
				}
			}
		}

		DataHierarchyTreeNode<DepData, DepKeyObj> depTreeNode = map.get(depKey.getDepkeyi());
		// The node iterates its descendants' keys before its own, for example 3, 2, 1 for
		// department 1 above.
		return (depTreeNode!=null)?depTreeNode:Collections.<DepKeyObj>emptyList();
	}


	@Override
	public boolean isSubDepartment(final DepKeyObj subDepartmentCandidate, final DepKeyObj parentDepartment, final Date referenceDate) {
		return isSubDepartment( subDepartmentCandidate,  parentDepartment,  referenceDate, true);
	}

	@Override
	public boolean isSubDepartment(final DepKeyObj subDepartmentCandidate, final DepKeyObj parentDepartment, final Date referenceDate, final boolean isUseInheritting) {
		SafeGuard.notNull(subDepartmentCandidate, "The sub department candidate key must not be null!");
		SafeGuard.notNull(parentDepartment, "The parent department key must not be null!");

		// A department counts as its own sub-department.
		if (subDepartmentCandidate.equals(parentDepartment)) {
			return true;
		}

		DepData parentOfSub = getParentDepartment(subDepartmentCandidate, referenceDate, isUseInheritting);
		// The climb ends when the parent lookup gives null, that is at a root or at a missing or
		// invalid ancestor.
		while(null != parentOfSub) {
			if (parentOfSub.createKeyObj().equals(parentDepartment)) {
				return true;
			} else {
				// Next round, we consider the next parent.
				parentOfSub = getParentDepartment(parentOfSub.createKeyObj(), referenceDate, isUseInheritting);
			}
		}
		return false;
	}

	@Override
	public Iterable<DepData> getAllSuperDepartments(final DepKeyObj depKey, boolean includeCurrent, Date referenceDate) {
		final List<DepData> ret = new LinkedList<DepData>();
		// A start department that is not valid on the date yields an empty list.
		DepData d = getDepartment(depKey,referenceDate);
		if(includeCurrent && null!=d) ret.add(d);
		while(d!=null){
			// The parents come from the inheriting map, like the start department.
			d = getParentDepartment(d.createKeyObj(), referenceDate, true);
			if(d!=null) ret.add(d);
		}
		return ret;
	}

	private boolean isValid(DepData depData, final Date referenceDate) {
	// Valid means present and either no reference date, a default date on either side, or a
	// reference date strictly before depvtod, so on the depvtod date itself the department no
	// longer counts.
	return (
		null != depData
		&& (null == referenceDate || CMDate.isDefaultDate(depData.getDepvtod()) || CMDate.isDefaultDate(referenceDate) || referenceDate.before(depData.getDepvtod()))
		);
	}

	private static class DepComparator implements Comparator<DepData>{
		@Override
		public int compare(DepData o1, DepData o2) {
			// The TreeSet in each node uses this order, so two children with the same key number
			// count as one.
			return o1.getDepkeyi() - o2.getDepkeyi();
		}
	}

}
