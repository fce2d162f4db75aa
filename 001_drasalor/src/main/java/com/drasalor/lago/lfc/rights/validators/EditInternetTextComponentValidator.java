/*
 * Allows editing internet text components by applying an INTERNET_TEXTE check twice. It first
 * checks the user's rights. Then, if the catalog is in work, it checks the MutableRights set after
 * it is extended with Rights.pureUserRights and intersected with the status rights.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditInternetTextComponentValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    final MutableRights rights = new MutableRights(Rights.allRights);
    rights.intersection(userRights);

    if (!checkUserAndStatusRights(rights)) {
      return false;
    }

    if (!context.isCatalogInWork()) {
      return false;
    }

    rights.add(Rights.pureUserRights);
    rights.intersection(context.getStatusRights(Rights.allRights));

    if (!checkUserAndStatusRights(rights)) {
      return false;
    }

    return true;
  }

  boolean checkUserAndStatusRights(final Rights rights) {

    // A single flag decides; no other text or layout flag can stand in for INTERNET_TEXTE.
    return rights.isINTERNET_TEXTE();
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
