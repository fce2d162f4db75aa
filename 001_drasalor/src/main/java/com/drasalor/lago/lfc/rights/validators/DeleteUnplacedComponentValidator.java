package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende Status das physische Löschen von Komponenten verbietet. Voraussetzung dafür ist allerdings, daß Komponenten im aktuellen Status derzeit gelöscht werden dürfen.
 *
 * Pruefung der Rechte: - CMKAT_LAYOUT === true || - CMKAT_ELELAYOUT === true || - CMKAT_PICTCONTENT === true || - CMKAT_TEXTE === true, jeweils beim Benutzer und im aktuellen Status
 *
 */
public class DeleteUnplacedComponentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Any one of the four flags on the user passes this step. If all four are missing, the
        // method denies before the status rights are fetched.
        if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT)
                && !userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_ELELAYOUT)
                && !userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT)
                && !userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE)) {
            return false;
        }

        // The status rights are checked for the same four flags independently. A user holding only
        // CMKAT_TEXTE therefore passes when the status grants only CMKAT_LAYOUT. No work or
        // planning gate applies.
        Rights statDependentRights = context.getStatusRights(Rights.allRights);
        if (!statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT)
                && !statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_ELELAYOUT)
                && !statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT)
                && !statDependentRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE)) {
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
