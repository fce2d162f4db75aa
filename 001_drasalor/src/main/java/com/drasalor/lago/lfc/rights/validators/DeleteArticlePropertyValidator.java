package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das Loeschen von Artikeleigenschaften verbietet. Voraussetzung dafür ist allerdings, daß Artikeleigenschaften im aktuellen Status derzeit gelöscht werden dürfen.
 * 
 * Pruefung der Rechte: - CMKAT_EXND3_ARTICLE_PROPERTY1 && aktueller Status ist in Bearbeitung || - CMKAT_EXND3_ARTICLE_PROPERTY1 && aktueller Status ist in Vorbereitung
 * 
 */
public class DeleteArticlePropertyValidator implements IAccessValidator {

    /**{@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Passing the work-or-planning gate leaves the user's CMKAT_EXND3_ARTICLE_PROPERTY1 as the
        // deciding flag. The status rights are not read, so the same user gets the same answer in
        // work and in planning.
        if (!context.isCatalogInWorkOrInPlanning()) {
            return false;
        }

        return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
