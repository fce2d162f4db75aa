package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende User Stores loeschen darf.
 * 
 * Pruefung der Recht: - CMKAT_CATALOG
 * 
 */
public class DeleteStoreValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Uses the same single flag as store creation, CMKAT_CATALOG. The context and the catalog
        // status play no part.
        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CATALOG);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }   
}
