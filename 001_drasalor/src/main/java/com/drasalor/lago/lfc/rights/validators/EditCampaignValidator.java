/*
 * Allows campaign editing whenever the user rights carry CMKAT_CATALOG, without reading the
 * context. It applies the same rule as EditCatalogValidator.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditCampaignValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);

  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
