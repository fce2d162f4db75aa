/*
 * Allows access only while the context reports the catalog in work and the user rights hold
 * CMKAT_EXND_EDIT_SHOPASSIGNMENTS; status rights are not consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditShopAssignmentValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		// A context whose catalog resolves to null counts as in work, so then the flag alone
		// decides.
		if (!context.isCatalogInWork()) return false;
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
