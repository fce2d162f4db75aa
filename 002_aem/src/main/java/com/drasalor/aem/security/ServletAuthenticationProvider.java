/*
 * Checks HTTP login credentials for Spring Security against the single login and password in
 * ConfigSystem. authenticate rejects a non-String principal or a null credential before comparing
 * anything. It then returns an authenticated token that carries the user name, the password and no
 * authorities, or it throws BadCredentialsException.
 */
package com.drasalor.aem.security;

import com.drasalor.aem.configuration.configs.system.ConfigSystem;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class ServletAuthenticationProvider implements AuthenticationProvider {

	@Autowired
	private ConfigSystem configSystem;

	@Override
	public Authentication authenticate(final Authentication authentication) {
		final Object principal = authentication.getPrincipal();
		// instanceof is false for null, so a missing principal also ends up here.
		if (!(principal instanceof String)) {
			throw new InsufficientAuthenticationException("Username missing.");
		}

		final Object credentials = authentication.getCredentials();
		if (credentials == null) {
			throw new AuthenticationCredentialsNotFoundException("Password missing.");
		}

		final String userName = principal.toString();
		final String password = credentials.toString();

		if (isUserOk(userName, password)) {
			// The three-argument constructor marks the token as authenticated; the empty list
			// grants no authorities.
			return new UsernamePasswordAuthenticationToken(userName, password, new ArrayList<>());
		} else {
			throw new BadCredentialsException("Authentication failed");
		}
	}

	private boolean isUserOk(final String user, final String password) {
		// Both comparisons run before they are combined, so the password is compared whether or
		// not the login matches.
		final boolean loginMatches = constantTimeEquals(configSystem.getLogin(), user);
		final boolean passwordMatches = constantTimeEquals(configSystem.getPassword(), password);
		return loginMatches && passwordMatches;
	}

	private static boolean constantTimeEquals(final String expected, final String actual) {
		// MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first byte that
		// differs.
		return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean supports(final Class<?> authentication) {
		// Only the exact UsernamePasswordAuthenticationToken class is accepted, not its
		// subclasses.
		return authentication.equals(UsernamePasswordAuthenticationToken.class);
	}
}
