/*
 * Allows editing a catalog variant when the user holds CMKAT_CATALOG and the catalog is in work or
 * in planning.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditCatalogVariantValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    //user must have catalog rights
    if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG)) {
      return false;
    }

    // Unlike the component and element validators, a catalog that is still in planning also
    // qualifies here, not only one in work.
    if (!context.isCatalogInWorkOrInPlanning()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
