/*
 * Allows editing image previews whenever the user rights carry CMKAT_EXND_EDIT_PREVIEWS. The
 * status context is never read, so the catalog state cannot refuse access.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditImagePreviewValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_PREVIEWS);
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
