package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende User Bilder loeschen darf.
 * 
 * Pruefung der Recht: - CMKAT_EXND_IMG_DELETION
 * 
 */
public class DeleteImageValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The context is not read. Only the user's CMKAT_EXND_IMG_DELETION flag decides, in any
        // catalog status.
        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_IMG_DELETION);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
