/*
 * Allows a component correction edit only when CMKAT_EXND2_EDIT_KOM_CORRECTION is present in three
 * rights sets: the user's rights, the KVT rights, and the status rights of a catalog that is in
 * work. The checks stop at the first set that lacks the flag.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditComponentCorrectionValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_EDIT_KOM_CORRECTION)) {
      return false;
    }

    // The KVT rights come from the context and are requested with Rights.allRights, like the
    // status rights below. They are tested before the catalog state.
    final Rights kvtRights = context.getKvtRights(Rights.allRights);

    if (!kvtRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_EDIT_KOM_CORRECTION)) {
      return false;
    }

    if (!context.isCatalogInWork()) {
      return false;
    }

    final Rights statusRights = context.getStatusRights(Rights.allRights);

    if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_EDIT_KOM_CORRECTION)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
