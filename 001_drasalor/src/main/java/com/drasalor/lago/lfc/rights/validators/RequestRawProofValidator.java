/*
 * Requires CMKAT_EXND_RAWPROOF on the user rights, then a catalog in work, then
 * CMKAT_EXND_RAWPROOF on the status rights, which default to Rights.allRights. The checks stop at
 * the first failure.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

class RequestRawProofValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_RAWPROOF)) {
			return false;
		}
		if (!context.isCatalogInWork()) {
			return false;
		}
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_RAWPROOF)) {
			return false;
		}
		return true;
	}

}
