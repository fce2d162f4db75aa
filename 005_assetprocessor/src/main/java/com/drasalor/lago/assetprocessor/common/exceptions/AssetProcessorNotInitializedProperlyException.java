/*
 * A Spring Security authentication failure signalling that the application was not properly
 * initialized, always carrying the fixed message constant.
 */
package com.drasalor.lago.assetprocessor.common.exceptions;

import org.springframework.security.core.AuthenticationException;

public class AssetProcessorNotInitializedProperlyException extends AuthenticationException {
	
	private static final long serialVersionUID = 1L;
	public static final String message = "LagoAssetProcessor was not properly initialized.";

	public AssetProcessorNotInitializedProperlyException() {
		super(message);
	}

}
