package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das Bearbeiten von privilegierten Artikeln verbietet.
 *
 * Pruefung der Rechte: - ARTIKEL1 && aktueller Status ist in Bearbeitung
 *
 */
public class EditArticlePriviledgedValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        if (!userRights.isARTIKEL1()) {
            return false;							// Rest kommt erst dran, wenn User ueber ARTIKEL1 verfuegt
        }
        // ARTIKEL1 must be set on the user and in the status rights, and the catalog must be in
        // work. Planning is not enough.
        if (!context.isCatalogInWork()) {
            return false;
        }

        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (!statDependentRights.isARTIKEL1()) {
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
