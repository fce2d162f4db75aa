/*
 * Spring request authorization check that admits only authenticated callers holding the
 * "lago-user" authority, and throws instead of returning a denying decision.
 */
package com.drasalor.lago.assetprocessor.security.authorization;

import java.util.function.Supplier;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.stereotype.Component;

@Component
public class AssetProcessorAuthorizationManager implements AuthorizationManager<RequestAuthorizationContext>
{

	/**
	 * authorize matches this by equality, and SimpleGrantedAuthority compares by its authority
	 * string, so any SimpleGrantedAuthority("lago-user") among the caller's authorities matches.
	 */
	public static final GrantedAuthority LAGO_USER = new SimpleGrantedAuthority("lago-user");

	@Override
	public void verify(Supplier<? extends Authentication> authentication, RequestAuthorizationContext object)
	{
		// Implementation not required
	}

	@Override
	public AuthorizationDecision authorize(Supplier<? extends Authentication> authentication,
			RequestAuthorizationContext object)
	{

		if (authentication.get().isAuthenticated() && authentication.get().getAuthorities().contains(LAGO_USER))
		{
			return new AuthorizationDecision(true);
		}

		// A caller that is unauthenticated or lacks LAGO_USER ends here, so an
		// AuthorizationDecision(false) is never returned.
		throw new AccessDeniedException("Access denied.");
	}

}
