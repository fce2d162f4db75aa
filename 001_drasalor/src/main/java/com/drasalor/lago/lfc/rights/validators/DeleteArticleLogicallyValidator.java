package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das logische Löschen von Artikeln verbietet. Voraussetzung dafür ist allerdings, daß Artikel im aktuellen Status derzeit gelöscht werden dürfen.
 * 
 * Pruefung der Rechte: - CMKAT_EXND3_ART_DELETE_LOGIC && aktueller Status ist in Bearbeitung
 * 
 */
public class DeleteArticleLogicallyValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The same flag is checked twice, first on the user and then in the status rights, with
        // the work check in between. Status rights are fetched only when the first two checks
        // pass.
        if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ART_DELETE_LOGIC)) {
            return false;
        }
        if (!context.isCatalogInWork()) {
            return false;
        }

        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ART_DELETE_LOGIC)) {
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
