/*
 * Allows the privileged edit of document user fields when the catalog is in work or in planning
 * and the user holds CMKAT_EXND2_DOC_EDITUSERFIELDS1. No status rights are consulted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditDocumentUserfieldsPriviledgedValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!context.isCatalogInWorkOrInPlanning()) {
      return false;
    }

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS1);
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
