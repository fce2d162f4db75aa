package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das logische Löschen von Elementen verbietet. Voraussetzung dafür ist allerdings, daß Elemente im aktuellen Status derzeit gelöscht werden dürfen.
 *
 * Pruefung der Rechte: - CMKAT_EXND3_ELE_DELETE_LOGIC && CMKAT_EXND3_ELE_DELETE_LOGIC im aktuellen Status
 *
 */
public class DeleteUnplacedElementLogicallyValidator implements IAccessValidator {

    /** {@inheritDoc} 
     * Die Statusrechte werden nur geprueft, wenn der Benutzer das Recht selbst besitzt. */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Unlike logical article deletion, there is no work-status gate. Only the flag on the user
        // and in the status rights is checked, and placed-element deletion builds on this result.
        if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ELE_DELETE_LOGIC)) {
            return false;
        }

        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ELE_DELETE_LOGIC)) {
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
