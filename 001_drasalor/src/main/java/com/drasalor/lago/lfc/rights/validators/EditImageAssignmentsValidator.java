/*
 * Allows editing image assignments whenever the user rights carry CMKAT_EXND_IMG_ASSIGNMENTS.
 * Neither the catalog state nor the status rights are consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditImageAssignmentsValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_ASSIGNMENTS));
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
