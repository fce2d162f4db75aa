/*
 * Decides on the status rights alone, requiring isPROMO_SEND(). The user rights are ignored, and a
 * context without status rights falls back to Rights.allRights, which then decides.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class SendProjectToPromoValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!statusRights.isPROMO_SEND()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
