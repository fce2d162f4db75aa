/*
 * Authenticates username/password tokens against the user store, and refuses all work until the
 * application reports ready. A matched user must also pass the password policy, unless the request
 * path ends in "setpassword". On success it grants the base LAGO_USER authority plus one authority
 * per role name. When request details are available, it stores a Spring User in the link session.
 * It returns a new authenticated token holding the stored user name and the raw password. Store
 * errors of type ComoException are logged and rethrown wrapped in LinkException.
 */
package com.drasalor.lago.link.security.authentication;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.LinkNotInitializedProperlyException;
import com.drasalor.lago.link.common.exceptions.LinkPasswordPolicyViolationException;
import com.drasalor.lago.link.common.model.PasswordPolicyCheckResult;
import com.drasalor.lago.link.common.session.LinkSession;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.security.authorization.LinkAuthorizationManager;
import com.drasalor.lago.link.v1.api.access.AccessResourceImpl;
import com.drasalor.lago.link.v1.modelbbn.BbnRole;
import com.drasalor.lago.link.v1.modelbbn.BbnUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UrlPathHelper;

@Component
public class LinkAuthenticationProvider implements AuthenticationProvider {

    @Autowired
    private AccessResourceImpl users;

    @Autowired
    public LinkConfigSystem configSystem;

    @Autowired
    private ApplicationStatus appStatus;

    public static final String WRONG_USER_NAME_OR_PASSWORD_MESSAGE = "Wrong username or password.";

    @Override
    public Authentication authenticate(Authentication authentication)
            throws AuthenticationException {

        // this code must only be executed when the application is fully initialised
        if (!this.appStatus.isApplicationReady()) {
            // Checked before any input is read, so no user lookup happens while the application is
            // still starting.
            throw new LinkNotInitializedProperlyException();
        }

        Object principal = authentication.getPrincipal();

        // A null principal also fails instanceof, so both missing and non-string principals end
        // here.
        if (!(principal instanceof String)) {
            throw new InsufficientAuthenticationException("Username missing.");
        }

        Object credentials = authentication.getCredentials();

        if (null == credentials) {
            throw new AuthenticationCredentialsNotFoundException("Password missing.");
        }

        String username = principal.toString();
        String password = credentials.toString();

        BbnUser user;

        try {
            user = users.identify(username, password);


            // A null result means no user matched. The log marks empty values and masks any other
            // password as five asterisks; for example, username "" with password "x" logs "user:
            // <empty>, password: *****". The throw follows at once, so the masked value never
            // reaches a token.
            if (null == user) {

                if (username == null) {
                    username = "<null>";
                } else if (username.length() == 0) {
                    username = "<empty>";
                }

                if (password == null) {
                    password = "<null>";
                } else if (password.length() == 0) {
                    password = "<empty>";
                } else {
                    password = "*****";
                }

                Logger.SERVER.error(WRONG_USER_NAME_OR_PASSWORD_MESSAGE
                        + ", user: " + username + ", password: " + password);

                throw new BadCredentialsException(WRONG_USER_NAME_OR_PASSWORD_MESSAGE);

            } else {
                if (!PasswordPolicyCheckResult.SUCCESS.equals(user.getPasswordPolicyCheckResult())) {
                    boolean mayContinue = false;
                    // Without LinkAuthenticationDetails there is no path to check, so a policy
                    // failure always throws.
                    if (authentication.getDetails() instanceof LinkAuthenticationDetails lad) {
                        // The path is taken within the application, without the context path; a
                        // path such as "/x/setpassword" passes, while "/x/setpassword/" does not.
                        String url = UrlPathHelper.defaultInstance.getPathWithinApplication(lad.getRequest());
                        if (StringUtils.isNoneBlank(url) && url.endsWith("setpassword")) {
                            // on password reset we allow continue
                            mayContinue = true;
                        }
                    }
                    if (!mayContinue) {
                        var ex = LinkPasswordPolicyViolationException.fromPolicyCheckResult(user.getPasswordPolicyCheckResult());
                        // The user name is upper-cased only for this log line.
                        Logger.SERVER.error(String.format("%s [user: %s]", ex.getMessage(), username.toUpperCase()));
                        throw ex;
                    }
                }
            }

        } catch (ComoException e) {
            Logger.SERVER.error("Error during authentication", e);
            throw new LinkException(e);
        }

        List<GrantedAuthority> authorities = new ArrayList<>();
        // The base authority always comes first, then role names in the store's order; the list
        // keeps duplicates.
        authorities.add(LinkAuthorizationManager.LAGO_USER);

        for (BbnRole role : user.getRoles()) {
            authorities.add(new SimpleGrantedAuthority(role.getName()));
        }

        Object objDetails = authentication.getDetails();

        if (objDetails instanceof LinkAuthenticationDetails details) {

            // The attribute is set by LinkAuthenticationDetailsSource, and here it is only traced.
            Object temp = details.getRequest().getAttribute("authtest");

            if (temp != null) {
                Logger.SERVER.trace(">>> authtest value:" + temp);
            }
            else {
                Logger.SERVER.trace(">>> authtest value not found");
            }

            // The session user carries the same name, raw password and authorities as the token
            // returned below.
            LinkSession.get(details.getRequest()).setUser(new User(user.getName(), password, authorities));

            Logger.SERVER.trace(String.format("Connected as user %s", user.getName()));

        }
        else {
            Logger.SERVER.trace(">>> no auth details");
        }

        // This constructor marks the token as authenticated. Its principal is the name from the
        // user record rather than the text the caller typed.
        return new UsernamePasswordAuthenticationToken(user.getName(), password, authorities);
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // equals matches only this exact class, so subclasses of the token are not handled by this
        // provider.
        return UsernamePasswordAuthenticationToken.class.equals(authentication);
    }

}
