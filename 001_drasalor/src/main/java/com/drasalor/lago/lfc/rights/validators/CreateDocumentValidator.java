package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Anlegen von Dokumenten verbietet. Voraussetzung dafür ist allerdings, daß Dokumente im aktuellen Status derzeit angelegt werden dürfen.
 * 
 * Pruefung der Rechte:
 * - CMKAT_DOC && aktueller Status ist in Bearbeitung oder in Vorbereitung
 * 
 */
public class CreateDocumentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The status gate comes first, so outside work or planning the user's CMKAT_DOC flag is
        // never read. No status-dependent rights are consulted here.
        if (!context.isCatalogInWorkOrInPlanning()) {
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
