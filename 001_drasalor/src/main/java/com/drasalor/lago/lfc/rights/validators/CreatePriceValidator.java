package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Preisen verbietet. Voraussetzung dafür ist allerdings, daß Preise im aktuellen Status derzeit angelegt werden dürfen
 *
 * Pruefung der Rechte: - CMKAT_EXND3_PRICE1 && aktueller Status ist in Bearbeitung oder in Vorbereitung
 *
 */
public class CreatePriceValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Same rule as deleting prices: work or planning, plus CMKAT_EXND3_PRICE1 on the user.
        // This flag is not looked up in the status rights.
        if (!context.isCatalogInWorkOrInPlanning()) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PRICE1);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
