/*
 * Allows access only while the context reports the catalog in work and the user rights hold
 * CMKAT_EXND_EDIT_SHOPSTRUCTURE; status rights are not consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditShopStructureValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		// The catalog check runs first, so the flag is read only for a catalog in work or for no
		// catalog.
		if (! context.isCatalogInWork()) return false;
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_SHOPSTRUCTURE);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
