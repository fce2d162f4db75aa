/*
 * Imports one catalog type's department tree from its XML form, matching each element against
 * stored departments and creating, updating or deleting them through the shared data modifier. The
 * stored list is loaded once and passed down a recursive walk, and newly created departments are
 * added to it. Stamps for types and user rights are refreshed once at the end, and only if a
 * department was created or updated.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLDepartment;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DepartmentHandler extends Handler {

	private boolean updateStamp;

	public void doDepartmentsImport(CMXMLCatalogType.Departments xDepartments) throws ComoException {
		List<DepData> depDataArr = getCommon().getDataProvider().getDepartments(getCommon().getKtyKey());
		// Reset on each import so that stamps are refreshed only for changes made in this run.
		this.updateStamp = false;
		for (CMXMLDepartment xDepartment : xDepartments.getDepartment()) {
			doDepartmentImport(depDataArr, null, xDepartment);
		}
		if (updateStamp) {
			getCommon().getDataModifier().updateStamps(Arrays.asList(StampTools.STAMP_TYPES, StampTools.STAMP_USERRIGHTS));
		}
	}

	private void doDepartmentImport(List<DepData> depDataArr, DepData parentDepData, CMXMLDepartment xDepartment) throws ComoException {
		String importName = xDepartment.getImportName();
		// When the element has no import name, matching falls back to its display name, and a
		// different index is passed to find.
		int importNameIdx = 4;
		if (StringTools.isEmpty(importName)) {
			importName = xDepartment.getName();
			importNameIdx = 3;
		}
		DepData currentDepData = find(depDataArr, importNameIdx, importName);
		DepData depData;
		if (currentDepData != null) {
			// Edits a copy so that the comparison with currentDepData below can tell whether
			// anything changed.
			depData = new DepData(currentDepData);
		} else {
			depData = new DepData();
			depData.setDepktykeyi(getCommon().getKtyData().getKtykeyi());
			if (xDepartment.getImportName() != null)
				depData.setDepinac(xDepartment.getImportName());
		}
		depData.setDepbezc(xDepartment.getName());
		// Top-level departments get parent key 0; nested departments take their parent's key.
		depData.setDepdepkeyi(0);
		if (parentDepData != null) {
			depData.setDepdepkeyi(parentDepData.getDepkeyi());
		}
		if (Boolean.TRUE.equals(xDepartment.isDeleted())) {
			if (currentDepData != null) {
				Set<DepKeyObj> keys = new HashSet<DepKeyObj>();
				keys.add(currentDepData.createKeyObj());
				// collect all descendants until no new keys are found
				int size = 0;
				// Repeats passes until one adds no key, because a child may come before its parent
				// in the list. With A deleted and C (child of B) listed before B (child of A), the
				// first pass adds B, the second adds C, and the third adds nothing and stops.
				while (size != keys.size()) {
					size = keys.size();
					for (DepData dep : depDataArr) {
						if (dep.getDepdepkeyi() != 0 && keys.contains(new DepKeyObj(dep.getDepdepkeyi()))) {
							keys.add(dep.createKeyObj());
						}
					}
				}
				getCommon().getDataModifier().deleteDepartments(keys);
				logDelete("Department", depData.getDepbezc());
			}
		} else if (currentDepData == null) {
			getCommon().getDataModifier().createDepartment(depData);
			// Added to the working list so that later elements in this import can find it.
			depDataArr.add(depData);
			updateStamp = true;
			logCreate("Department", depData.getDepbezc());
		} else if (!currentDepData.equals(depData)) {
			getCommon().getDataModifier().updateDepartment(depData);
			updateStamp = true;
			logUpdate("Department", depData.getDepbezc());
		}
		// Children of an element marked deleted are not visited.
		if ((!Boolean.TRUE.equals(xDepartment.isDeleted())) && (xDepartment.getChildren() != null)) {
			for (CMXMLDepartment xChild : xDepartment.getChildren().getDepartment()) {
				doDepartmentImport(depDataArr, depData, xChild);
			}

		}

	}

}
