/*
 * Grants access when the given rights carry CMKAT_EXND3_PRICE2 or CMKAT_EXND3_PRICE1, so it admits
 * every rights set that EditPricePriviledgedValidator admits.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditPriceValidator extends AbstractStatusContextValidator {

	@Override
	protected boolean mayAccess(Rights rights) {
		return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PRICE2)
				|| rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PRICE1);
	}

}
