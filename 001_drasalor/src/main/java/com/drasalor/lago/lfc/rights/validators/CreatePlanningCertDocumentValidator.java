package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Protokollen in der Vorbereitung verbietet. Voraussetzung dafür ist allerdings, daß Protokolle im aktuellen Status angelegt werden dürfen
 *
 * Pruefung der Rechte: - CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC && aktueller Status ist in Bearbeitung oder in Vorbereitung.
 *
 */
public class CreatePlanningCertDocumentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        if (!context.isCatalogInWorkOrInPlanning()) {
            return false;
        }

        // Only the flag in the status rights decides. userRights is not read by this method, so
        // every user gets the same answer for a given status.
        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC)) {
            return true;
        }

        return false;
    }
}
