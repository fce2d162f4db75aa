/*
 * Rejects any request that did not arrive over a secure channel with a 503 carrying the
 * NOT_SECURED message. Secure requests pass down the filter chain unchanged.
 */
package com.drasalor.lago.link.security.authorization;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.web.filter.OncePerRequestFilter;

public class LinkSecuredFilter extends OncePerRequestFilter {

	private final static String NOT_SECURED = "The current system has not been started over HTTPS, which is required.";
	
	@Override
	protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		if(!req.isSecure()) {
			// The chain is not invoked on this branch, so no later filter or handler ever sees an
			// insecure request.
			res.sendError(HttpStatus.SERVICE_UNAVAILABLE.value(), NOT_SECURED);
		} else {
			chain.doFilter(req, res);
		}
	}

}
