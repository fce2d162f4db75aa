/*
 * Allows privileged component edits by running one rule twice: first on the user's rights, then,
 * once the catalog is in work, on a set combined with the catalog status rights. A single
 * MutableRights instance carries the set from the first pass into the second.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditComponentPrivilegedValidator implements IAccessValidator {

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

    // The second pass reuses the same set: it adds Rights.pureUserRights and then intersects with
    // the status rights, so the status side must supply the needed flags as well.
    rights.add(Rights.pureUserRights);
    rights.intersection(context.getStatusRights(Rights.allRights));

    if (!checkUserAndStatusRights(rights)) {
      return false;
    }

    return true;
  }

  /**
   * Requires PRODUCTS1 plus at least one of LAYOUT, TEXTE or PICTCONTENT. For example, PRODUCTS1
   * with TEXTE passes, while PRODUCTS1 alone or LAYOUT alone fails.
   */
  boolean checkUserAndStatusRights(final Rights rights) {

    if (!rights.isPRODUCTS1()) {
      return false;
    }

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
