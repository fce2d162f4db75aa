package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Löschen von ShopStructure verbietet. Voraussetzung dafür ist allerdings, daß ShopStructure im aktuellen Status derzeit gelöscht werden dürfen
 *
 * Pruefung der Rechte: - CMKAT_EXND3_DELETE_SHOPSTRUCTURE && aktueller Status ist in Bearbeitung
 *
 */
public class DeleteShopStructureValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Only the work status admits deletion; planning does not. Then the user's
        // CMKAT_EXND3_DELETE_SHOPSTRUCTURE flag decides, and the status rights are not consulted.
        if (!context.isCatalogInWork()) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
