package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;

/**
 * Checks, ob der anfragende Status das physische Löschen von Komponenten verbietet. Voraussetzung dafür ist allerdings, daß Komponenten im aktuellen Status derzeit gelöscht werden dürfen.
 *
 * Pruefung der Rechte: - DeleteUnplacedComponent && ChangeComponentLayout
 *
 */
public class DeletePlacedComponentValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // Placed components need both the rights for deleting unplaced components and
        // layout-change rights. The layout validator runs only when the first check allows.
        if (!Validators.deleteUnplacedComponent.mayAccess(userRights, context)) {
            return false;
        }

        // Physisches Loeschen eines platzierten Elementes bedeutet, das
        // Layout zu aendern
        if (!Validators.changeComponentLayout.mayAccess(userRights, context)) {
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
