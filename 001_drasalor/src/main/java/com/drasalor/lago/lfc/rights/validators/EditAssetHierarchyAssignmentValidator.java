/*
 * Allows editing asset hierarchy assignments for users with either
 * CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT or CMKAT_BILDADMIN. The context is never read, so the
 * catalog state cannot block access.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class EditAssetHierarchyAssignmentValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context) {

    return (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT)
        || (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_BILDADMIN)));

  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
