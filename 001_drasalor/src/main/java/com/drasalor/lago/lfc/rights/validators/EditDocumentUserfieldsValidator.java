/*
 * Allows editing document user fields in a catalog that is in work or in planning when the user
 * holds CMKAT_DOC or either user-field flag. Holding the privileged flag
 * CMKAT_EXND2_DOC_EDITUSERFIELDS1 therefore also passes this check.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditDocumentUserfieldsValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!context.isCatalogInWorkOrInPlanning()) {
      return false;
    }

    // The flags are joined with short-circuit OR, so the test stops at the first flag found.
    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_DOC)
        || userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS1)
        || userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS2);
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
