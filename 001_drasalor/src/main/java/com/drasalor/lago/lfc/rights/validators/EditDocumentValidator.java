/*
 * Allows editing a document when the catalog is in work or in planning and CMKAT_DOC is set in
 * both the user rights and the catalog status rights.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditDocumentValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    // The catalog state is tested before any rights, whereas the article and element validators
    // test user rights first. The result is the same either way.
    if (!context.isCatalogInWorkOrInPlanning()) {
      return false;
    }

    if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_DOC)) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_DOC)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
