package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das physische Loeschen von Elementen verbietet. Voraussetzung dafür ist allerdings, daß Elemente im aktuellen Status derzeit gelöscht werden dürfen.
 * 
 * Pruefung der Rechte: - CMKAT_EXND2_ELE_DELETE && CMKAT_EXND2_ELE_DELETE im aktuellen Status
 * 
 */
public class DeleteElementPhysicallyValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Both the user flag and the status flag must be set, and there is no work or planning
        // check. Status rights are fetched unconditionally, but may can only change from true to
        // false.
        boolean may = (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_ELE_DELETE));
        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (may) {
            if (!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_ELE_DELETE)) {
                may = false;
            }
        }
        return may;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
