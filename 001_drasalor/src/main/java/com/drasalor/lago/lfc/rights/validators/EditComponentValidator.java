/*
 * Allows component edits by applying one rule twice: first to the user's rights, then, if the
 * catalog is in work, to the same MutableRights set after it is extended with
 * Rights.pureUserRights and intersected with the status rights.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditComponentValidator implements IAccessValidator {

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

  /**
   * Any one of LAYOUT, TEXTE or PICTCONTENT is enough. Unlike the privileged variant, PRODUCTS1 is
   * not required, so TEXTE alone passes.
   */
  boolean checkUserAndStatusRights(final Rights rights) {

    if (!(rights.isLAYOUT() || (rights.isTEXTE() || rights.isPICTCONTENT()))) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
