package com.drasalor.lago.lfc.department;

import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.HashMap;
import java.util.Map;

public class DepartmentHierarchyHelper {
	/**
	 * Each entry is keyed by its clone's own createKeyObj(), not by the key in the given map.
	 */
	final Map<DepKeyObj, DepData> departments = new HashMap<DepKeyObj, DepData>();

	/**
	 * Creates the helper on clones of the given departments.
	 * @param departments the departments to work on
	 */
	public DepartmentHierarchyHelper(Map<DepKeyObj, DepData> departments) {
		for(DepData department : departments.values()) {
			DepData departmentClone = department.clone();
			this.departments.put(departmentClone.createKeyObj(), departmentClone);
		}
	}

	/**
	 * Fills the department hierarchy with the information from the parent departments and returns it.
	 * @return the departments with inherited information
	 */
	public Map<DepKeyObj, DepData> getInherittedDepartments() {
		// The result does not depend on iteration order. With A(5) <- B(0) <- C(0), C gets 5
		// whether or not B was filled first.
		for(DepData department : departments.values()) {
			// departments without a company take the company of the nearest parent that has one
			if(0 == department.getDepcoli()) {
				DepData parentData = this.getParent(department.createKeyObj());
				while(null != parentData && 0 == parentData.getDepcoli()) {
					parentData = this.getParent(parentData.createKeyObj());
				}
				// If no ancestor has a nonzero value, the department keeps 0.
				if(null != parentData) {
					department.setDepcoli(parentData.getDepcoli());
				}
			}
		}

		// This is the internal map itself, so later changes to it show through.
		return departments;
	}

	private boolean hasParent(DepKeyObj childKey) {
		return this.hasParent(this.departments.get(childKey));
	}

	/**
	 * False for a null child, a parent key of 0, or a parent key not in the map.
	 */
	private boolean hasParent(DepData childData) {
		if(null!=childData && 0!=childData.getDepdepkeyi() &&
			this.departments.containsKey(new DepKeyObj(childData.getDepdepkeyi()))) {
			return true;
		}
		return false;
	}
	
	private DepData getParent(DepKeyObj childKey) {
		DepData parentData = null;
		if(this.hasParent(childKey)) {
			DepData childData = this.departments.get(childKey);
			DepKeyObj parentKey = new DepKeyObj(childData.getDepdepkeyi());
			parentData = this.departments.get(parentKey);
		}
		return parentData;
	}
}
