/*
 * Answers the check held in Validators.documentWorkflowStepBackward: true exactly when the user's
 * rights carry CMKAT_EXND_WORKFLOW_PRIV, decided from the user's Rights alone.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class StepBackDocumentWorkflowStepValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		return userRights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV );
	}

	@Override
	public String toString()
	{
		// Yields the fully qualified class name, which tells the shared instances apart when
		// printed.
		final StringBuilder sb = new StringBuilder();
		sb.append( getClass().getName() );	
		return sb.toString();
	}	
}
