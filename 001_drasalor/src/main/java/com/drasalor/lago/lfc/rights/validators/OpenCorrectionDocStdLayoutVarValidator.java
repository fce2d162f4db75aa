/*
 * Allows access when the user rights hold CMKAT_EXND_OPEN_CORRECTION_DOC or
 * CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS and the status rights, defaulting to Rights.allRights, hold
 * CMKAT_EXND_OPEN_CORRECTION_DOC. Catalog state is not checked.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class OpenCorrectionDocStdLayoutVarValidator implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC)) && !(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS))) {
			return false;
		}
		// The status side accepts only CMKAT_EXND_OPEN_CORRECTION_DOC, so status rights carrying
		// just CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS refuse.
		if (!(statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC))) {
			return false;
		}
		return true;
	}

	public String toString() {
		return this.getClass().getName();
	}

}
