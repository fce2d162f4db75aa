/*
 * Decides access in two passes over one MutableRights. It first builds it from Rights.allRights,
 * calls intersection with the user rights, and requires isTEXTE(). Only then does it require a
 * catalog in work. Next it adds Rights.pureUserRights, calls intersection with the status rights,
 * and requires isTEXTE() again.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditTextComponentContentValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		MutableRights rights = new MutableRights(Rights.allRights);
		rights.intersection(userRights);
		if (!checkUserAndStatusRights(rights)) {
			return false;
		}
		if (! context.isCatalogInWork()) {
			return false;
		}
		rights.add(Rights.pureUserRights);
		// When the context holds no status rights, the intersection uses Rights.allRights.
		rights.intersection(context.getStatusRights(Rights.allRights));
		if (!checkUserAndStatusRights(rights)) {
			return false;
		}
		return true;
	}

	boolean checkUserAndStatusRights(Rights rights) {
		return rights.isTEXTE();
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
