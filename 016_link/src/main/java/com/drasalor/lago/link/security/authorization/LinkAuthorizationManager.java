/*
 * Decides, as a Spring Security authorization manager, whether each web request may proceed. It
 * refuses to decide until the application reports ready. After that it grants access only to
 * authenticated callers that hold the lago-user authority. When the configuration reports the CRUD
 * API as unavailable, it also limits /link/v2 and /link/v3 paths to the prefixes in allowedUrls.
 * Those paths are compared after the servlet context path has been removed.
 */
package com.drasalor.lago.link.security.authorization;

import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.common.exceptions.LinkNotInitializedProperlyException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.stereotype.Component;

@Component
public class LinkAuthorizationManager implements AuthorizationManager<RequestAuthorizationContext> {

	public static final GrantedAuthority LAGO_USER = new SimpleGrantedAuthority("lago-user");

	/**
	 * Path prefixes that stay open under /link/v2 or /link/v3 while the CRUD API is unavailable.
	 * None of them starts with /link/v3, so in that mode every v3 path is denied.
	 */
	private static final List<String> allowedUrls = Arrays.asList("/link/v2/authtoken", "/link/v2/documents");

	@Autowired
	private LinkConfigSystem configuration;

	@Autowired
	private ApplicationStatus appStatus;

	private boolean isV2Request(String path) {
		return path.startsWith("/link/v2");
	}
	
	private boolean isV3Request(String path) {
		return path.startsWith("/link/v3");
	}
	
	/**
	 * This is a prefix match, so "/link/v2/documents/42" passes as well as "/link/v2/documents"
	 * itself.
	 */
	private boolean isAllowedRequest(String path) {
		for(String url : allowedUrls) {
			if(path.startsWith(url)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public AuthorizationDecision authorize(Supplier<? extends Authentication> authentication,
			RequestAuthorizationContext object) {
		// Throws instead of returning a decision, so a request that arrives before startup
		// completes fails outright rather than being granted or denied.
		if (!appStatus.isApplicationReady()) {
			throw new LinkNotInitializedProperlyException();
		}
		Authentication currentAuthentication = authentication.get();
		if(currentAuthentication != null && currentAuthentication.isAuthenticated()) {
			if (currentAuthentication.getAuthorities().contains(LAGO_USER)) {
				if (!configuration.isCrudApiAvailable() && object.getRequest() != null) {
					String requestURI = object.getRequest().getRequestURI();
					String contextPath = object.getRequest().getContextPath();
					// Strips the context path, for example URI "/app/link/v2/authtoken/get" with
					// context "/app" gives "/link/v2/authtoken/get", which then matches an allowed
					// prefix.
					String path = requestURI.substring(contextPath.length());
					if(isV2Request(path) || isV3Request(path)) {
						if(!isAllowedRequest(path)) {
							return new AuthorizationDecision(false);
						}
					}
				}
				// Reached when the CRUD API is available, when there is no request object, or when
				// the path is outside v2/v3 or matches an allowed prefix.
				return new AuthorizationDecision(true);
			}
		}
		// Covers a missing authentication, an unauthenticated one, and one without LAGO_USER.
		return new AuthorizationDecision(false);
	}

}
