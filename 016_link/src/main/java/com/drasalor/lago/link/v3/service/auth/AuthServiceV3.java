/*
 * Issues and renews token pairs for a caller who is already authenticated. create takes the user
 * name and password from the Spring security context, while refresh exchanges a stored refresh
 * token for a new pair. Both paths go through createResult, which stores one access token and one
 * refresh token in AuthStorage together with the credentials they stand for. All lookup state
 * lives in the shared storage, not in this service.
 */
package com.drasalor.lago.link.v3.service.auth;

import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.model.auth.AuthRefreshApiModel;
import com.drasalor.lago.link.v3.model.auth.AuthResultApiModel;
import com.drasalor.lago.link.v3.service.auth.AuthStorage.AuthDesc;
import com.drasalor.lago.link.v3.service.auth.AuthStorage.AuthType;

import java.security.SecureRandom;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class AuthServiceV3 implements IAuthServiceV3
{
	/**
	 * 32 random bytes encode to 43 URL-safe Base64 characters when padding is left off.
	 */
	private static final int TOKEN_BYTES = 32;
	/**
	 * 7,200 seconds, which is also reported to the client as expiresIn.
	 */
	private static final int ACCESS_TOKEN_VALID_SECONDS = 60 * 60 * 2; // 2 hours
	private static final int REFRESH_TOKEN_VALID_SECONDS = 60 * 60 * 24; // 24 hours

	@Autowired
	public AuthStorage storage;

	/**
	 * One generator is reused for every token this service creates.
	 */
	private final SecureRandom secureRandom = new SecureRandom();

	@Override
	public AuthResultApiModel create()
	{
		Credentials credentials = getCurrentCredentials();

		return createResult(credentials.userName, credentials.password);
	}

	@Override
	public AuthResultApiModel refresh(AuthRefreshApiModel model)
	{
		if (model == null || StringUtils.isBlank(model.getRefreshToken()))
		{
			throw new IllegalArgumentException("Refresh token is required");
		}

		String refreshToken = model.getRefreshToken();

		AuthDesc desc = storage.get(refreshToken);
		// get returns null for tokens that are unknown or already expired, and the type check also
		// rejects an access token sent as a refresh token.
		if (desc == null || desc.type() != AuthType.REFRESH)
		{
			// Invalid refresh token, remove just in case
			storage.remove(refreshToken);
			throw new LinkException("Invalid refresh token");
		}

		// Valid refresh token, remove it and create new auth
		storage.remove(refreshToken);

		// The refresh token is single use: it has just been removed, so a second refresh with it
		// fails, and the new pair carries the same stored credentials.
		return createResult(desc.userName(), desc.password());
	}

	private AuthResultApiModel createResult(String userName, String password)
	{
		// cleanup sweeps at most once per storage interval, so calling it on every issue stays
		// cheap.
		storage.cleanup();

		String accessToken = createAuth(userName, password, AuthType.ACCESS, ACCESS_TOKEN_VALID_SECONDS);
		String refreshToken = createAuth(userName, password, AuthType.REFRESH, REFRESH_TOKEN_VALID_SECONDS);

		AuthResultApiModel result = new AuthResultApiModel();
		result.setAccessToken(accessToken);
		result.setExpiresIn(ACCESS_TOKEN_VALID_SECONDS);

		result.setRefreshToken(refreshToken);
		result.setRefreshExpiresIn(REFRESH_TOKEN_VALID_SECONDS);

		return result;
	}

	private String createAuth(String userName, String password, AuthType type, int validSeconds)
	{
		String value = createAuthValue();

		storage.insert(value, type, userName, password, validSeconds);

		return value;
	}

	private String createAuthValue()
	{
		final byte[] randomBytes = new byte[TOKEN_BYTES];
		this.secureRandom.nextBytes(randomBytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes);
	}

	private Credentials getCurrentCredentials()
	{
		String userName = null;
		String password = null;

		final SecurityContext context = SecurityContextHolder.getContext();
		final Authentication auth = context.getAuthentication();

		if (auth != null)
		{
			userName = auth.getName();
			// Only String credentials count; any other credential type leaves password null and
			// ends in the exception below.
			if (auth.getCredentials() instanceof String credentials)
			{
				password = credentials;
			}
		}

		if (StringUtils.isBlank(userName) || StringUtils.isBlank(password))
		{
			throw new LinkException("Not possible to get credentials");
		}

		return new Credentials(userName, password);
	}

	private record Credentials(String userName, String password)
	{
	}
}
