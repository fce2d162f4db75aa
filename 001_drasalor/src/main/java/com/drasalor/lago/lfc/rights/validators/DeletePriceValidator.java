package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Loeschen von Preisen verbietet. Voraussetzung dafür ist allerdings, daß Preise im aktuellen Status derzeit gelöscht werden dürfen
 * 
 * Pruefung der Rechte:
 * -  CMKAT_EXND3_PRICE1 && aktueller Status ist in Bearbeitung || 
 * - CMKAT_EXND3_PRICE1 && aktueller Status ist in Vorbereitung
 * 
 */
public class DeletePriceValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Mirrors price creation: the catalog must be in work or planning, then the user's
        // CMKAT_EXND3_PRICE1 decides. The status-dependent rights are not read for this flag.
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
