package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das Löschen von Elementen, die auf der Seite platziert sind, verbietet. Das bedeutet, dass das Layout geaendert wird. Voraussetzung dafür ist, das Loeschen als solches (auch offene) und das Layout-Rechte besteht.
 *
 * Prüfung der Rechte:
 * - DeleteUnplacedElementLogically && ChangeComponentLayout
 *
 */
public class DeletePlacedElementLogicallyValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Both shared validators must allow. changeComponentLayout is consulted only when logical
        // deletion of unplaced elements is already allowed, so a denial there ends the check.
        boolean may = Validators.deleteUnplacedElementLogically.mayAccess(userRights, context);
        if (may) {
            may = Validators.changeComponentLayout.mayAccess(userRights, context);
        }
        return may;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
