/*
 * Grants access solely on the user flag CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS, with no catalog or
 * status-rights check, unlike OpenPDFDocAnyLayoutVarValidator, which also delegates further.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class ExportPDFDocAnyLayoutVarValidator implements IAccessValidator {

	public boolean mayAccess(Rights userRights, StatusContext context) {
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS);
	}

	public String toString() {
		return this.getClass().getName();
	}

}
