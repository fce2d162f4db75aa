/*
 * Requires a catalog in work or in planning. A workflow flag, CMKAT_WORKFLOW or
 * CMKAT_EXND_WORKFLOW_PRIV, must be set on the user rights, and also on the status rights whenever
 * the context holds them.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class HasWorkflowOrWorkflowPriviledged implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (!context.isCatalogInWorkOrInPlanning()) return false;
		boolean userAccessWorkflow = userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_WORKFLOW) || userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
		// Passing null as the default makes missing status rights detectable; that case counts as
		// allowing.
		Rights statusRights = context.getStatusRights(null);
		boolean statusAccessWorkflow;
		if (null == statusRights) {
			statusAccessWorkflow = true;
		}
		else {
			statusAccessWorkflow = statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_WORKFLOW) || statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
		}
		return userAccessWorkflow && statusAccessWorkflow;
	}

	public String toString() {
		return this.getClass().getName();
	}

}
