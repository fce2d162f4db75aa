/*
 * Allows editing a document component's layout in a catalog that is in work, based on pairs of
 * user and status flags. A user with LAYOUT passes when the status holds LAYOUT or TEXTER_LAYOUT.
 * A user with TEXTE or PICTCONTENT passes only when the status holds TEXTER_LAYOUT.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

public class EditDocumentComponentLayoutValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!context.isCatalogInWork()) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    if (userRights.isLAYOUT() && statusRights.isLAYOUT()) {
      return true;
    }

    if (userRights.isLAYOUT() && statusRights.isTEXTER_LAYOUT()) {
      return true;
    }

    if (userRights.isTEXTE() && statusRights.isTEXTER_LAYOUT()) {
      return true;
    }

    if (userRights.isPICTCONTENT() && statusRights.isTEXTER_LAYOUT()) {
      return true;
    }

    // Example: a user with TEXTE against a status holding LAYOUT only matches no pair and is
    // refused.
    return false;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
