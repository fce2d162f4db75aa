/*
 * Grants access when the user rights hold CMKAT_WORKFLOW or CMKAT_EXND_WORKFLOW_PRIV. Unlike
 * HasWorkflowOrWorkflowPriviledged, it checks neither catalog state nor status rights.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditWorkgroupValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_WORKFLOW)
			|| userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
