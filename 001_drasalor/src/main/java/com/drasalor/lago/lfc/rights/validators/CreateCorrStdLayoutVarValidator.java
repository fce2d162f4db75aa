package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Korrekturen auf das Standardlayoutvarianten verbietet.
 * 
 * Pruefung der Rechte:
 * - CMKAT_KORREKTUR und Status in Korrektur oder
 * - CMKAT_CORR_SUPERVISOR und Status in Korrektur
 * 
 */
public class CreateCorrStdLayoutVarValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Either CMKAT_KORREKTUR or CMKAT_CORR_SUPERVISOR on the user passes this step.
        if ((!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_KORREKTUR))
                && (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_CORR_SUPERVISOR))) {
            return false;
        }

        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        // In the status rights only CMKAT_KORREKTUR is consulted, so a supervisor is denied
        // whenever the status lacks it.
        if ((!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_KORREKTUR))) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
