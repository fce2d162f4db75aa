/*
 * Declares issuing tokens for the current user and renewing them from a refresh token.
 */
package com.drasalor.lago.link.v3.service.auth;

import com.drasalor.lago.link.v3.model.auth.AuthRefreshApiModel;
import com.drasalor.lago.link.v3.model.auth.AuthResultApiModel;

public interface IAuthServiceV3
{
	public AuthResultApiModel create();

	public AuthResultApiModel refresh(AuthRefreshApiModel model);
}
