package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Korrekturen auf beliebige Ziellayoutvarianten verbietet. Voraussetzung ist die Moeglichkeit zum grundsaetzlichen Erzeugen von Korrekturdokumenten auf das Ziellayout.
 * 
 * Pruefung der Rechte:
 * - CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS
 * 
 */
public class CreateCorrAnyLayoutVarValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // This flag only narrows access. Every rule of the standard-variant check must still hold,
        // so any change to that validator also changes this result.
        if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS)) {
            return false;
        }
        return Validators.createCorrStdLayoutVar.mayAccess(userRights, context);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
