package com.drasalor.lago.link.v3.service.authtoken;

import com.drasalor.lago.link.v3.model.authtoken.AuthTokenPayloadApiModel;

public interface IAuthTokenServiceV3 {
	/**
	 * Create the auth token with payload. The account credentials are encoded in
	 * token.
	 * 
	 * @param model
	 *            contains all information to create the auth token.
	 * @return the string of generated token.
	 */
	String createToken(AuthTokenPayloadApiModel model);

	/**
	 * Verify this token.
	 * 
	 * @param token
	 *            token to verify.
	 * @return true if the token is verified, otherwise false.
	 */
	boolean verifyToken(String token);
}
