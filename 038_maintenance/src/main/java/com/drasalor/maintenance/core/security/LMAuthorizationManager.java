/*
 * Authorization manager that allows every request it is asked about. authorize always returns a
 * granted decision and verify never throws, so neither path refuses anything.
 */
package com.drasalor.maintenance.core.security;

import java.util.function.Supplier;

import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.stereotype.Component;

@Component
public class LMAuthorizationManager implements AuthorizationManager<RequestAuthorizationContext> {
    @Override
    public void verify(Supplier<? extends Authentication> authentication, RequestAuthorizationContext object) {
    }

    @Override
    public AuthorizationDecision authorize(Supplier<? extends Authentication> authentication, RequestAuthorizationContext object) {
        return new AuthorizationDecision(true);
    }
}
