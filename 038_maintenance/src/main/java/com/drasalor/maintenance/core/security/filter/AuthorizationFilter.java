/*
 * Guards every request. Until the application reports ready it answers 503. A URI without "/rest/"
 * passes through unchecked. A REST URI needs a Bearer JWT signed with the shared secret, and the
 * token's subject must name a session in Sessions and equal the x-lago-sid header. Every other
 * REST request gets 401.
 */
package com.drasalor.maintenance.core.security.filter;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.core.security.LMSecurityConfig;
import com.drasalor.maintenance.core.security.session.Session;
import com.drasalor.maintenance.core.security.session.Sessions;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

public class AuthorizationFilter extends BasicAuthenticationFilter {

    private final ApplicationStatus appStatus;
    private static final String NOT_INITIALIZED_MESSAGE = "LagoMaintenance was not properly initialized.";

    public AuthorizationFilter(AuthenticationManager authManager, ApplicationStatus appStatus) {
        super(authManager);
        this.appStatus = appStatus;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws IOException, ServletException {
        if (!appStatus.isApplicationReady()) {
            res.sendError(HttpStatus.SERVICE_UNAVAILABLE.value(), NOT_INITIALIZED_MESSAGE);
            return;
        }

        String token = req.getHeader("Authorization");
        String sid = req.getHeader("x-lago-sid");

        String currentUrl = req.getRequestURI();

        // For example, "/app/rest/users" is checked, while "/index.html" goes straight down the
        // chain.
        if (currentUrl.indexOf("/rest/") == -1) {
            // If Url do not contains "/rest/" => No need to filter anything
            chain.doFilter(req, res);
            return;
        } else if (token != null && token.startsWith("Bearer ")) {
            // The Bearer check above guarantees the prefix that checkToken strips.
            if (checkToken(token, sid)) {
                chain.doFilter(req, res);
            } else {
                res.sendError(401, "Authentication token is invalid or unverified");
            }

        } else {
            res.sendError(401, "Authentication token is invalid or unverified");
        }
    }

    /**
     * Any exception is turned into false, so an expired or tampered token, an unknown signature,
     * or a missing x-lago-sid header (null sid) all end as a 401.
     */
    private boolean checkToken(final String token, final String sid) {
        try {
            String tempSessionUID = JWT.require(Algorithm.HMAC512(LMSecurityConfig.SECRET.getBytes())).build()
                    .verify(token.replace("Bearer ", "")).getSubject();

            // A signature check alone is not enough: the session must still be registered, so a
            // session dropped by Sessions.cleanup invalidates its token before the 24-hour expiry.
            Session session = Sessions.getInstance().get(tempSessionUID);

            if (session == null) {
                return false;
            }

            // Binding the header to the subject means a valid token sent with another session's id
            // is rejected.
            if (sid.equals(tempSessionUID)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
