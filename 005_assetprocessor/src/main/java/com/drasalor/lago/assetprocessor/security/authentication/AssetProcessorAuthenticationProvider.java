/*
 * Authenticates username/password logins by sending the credentials as HTTP Basic to a remote
 * validate endpoint and granting the single LAGO_USER authority on success. authenticate refuses
 * every login until the application reports ready. It then checks that a String principal and a
 * non-null password are present, and calls checkUserCredentials, which maps the remote HTTP status
 * to success or to a specific exception. Request details of the custom type only feed trace
 * logging. supports limits the provider to exactly UsernamePasswordAuthenticationToken.
 */
package com.drasalor.lago.assetprocessor.security.authentication;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.common.exceptions.AssetProcessorNotAcceptedByPasswordPolicyException;
import com.drasalor.lago.assetprocessor.common.exceptions.AssetProcessorNotInitializedProperlyException;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.assetprocessor.security.authorization.AssetProcessorAuthorizationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Component
public class AssetProcessorAuthenticationProvider implements AuthenticationProvider
{
    /**
     * Five seconds in milliseconds, used for both the connect and the read timeout of each
     * validation call.
     */
    private static final int CONNECTON_TIMEOUT = 5 * 1000;

    @Autowired
    private ApplicationStatus appStatus;
    
    @Autowired
    private ConfigSystem configSystem;
    
    
    public static final String WRONG_USER_NAME_OR_PASSWORD_MESSAGE = "Wrong username or password.";


    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException 
    {
        // This check runs before the credentials are examined, so during startup every login fails
        // with the not-initialized exception rather than a credentials error.
        if (!appStatus.isApplicationReady())
        {
            throw new AssetProcessorNotInitializedProperlyException();
        }
        
        Object principal = authentication.getPrincipal();
        // A null principal also fails this instanceof test and gets the username-missing error.
        if (!(principal instanceof String))
        {
            throw new InsufficientAuthenticationException("Username missing.");
        }

        Object credentials = authentication.getCredentials();
        // Only a null password is refused here; an empty string passes and is sent on to the
        // remote check.
        if (credentials == null)
        {
            throw new AuthenticationCredentialsNotFoundException("Password missing.");
        }

        String username = principal.toString();
        String password = credentials.toString();

        checkUserCredentials(username, password);
        
        // Every successful login receives this same single authority; no per-user roles are read
        // from the remote response.
        List<GrantedAuthority> authorities = new ArrayList<>();
        authorities.add(AssetProcessorAuthorizationManager.LAGO_USER);
        
        Object objDetails = authentication.getDetails();
        // The details only affect trace logging; the login outcome does not depend on them.
        if (objDetails instanceof AssetProcessorAuthenticationDetails)
        {
            AssetProcessorAuthenticationDetails details = (AssetProcessorAuthenticationDetails)objDetails;

            Object temp = details.getRequest().getAttribute("authtest");
            if (temp != null)
            {
                Logger.SERVER.trace(">>> authtest value:" + temp);
            }
            else
            {
                Logger.SERVER.trace(">>> authtest value not found");
            }
            
            Logger.SERVER.trace(String.format("Connected as user %s", username));
        }
        else
        {
            Logger.SERVER.trace(">>> no auth details");
        }
        
        // The three-argument constructor marks the token as authenticated. The token keeps the
        // plain password as its credentials, which SecurityConfig's ProviderManager does not
        // erase.
        return new UsernamePasswordAuthenticationToken(username, password, authorities);
    }

    
    @Override
    public boolean supports(Class<?> authentication ) 
    {
        // Exact class equality means subclasses of UsernamePasswordAuthenticationToken are not
        // handled by this provider.
        return UsernamePasswordAuthenticationToken.class.equals(authentication);
    }

    
    private void checkUserCredentials(String userName, String password)
    {
        // A fresh RestTemplate is built on every call, so the Basic interceptor added next carries
        // only this login's credentials.
        RestTemplate restTemplate = new RestTemplateBuilder().connectTimeout(Duration.ofMillis(CONNECTON_TIMEOUT)).readTimeout(Duration.ofMillis(CONNECTON_TIMEOUT)).build();
        restTemplate.getInterceptors().add(new BasicAuthenticationInterceptor(userName, password));
        
        ResponseEntity<String> response; 
        
        try
        {
            // Responses with 4xx or 5xx status raise RestClientResponseException. The catch turns
            // that into a ResponseEntity with the same status, so the checks below judge every
            // reply. Connection failures and timeouts are not caught and propagate out of
            // authenticate.
            response = restTemplate.getForEntity(configSystem.getLinkURL() + "/link/v1/access/validate", String.class);
        }
        catch (RestClientResponseException e)
        {
            response = ResponseEntity.status(e.getStatusCode()).body(e.getResponseBodyAsString());
        }
        
        // Only exactly 200 is accepted; another success code such as 204 falls through to the
        // bad-credentials error below.
        if (response.getStatusCode() == HttpStatus.OK)
        {
            return;
        }
        
        // Status 550 is logged as a password-policy rejection and raises its own exception. Every
        // other status, for example 401 or 500, ends in BadCredentialsException.
        if (response.getStatusCode().value() == 550)
        {
            Logger.SERVER.error(String.format("Password does not match the current password policy. [user: %s]", userName));
            throw new AssetProcessorNotAcceptedByPasswordPolicyException();
        }
        
        Logger.SERVER.error(String.format("Wrong username or password., user: %s", userName));
        throw new BadCredentialsException(WRONG_USER_NAME_OR_PASSWORD_MESSAGE);
    }
}
