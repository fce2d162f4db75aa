/*
 * Allows access only for a catalog in work or in planning. It then asks RightsChecker.hasRight,
 * with both user and status rights, for CMKAT_LAYOUT and then CMKAT_EXND_LAYOUT_PLANNING; either
 * acceptance suffices. Status rights default to Rights.allRights when the context holds none.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class LockDocumentValidator implements IAccessValidator {

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context) {
		if (!context.isCatalogInWorkOrInPlanning()) return false;
		Rights statusRights = context.getStatusRights(Rights.allRights);
		if (RightsChecker.hasRight(userRights, statusRights, RightsFlagEnum.CMKAT_LAYOUT)) return true;
		if (RightsChecker.hasRight(userRights, statusRights, RightsFlagEnum.CMKAT_EXND_LAYOUT_PLANNING)) return true;
		return false;
	}

}
