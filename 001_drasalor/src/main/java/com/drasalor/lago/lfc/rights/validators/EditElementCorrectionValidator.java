/*
 * Allows editing an element correction when the user holds CMKAT_KORREKTUR or
 * CMKAT_CORR_SUPERVISOR and the status rights hold CMKAT_KORREKTUR. The catalog work state is not
 * checked.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditElementCorrectionValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_KORREKTUR)
        || userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CORR_SUPERVISOR))) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    // The supervisor flag does not count on the status side; only CMKAT_KORREKTUR is accepted
    // there.
    if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_KORREKTUR)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
