/*
 * Grants access only when the given rights carry CMKAT_EXND3_PRICE1; EditPriceValidator also
 * accepts CMKAT_EXND3_PRICE2.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditPricePriviledgedValidator extends
		AbstractStatusContextValidator {

	@Override
	protected boolean mayAccess(Rights rights) {
		return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PRICE1);
	}

}
