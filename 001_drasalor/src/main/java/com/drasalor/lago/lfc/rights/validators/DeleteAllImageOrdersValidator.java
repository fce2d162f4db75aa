package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

/**
 * Checks, ob der anfragende User alle Bildaufträge loeschen darf.
 * 
 * Pruefung der Recht: - WorkflowOrWorkflowPriviledged || - CMKAT_BILDADMIN
 * 
 */
public class DeleteAllImageOrdersValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The shared workflow validator is asked first, and when it allows, the flag is not read.
        // CMKAT_BILDADMIN alone also grants access, regardless of status.
        return ((Validators.workflowOrWorkflowPriviledged.mayAccess(userRights, context)) || (userRights
                .isRightsFlagSet(RightsFlagEnum.CMKAT_BILDADMIN)));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
