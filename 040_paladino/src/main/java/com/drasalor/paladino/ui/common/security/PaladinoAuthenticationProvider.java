/*
 * Logs a user into the remote session service and turns the result into a PaladinoAuthentication
 * that is placed in the Spring security context. Spring calls authenticate, which unpacks name and
 * credentials and delegates to the static login. Login builds a client factory from the
 * credentials, opens a session, and sends the current session's locale to the connection service
 * under the new session id. Only after that does it create and store the token.
 */
package com.drasalor.paladino.ui.common.security;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.connection.ConnectionRestResourceClient;
import com.drasalor.lago.webservices.clients.sessions.SessionRestResourceClient;
import com.drasalor.webservices.common.transfers.objects.rest.SessionDataModel;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class PaladinoAuthenticationProvider implements AuthenticationProvider {
    
    private static final String ERROR_MSG = "Login error!";

    /* (non-Javadoc)
     * @see org.springframework.security.authentication.AuthenticationProvider#authenticate(org.springframework.security.core.Authentication)
     */
    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        
        try {
            String name = authentication.getName();
            String password = authentication.getCredentials().toString();
    
            // Any failure, including missing credentials, is logged and becomes a null result,
            // which Spring's provider chain reads as this provider reaching no decision.
            return login(name, password);
        } catch (Exception e) {
            Logger.APPLICATION.error(ERROR_MSG, e);
            return null;
        }

    }


    /**
     * Static and synchronized on the class, so concurrent logins from any caller run one at a
     * time; exceptions are logged and rethrown unchanged.
     */
    public static synchronized PaladinoAuthentication login(String name, String password) throws ComoException {

        try {
            CMLoginToken credentials = new CMLoginToken(name, password);

            UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance(credentials);

            final SessionRestResourceClient sessionRestResourceClient = factory.newSessionResourceRestClient();
            SessionDataModel sessionDataModel = null;
            if (sessionRestResourceClient != null) {
                sessionDataModel = sessionRestResourceClient.login(name, password, ApplicationId.WEB_COMMON.getName(), "LAGO 6.13", "");
                ConnectionRestResourceClient connectionRestClient = factory.newConnectionRestResourceClient();
                // Needs LagoSession.getCurrent() to return a session on the calling thread; the
                // locale is sent in its toString form.
                connectionRestClient.setUserLocale(sessionDataModel.getSid(), LagoSession.getCurrent().getLocale().toString());
            }

            // Reached with null when the factory yields no session client or the login call
            // returns no session model; the security context is left untouched then.
            if (sessionDataModel == null) {
                return null;
            }

            PaladinoAuthentication newAuthentication = new PaladinoAuthentication(name, password, sessionDataModel.getSid());
            SecurityContextHolder.getContext().setAuthentication(newAuthentication);

            Logger.APPLICATION.info("User '" + name + "' is logging in!");

            return newAuthentication;

        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to login", e);
            throw e;
        }

    }


    /* (non-Javadoc)
     * @see org.springframework.security.authentication.AuthenticationProvider#supports(java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> authentication) {
        // Exact class match, so subclasses such as PaladinoAuthentication are not reported as
        // supported.
        return authentication.equals(UsernamePasswordAuthenticationToken.class);
    }
    
}
