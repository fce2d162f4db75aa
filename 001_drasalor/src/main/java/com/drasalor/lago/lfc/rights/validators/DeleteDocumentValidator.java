package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das physische Loeschen von Struktur-Dokumenten verbietet. Voraussetzung dafür ist allerdings, daß Struktur-Dokumente im aktuellen Status derzeit gelöscht werden dürfen.
 * 
 * Pruefung der Rechte: - CMKAT_EXND2_DOC_DELETE && aktueller Status ist in Bearbeitung || - CMKAT_EXND2_DOC_DELETE && aktueller Status ist in Vorbereitung
 * 
 */
public class DeleteDocumentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Passing the work-or-planning gate leaves the user's CMKAT_EXND2_DOC_DELETE as the
        // deciding flag. Unlike element deletion, this flag is not looked up in the status rights.
        if (!context.isCatalogInWorkOrInPlanning()) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_DOC_DELETE);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
