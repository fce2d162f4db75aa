/*
 * Requires at least one of CMKAT_LAYOUT, CMKAT_TEXTE, CMKAT_PICTCONTENT or CMKAT_EKFORMAT on the
 * user rights, and at least one of the same four on the status rights, which default to
 * Rights.allRights. Catalog state is not checked.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class SetCorrDoneValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (!(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT))
				&& !(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE))
				&& !(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT))
				&& !(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EKFORMAT))
		) {
			return false;
		}
		// The two sides need not share a flag: a user with only CMKAT_LAYOUT and status rights
		// with only CMKAT_TEXTE returns true.
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!(statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT))
				&& !(statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE))
				&& !(statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT))
				&& !(statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EKFORMAT))
		) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
