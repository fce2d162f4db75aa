/*
 * Configures Spring Security and CORS for the whole application. Every request must be
 * authenticated and must also be granted by the custom authorization manager. Credentials arrive
 * through HTTP Basic or the username/password filter, and both go through a ProviderManager that
 * holds only the asset processor provider, which checks them against a remote service. Logout
 * invalidates the session and deletes its cookie. The WebSecurityCustomizer reads the same
 * status-page flag as IndexController to decide whether the root path skips security.
 */
package com.drasalor.lago.assetprocessor.security;

import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.assetprocessor.security.authentication.AssetProcessorAuthenticationProvider;
import com.drasalor.lago.assetprocessor.security.authentication.AssetProcessorBasicAuthenticationEntryPoint;
import com.drasalor.lago.assetprocessor.security.authorization.AssetProcessorAuthorizationManager;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authorization.AuthenticatedAuthorizationManager;
import org.springframework.security.authorization.AuthorizationManagers;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebSecurity
public class SecurityConfig implements WebMvcConfigurer
{
    @Autowired
    private ConfigSystem configuration;
    
    @Autowired
    private AssetProcessorAuthenticationProvider authProvider;

    @Autowired
    private AssetProcessorAuthorizationManager authorizationManager;
    
    @Autowired 
    private AssetProcessorBasicAuthenticationEntryPoint basicAuthenticationEntryPoint;
    
    

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http)
    {
        // Erasure is turned off, so the password stays on the Authentication after a successful
        // login.
        ProviderManager providerManager = new ProviderManager(Arrays.asList(authProvider));
        providerManager.setEraseCredentialsAfterAuthentication(false);
        
        http
            .csrf(csrf -> csrf.disable())
            .authenticationProvider(authProvider)
            .authenticationManager(providerManager)
            // other endpoints for authorised access
            .authorizeHttpRequests(auth -> auth
                    .requestMatchers("/**")
                    .access(AuthorizationManagers.allOf(AuthenticatedAuthorizationManager.authenticated(), authorizationManager))
                    .anyRequest()
                    .access(authorizationManager)
                    )
            
            ;
        
        // logout flow
        http.logout(logout -> logout
                .deleteCookies("JSESSIONID")
                .invalidateHttpSession(true));
        
        // basic authentication
        http.httpBasic(cfg -> cfg.authenticationEntryPoint(basicAuthenticationEntryPoint));

        // This filter uses the same ProviderManager, so a username/password form login (by default
        // a POST to /login) goes through the same remote check as Basic authentication.
        http.addFilter(new UsernamePasswordAuthenticationFilter(providerManager));

        return http.build();
    }

    
    /**
     * Lets any origin call every path with the listed methods and request headers. It exposes the
     * Authorization, Content-Disposition and x-auth-token headers to browser scripts. Browsers may
     * cache the preflight result for 3600 seconds.
     */
    @Override
    public void addCorsMappings(CorsRegistry registry)
    {
        registry
            .addMapping("/**")
            .allowedOrigins("*")
            .allowedMethods("GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS")
            .allowedHeaders("Authorization", "Content-Type", "Origin", "x-auth-token")
            .exposedHeaders("Authorization", "Content-Disposition", "x-auth-token")
            .maxAge(3600L);

        WebMvcConfigurer.super.addCorsMappings(registry);
    }

    
    @Bean
    public WebSecurityCustomizer webSecurityCustomizer() 
    {
        // Uses path matchers with default settings; the "/" pattern matches only the root and none
        // of its subpaths.
        PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();

        return (web) -> 
        {
            // When the status page is off, "/" bypasses the security filter chain entirely, so
            // IndexController's 403 arrives without a credential prompt. When the status page is
            // on, the root needs authentication like every other path.
            if (!configuration.isStatusPage())
            {
                web.ignoring().requestMatchers(path.matcher("/"));
            }
        };
    }
}
