/*
 * Grants access only when the user rights carry CMKAT_EXND_WORKFLOW_PRIV. The context is never
 * read, so a null context is accepted.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;

public class AssignWorkplanValidator implements IAccessValidator
{
	public AssignWorkplanValidator()
	{
		
	}

	@Override
	public boolean mayAccess(Rights userRights, StatusContext context)
	{
		return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
}

	@Override
	public String toString()
	{
		return getClass().getName();
	}

}
