package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das Anlegen von Elementen verbietet. Voraussetzung dafür ist allerdings, daß Elementen im aktuellen Status derzeit angelegt werden dürfen.
 *
 * Pruefung der Rechte: - PRODUCTS1 && aktueller Status ist in Bearbeitung
 *
 */
public class CreateElementValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // PRODUCTS1 must be set on the user and again in the status rights. The catalog must also
        // be in work; planning alone is not enough here.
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
