package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das Loeschen von Zuordnungen zum Artikel verbietet.
 *
 * Pruefung der Rechte: - PRODUCTS1 && aktueller Status ist in Bearbeitung
 *
 */
public class DeleteArticleAssignmentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Same rule as creating elements: PRODUCTS1 on the user, the catalog in work, and
        // PRODUCTS1 again in the status rights. Each step can deny on its own.
        if (!userRights.isPRODUCTS1()) {
            return false;
        }
        if (!context.isCatalogInWork()) {
            return false;
        }

        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (!statDependentRights.isPRODUCTS1()) {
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
