/*
 * Grants access purely on the user flag CMKAT_EXND_IMG_ORDER; catalog state and status rights play
 * no part, so the neutral context works too.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class OrderImageValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_ORDER);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
