package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Dokumenten verbietet. Voraussetzung dafür ist allerdings, daß Dokumente im aktuellen Status derzeit angelegt werden dürfen.
 * 
 * Pruefung der Rechte: - CMKAT_DOC && aktueller Status ist in Bearbeitung || - CMKAT_DOC && aktueller Status ist in Vorbereitung
 * 
 */
public class CreateSectionValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Denies only when the catalog is neither in work nor in planning. After that, CMKAT_DOC
        // on the user decides, the same flag that document creation uses.
        if (!context.isCatalogInWork() && (!context.isCatalogInPlanning())) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_DOC);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
