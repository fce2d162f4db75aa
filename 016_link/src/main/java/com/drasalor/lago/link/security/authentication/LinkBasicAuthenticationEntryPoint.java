package com.drasalor.lago.link.security.authentication;

import com.drasalor.lago.link.common.exceptions.LinkPasswordPolicyViolationException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * Answers an unauthenticated basic-auth request with 401 (550 or 551 for a password policy violation) and the reason
 * as plain text, without a WWW-Authenticate challenge, so browsers show no login dialog.
 */
@Component
public class LinkBasicAuthenticationEntryPoint implements AuthenticationEntryPoint
{
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
            throws IOException
    {
        // a password policy violation answers its own code (550, 551), which the clients of the Link tell apart
        response.setStatus(authException instanceof LinkPasswordPolicyViolationException policy ? policy.getHttpErrorCode()
                : HttpServletResponse.SC_UNAUTHORIZED);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(authException.getMessage() != null ? authException.getMessage() : "Unauthorized");
    }
}
