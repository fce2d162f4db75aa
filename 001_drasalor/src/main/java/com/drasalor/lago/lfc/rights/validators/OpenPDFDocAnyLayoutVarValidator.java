/*
 * Requires the user flag CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS and then the answer of the validator
 * in Validators.openCorrectionDocStdLayoutVar. Because of &&, that delegate runs only when the
 * flag is set.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class OpenPDFDocAnyLayoutVarValidator implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS) && Validators.openCorrectionDocStdLayoutVar.mayAccess(userRights, context);
	}

	public String toString() {
		return this.getClass().getName();
	}

}
