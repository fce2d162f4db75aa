package com.drasalor.lago.link.security.authentication;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.service.auth.AuthStorage;
import com.drasalor.lago.link.v3.service.auth.AuthStorage.AuthDesc;
import com.drasalor.lago.link.v3.service.auth.AuthStorage.AuthType;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;
import org.springframework.stereotype.Component;

/**
 * Authenticates requests that carry an access token issued by /link/v3/auth
 * ("Authorization: Bearer &lt;token&gt;", see AuthServiceV3/AuthStorage).
 * <p>
 * A known, unexpired ACCESS token is resolved to the user name and password stored with it, which
 * then go through LinkAuthenticationProvider exactly like a basic login (same rights, same
 * password policy check, same session user). Requests without a bearer token pass unchanged, so
 * basic authentication still works. An unknown, expired or REFRESH token leaves the request
 * unauthenticated; the security chain then answers it through the entry point (401).
 * <p>
 * Being a bean, the filter is also registered with the servlet container by Spring Boot. It only
 * acts inside Spring Security's filter chain (LinkSecurityConfig adds it there), recognised by the
 * attribute FilterChainProxy sets on the request: authenticating before the security chain would
 * be undone by its SecurityContextHolderFilter. Each request is handled once.
 */
@Component
public class LinkTokenAuthenticationFilter extends GenericFilterBean {

    public static final String BEARER_PREFIX = "Bearer ";

    /** Request attribute set by Spring Security's FilterChainProxy while its chain runs. */
    private static final String SECURITY_CHAIN_APPLIED = "org.springframework.security.web.FilterChainProxy.APPLIED";

    /** Marks a request this filter has handled, so the container-level registration skips it. */
    private static final String FILTERED = LinkTokenAuthenticationFilter.class.getName() + ".FILTERED";

    @Autowired
    private AuthStorage storage;

    @Autowired
    private LinkAuthenticationProvider authenticationProvider;

    private final LinkAuthenticationDetailsSource detailsSource = new LinkAuthenticationDetailsSource();

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        if (!(req instanceof HttpServletRequest request) || !(res instanceof HttpServletResponse response)
                || req.getAttribute(SECURITY_CHAIN_APPLIED) == null || req.getAttribute(FILTERED) != null) {
            chain.doFilter(req, res);
            return;
        }
        request.setAttribute(FILTERED, Boolean.TRUE);

        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length())) {
            chain.doFilter(request, response);
            return;
        }

        String token = header.substring(BEARER_PREFIX.length()).trim();
        AuthDesc desc = token.isEmpty() ? null : this.storage.get(token);

        if (desc != null && desc.type() == AuthType.ACCESS) {
            try {
                UsernamePasswordAuthenticationToken authRequest =
                        new UsernamePasswordAuthenticationToken(desc.userName(), desc.password());
                authRequest.setDetails(this.detailsSource.buildDetails(request));

                Authentication authentication = this.authenticationProvider.authenticate(authRequest);

                SecurityContext context = SecurityContextHolder.createEmptyContext();
                context.setAuthentication(authentication);
                SecurityContextHolder.setContext(context);
            } catch (AuthenticationException e) {
                SecurityContextHolder.clearContext();
                Logger.SERVER.error("Bearer authentication failed: " + e.getMessage());
            }
        } else {
            Logger.SERVER.trace("Invalid or expired bearer token");
        }

        chain.doFilter(request, response);
    }
}
