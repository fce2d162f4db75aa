package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobTypeEnum;

/**
 * Checks, ob der anfragende Status das Löschen von Jobs verbietet.
 * 
 * Prüfung der Rechte: 
 * - CMKAT_EXND_WORKFLOW_PRIV
 * - Job gehört dem anfragenden Benutzer
 * - falls es sich um eine Vorlage handelt, muss der anfragende Benutzer 
 *   das Recht <code>CMKAT_EXND_WORKFLOW_PRIV</code> gesetzt haben
 * 
 */
public class DeleteJobValidator implements IAccessValidator {

    /** {@inheritDoc} */
    @Override
    public boolean mayAccess(Rights userRights, StatusContext context) {
        // The context must be an EditJobContext. Any other StatusContext makes this cast throw
        // ClassCastException.
        EditJobContext editJobContext = (EditJobContext) context;

        if (!editJobContext.isCatalogInWorkOrInPlanning()) {
            return false;
        }
        
        // Holders of CMKAT_EXND_WORKFLOW_PRIV may delete any job, templates included, once the
        // catalog gate has passed.
        if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV)) {
            return true;
        }

        String username = editJobContext.getUsername();

        AufData job = editJobContext.getJob();

        // When this line is reached the flag is unset, so a template is refused even to its owner.
        if(job.getAuftyps() == JobTypeEnum.TEMPLATE.value){
            return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
        }
        
        // Ownership is decided by comparing the job's user name with the requester's, ignoring
        // case.
        if (job.getAufbnunamc().equalsIgnoreCase(username)) {
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
