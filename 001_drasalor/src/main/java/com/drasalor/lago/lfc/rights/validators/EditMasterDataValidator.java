/*
 * Allows editing master data whenever the user rights carry CMKAT_ADMIN_STAMM. The status context
 * argument is not read.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditMasterDataValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_STAMM);
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
