/*
 * Requires isLAYOUT_PLANNING() on the user rights, then a catalog in work, then
 * isLAYOUT_PLANNING() on the status rights, which default to Rights.allRights. Each check stops at
 * the first failure, so the catalog lookup follows the cheap user test.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class LayoutPlanningValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (!userRights.isLAYOUT_PLANNING()) {
			return false;
		}
		if (!context.isCatalogInWork()) {
			return false;
		}
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!statusRights.isLAYOUT_PLANNING()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
