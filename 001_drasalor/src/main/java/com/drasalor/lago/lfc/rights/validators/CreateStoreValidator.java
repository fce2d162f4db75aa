package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende User Stores anlegen darf.
 * 
 * Pruefung der Recht: - CMKAT_CATALOG
 * 
 */
public class CreateStoreValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The context is not read, so the result depends only on the user's CMKAT_CATALOG flag,
        // whatever the catalog status.
        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }

}
