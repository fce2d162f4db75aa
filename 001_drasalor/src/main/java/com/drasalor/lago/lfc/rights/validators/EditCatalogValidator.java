/*
 * Allows catalog editing whenever the user rights carry CMKAT_CATALOG. The status context is not
 * consulted, so the catalog's work state does not matter here.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditCatalogValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);

  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
