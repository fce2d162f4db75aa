/*
 * Grants access when one of CMKAT_QUALITY_CHECK, CMKAT_LAYOUT, CMKAT_TEXTE or CMKAT_PICTCONTENT is
 * set on both the user rights and the status rights, which default to Rights.allRights. An
 * instance built with dokAlreadyOpened true refuses every call.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class OpenDocumentInLayoutAppValidator implements IAccessValidator {

	/**
	 * Set once by the package-private constructor; when true, mayAccess returns false without
	 * reading rights or context.
	 */
	private final boolean dokAlreadyOpened;

	OpenDocumentInLayoutAppValidator(boolean dokAlreadyOpened) {
		this.dokAlreadyOpened = dokAlreadyOpened;
	}

	public boolean mayAccess(Rights userRights, StatusContext context) {
		return dokAlreadyOpened ? false : mayAccessUnlocked(userRights, context);
	}

	private boolean mayAccessUnlocked(Rights userRights, StatusContext context) {
		Rights statusRights = context.getStatusRights(Rights.allRights);
		// Each test needs the same flag on both sides. User CMKAT_TEXTE with status CMKAT_TEXTE
		// passes at the third test, while user CMKAT_LAYOUT with status only CMKAT_TEXTE fails all
		// four.
		if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_QUALITY_CHECK) && statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_QUALITY_CHECK)) {
			return true;
		}
		if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT) && statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT)) {
			return true;
		}
		if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE) && statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE)) {
			return true;
		}
		if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT) && statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT)) {
			return true;
		}
		return false;
	}

	public String toString() {
		return this.getClass().getName();
	}

}
