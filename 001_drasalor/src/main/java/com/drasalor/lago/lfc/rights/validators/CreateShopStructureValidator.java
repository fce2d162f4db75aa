package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Shop Structure verbietet. Voraussetzung dafür ist allerdings, daß ShopStructure im aktuellen Status derzeit angelegt werden dürfen.
 *
 * Pruefung der Rechte: - CMKAT_EXND3_CREATE_SHOPSTRUCTURE && aktueller Status ist in Bearbeitung
 *
 */
public class CreateShopStructureValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Only the work status allows this, not planning. The flag is read from the user alone;
        // the status-dependent rights are not consulted.
        if (!context.isCatalogInWork()) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
