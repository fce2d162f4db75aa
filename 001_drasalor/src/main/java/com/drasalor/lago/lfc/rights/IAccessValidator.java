package com.drasalor.lago.lfc.rights;

import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.validators.StatusContext;

/**
 * <p>
 * Access validators perform a rights and status test for a given {@link Rights} and {@link StatusContext}.
 * </p>
 * <p>
 * Frequently used validators are defined in {@code Validators}.
 * </p>
 */
public interface IAccessValidator {

	/**
	 *
	 * @param userRights
	 *            the user' effective rights
	 * @param context
	 *            the status context to test against
	 *
	 * @return {@code true} if access is granted
	 */
	boolean mayAccess(Rights userRights, StatusContext context);

}
