/*
 * Grants access by the same user and status test as OpenCorrectionDocStdLayoutVarValidator. When
 * that fails, it returns whatever the validator held in Validators.editElementCorrection answers
 * for the same arguments.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public final class OpenElementCorrDocValidator implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if ((userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC)) || (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS))) {
			if ((statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC))) {
				return true;
			}
		}
		// Reached when the user flags or the status flag are missing; the fallback alone then
		// decides.
		return Validators.editElementCorrection.mayAccess(userRights, context);
	}

	public String toString() {
		return this.getClass().getName();
	}

}
