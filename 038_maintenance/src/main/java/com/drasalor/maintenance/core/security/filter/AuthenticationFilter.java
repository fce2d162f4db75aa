/*
 * Reads a JSON login body and builds credentials from either a plain username and password or an
 * encrypted SSO token paired with a uuid, then passes them to the authentication manager. On
 * success it stores the authentication in the security context and issues a signed JWT whose
 * subject is the current session UID. It returns the token and the session id as response headers,
 * which AuthorizationFilter later checks on REST calls, and writes a user value as the body.
 * Failures come back to onAuthenticationFailure, which maps a password-policy rejection to status
 * 550 and any other failure to 401.
 */
package com.drasalor.maintenance.core.security.filter;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.controller.NotAcceptedByPasswordPolicyException;
import com.drasalor.maintenance.core.security.LMSecurityConfig;
import com.drasalor.netix.controller.ControllerTools;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class AuthenticationFilter extends UsernamePasswordAuthenticationFilter implements AuthenticationFailureHandler {

    private static final String PARAM_UUID = "uuid";
    private static final String PARAM_SSO_TOKEN = "ssoToken";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";

    private AuthenticationManager authenticationManager;

    public AuthenticationFilter(AuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
        // Registering itself as the failure handler routes every authentication failure of this
        // filter to onAuthenticationFailure below.
        this.setAuthenticationFailureHandler(this);
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest req, HttpServletResponse res) {
        try {
            // The whole request reader is consumed here, so the body cannot be read again later in
            // the chain.
            JSONObject body = ControllerTools.createJSONObject(IOUtils.toString(req.getReader()));
            String ssoToken = ControllerTools.getStringValueFromJSON(body, PARAM_SSO_TOKEN, false);
            String uuid = ControllerTools.getStringValueFromJSON(body, PARAM_UUID, false);
            String userName = ControllerTools.getStringValueFromJSON(body, PARAM_USERNAME, false);
            String password = ControllerTools.getStringValueFromJSON(body, PARAM_PASSWORD, false);
            
            
            // The SSO branch runs when either ssoToken or uuid is non-blank, and it then overrides
            // any username and password sent in the body.
            if (!StringUtils.isAllBlank(ssoToken, uuid)) {
                String decryptedSsoToken = SsoEncryption.decodeAndDecrypt(ssoToken, uuid);
                
                // check uuid
                if (SsoEncryption.getUUIDFromToken(decryptedSsoToken).equals(uuid)) {
                    userName = SsoEncryption.getUserFromToken(decryptedSsoToken);
                    password = SsoEncryption.getPasswordFromToken(decryptedSsoToken);
                } else {
                    // On a uuid mismatch the body's credentials are discarded and the manager is
                    // still called, but with empty strings.
                    userName = StringUtils.EMPTY;
                    password = StringUtils.EMPTY;
                }
            }
                        
            // The token starts with an empty authority list; the manager decides the result.
            UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(userName, password, new ArrayList<>());
            return authenticationManager.authenticate(auth);
        } catch (IOException e) {
            // A failed read of the body surfaces as an unchecked exception rather than as an
            // AuthenticationException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void successfulAuthentication(HttpServletRequest req, HttpServletResponse res, FilterChain chain, Authentication auth) throws IOException, ServletException {

        // The session UID becomes both the JWT subject and the x-lago-sid header, and
        // AuthorizationFilter requires these two to match.
        String sessionUID = LagoGlobalContext.getSessionUID();

        SecurityContextHolder.getContext().setAuthentication(auth);

        // token expires after 24 hours
        String token = JWT.create().withSubject(sessionUID)
                .withExpiresAt(new Date(System.currentTimeMillis() + 86400000L))
                .sign(Algorithm.HMAC512(LMSecurityConfig.SECRET.getBytes()));

        // Clients must send this value back unchanged, because AuthorizationFilter accepts only
        // headers that start with "Bearer ".
        res.addHeader("Authorization", "Bearer " + token);
        res.addHeader("x-lago-sid", sessionUID);

        res.getWriter().write(LagoGlobalContext.getUser().getBnunamc());
        res.getWriter().flush();

    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        
        if (exception instanceof NotAcceptedByPasswordPolicyException) {
            // 550 is not a standard HTTP status; here it carries the policy exception's message to
            // the client.
            response.sendError(550, exception.getMessage());
        } else {
            response.sendError(HttpStatus.UNAUTHORIZED.value(), HttpStatus.UNAUTHORIZED.getReasonPhrase());
        }
    }

}
