/*
 * A Spring Security authentication failure for a password that does not satisfy the password
 * policy, always carrying the fixed MESSAGE text.
 */
package com.drasalor.lago.assetprocessor.common.exceptions;

import org.springframework.security.core.AuthenticationException;

public class AssetProcessorNotAcceptedByPasswordPolicyException extends AuthenticationException {

	private static final long serialVersionUID = 1L;
	public static final String MESSAGE = "Password does not match the current password policy.";
	
	public AssetProcessorNotAcceptedByPasswordPolicyException() {
		super(MESSAGE);
	}

}
