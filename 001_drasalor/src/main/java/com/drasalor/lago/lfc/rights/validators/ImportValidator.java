/*
 * Grants access when the user rights hold CMKAT_DATENWWS and the catalog is in work; the flag is
 * tested first, so the catalog lookup is skipped when the flag is absent.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public final class ImportValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_DATENWWS) && context.isCatalogInWork();
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
