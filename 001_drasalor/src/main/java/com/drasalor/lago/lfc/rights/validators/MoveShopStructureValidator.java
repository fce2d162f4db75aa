/*
 * Allows access only while the catalog is in work and the user rights hold both
 * CMKAT_EXND3_CREATE_SHOPSTRUCTURE and CMKAT_EXND3_DELETE_SHOPSTRUCTURE. Either flag alone is
 * refused, and status rights are not consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class MoveShopStructureValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (! context.isCatalogInWork()) return false;
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE) && userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
