package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das Anlegen von Komponenten verbietet. Voraussetzung dafür ist allerdings, daß Komponenten im aktuellen Status derzeit angelegt werden dürfen.
 *
 * Pruefung der Rechte: - PRODUCTS1 && aktueller Status ist in Bearbeitung || - LAYOUT && aktueller Status ist in Bearbeitung || - PICTCONTENT && aktueller Status ist in Bearbeitung
 *
 */
public class CreateComponentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The user needs at least one of PRODUCTS1, LAYOUT or PICTCONTENT. The status rights are
        // checked separately, so the user and the status need not share the same flag.
        if ((!userRights.isPRODUCTS1()) && (!userRights.isLAYOUT()) && (!userRights.isPICTCONTENT())) {
            return false;
        }
        if (!context.isCatalogInWork()) {
            return false;
        }

        // Status rights are fetched only after the user and work checks pass. A status lacking all
        // three flags denies the request.
        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if ((!statDependentRights.isPRODUCTS1()) && (!statDependentRights.isLAYOUT())
                && (!statDependentRights.isPICTCONTENT())) {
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
