/*
 * Grants access purely on the CMKAT_CATALOG user flag; catalog state and status rights are
 * ignored, so every StatusContext, including the neutral one, gives the same answer.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditStoreValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
