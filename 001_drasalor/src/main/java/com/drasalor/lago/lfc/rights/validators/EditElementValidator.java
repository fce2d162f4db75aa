/*
 * Allows element edits when the user holds PRODUCTS1 or PRODUCTS2, the catalog is in work, and the
 * status rights hold either of those flags.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditElementValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    final boolean products1 = userRights.isPRODUCTS1();
    final boolean products2 = userRights.isPRODUCTS2();

    if (!(products1 || products2)) {
      return false;
    }

    if (!context.isCatalogInWork()) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    // The two sides need not hold the same flag: a user with PRODUCTS2 against a status with
    // PRODUCTS1 passes.
    if (!(statusRights.isPRODUCTS1() || statusRights.isPRODUCTS2())) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
