/*
 * Immutable pair of a project type key and a current department key, read by the view and its data
 * providers; a null department key gives new departments parent key 0.
 */
package com.drasalor.lago.views.admin.departments;

import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class DepartmentsViewContext {
	public final KtyKeyObj projectTypeKey;
	public final DepKeyObj currentDepartmentKey;

	public DepartmentsViewContext(KtyKeyObj projectTypeKey, DepKeyObj currentDepartmentKey) {
		this.projectTypeKey = projectTypeKey;
		this.currentDepartmentKey = currentDepartmentKey;
	}
}
