/*
 * Allows privileged element edits only when PRODUCTS1 is set both in the user rights and in the
 * status rights of a catalog that is in work. Unlike EditElementValidator, PRODUCTS2 alone is not
 * enough.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditElementPriviledgedValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!userRights.isPRODUCTS1()) {
      return false;
    }

    if (!context.isCatalogInWork()) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    if (!statusRights.isPRODUCTS1()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
