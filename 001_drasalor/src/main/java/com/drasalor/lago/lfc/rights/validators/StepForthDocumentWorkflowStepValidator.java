/*
 * Answers the check held in Validators.documentWorkflowStepForward: true exactly when the user's
 * rights carry CMKAT_WORKFLOW, whatever the catalog status is.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class StepForthDocumentWorkflowStepValidator implements IAccessValidator
{
	@Override
	public boolean mayAccess( final Rights userRights, final StatusContext statusContext )
	{
		return userRights.isRightsFlagSet( RightsFlagEnum.CMKAT_WORKFLOW );
	}

	@Override
	public String toString()
	{
		// Yields the fully qualified class name of this validator.
		final StringBuilder sb = new StringBuilder();
		sb.append( getClass().getName() );	
		return sb.toString();				
	}	
}
