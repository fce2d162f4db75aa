/*
 * Allows editing image component content by applying a PICTCONTENT check twice. It first checks
 * the user's rights. Then, if the catalog is in work, it checks the same MutableRights set after
 * it is extended with Rights.pureUserRights and intersected with the status rights.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditImageComponentContentValidator implements IAccessValidator {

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

    // Both passes must find PICTCONTENT. A user who has it fails in the second pass when the
    // combined set loses it.
    rights.add(Rights.pureUserRights);
    rights.intersection(context.getStatusRights(Rights.allRights));

    if (!checkUserAndStatusRights(rights)) {
      return false;
    }

    return true;
  }

  boolean checkUserAndStatusRights(final Rights rights) {


    if (!rights.isPICTCONTENT()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
