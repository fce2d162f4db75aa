/*
 * Allows editing an article when three things hold: the user has ARTIKEL1 or ARTIKEL2, the catalog
 * is in work, and the catalog status rights also hold one of those two flags. The checks stop at
 * the first failure.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditArticleValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    final boolean artikel1 = userRights.isARTIKEL1();
    final boolean artikel2 = userRights.isARTIKEL2();

    if (!(artikel1 || artikel2)) {
      return false;
    }

    if (!context.isCatalogInWork()) {
      return false;
    }

    // The status rights are fetched with Rights.allRights as the argument, and only after the
    // in-work check has passed.
    final Rights statusRights = context.getStatusRights(Rights.allRights);

    if (!(statusRights.isARTIKEL1() || statusRights.isARTIKEL2())) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
