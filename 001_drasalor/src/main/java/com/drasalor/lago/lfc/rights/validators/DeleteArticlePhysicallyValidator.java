package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das physische Loeschen von Artikeln verbietet. Voraussetzung dafür ist allerdings, daß Artikel im aktuellen Status derzeit gelöscht werden dürfen.
 *
 * Pruefung der Rechte: - CMKAT_EXND2_ART_DELETE && CMKAT_EXND3_PRICE1 && CMKAT_EXND3_ARTICLE_PROPERTY1 && CMKAT_EXND2_ART_DELETE im aktuellen Status
 *
 */
public class DeleteArticlePhysicallyValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // All three user flags are required, but the status rights then need only
        // CMKAT_EXND2_ART_DELETE. No work or planning gate applies here.
        boolean may = (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_ART_DELETE)
                && userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PRICE1) && userRights
                .isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1));
        // Status rights are fetched even when may is already false. Their result is used only
        // while may holds.
        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (may) {
            if (!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND2_ART_DELETE)) {
                may = false;
            }
        }
        return may;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
