/*
 * Builds the Spring Security filter chain and the MVC CORS mappings for the link service. Every
 * request that the web customizer does not exclude must be authenticated and must also be granted
 * by the custom authorization manager. Authentication runs through one provider wrapped in a
 * ProviderManager and can arrive by HTTP Basic, by the username/password filter, or through the
 * injected bearer filter, which is placed ahead of that filter together with the secured filter. A
 * few fixed paths skip the chain entirely, and "/" skips it as well when the status page is off.
 */
package com.drasalor.lago.link.security;

import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.security.authentication.LinkAuthenticationDetailsSource;
import com.drasalor.lago.link.security.authentication.LinkAuthenticationProvider;
import com.drasalor.lago.link.security.authentication.LinkBasicAuthenticationEntryPoint;
import com.drasalor.lago.link.security.authentication.LinkTokenAuthenticationFilter;
import com.drasalor.lago.link.security.authorization.LinkAuthorizationManager;
import com.drasalor.lago.link.security.authorization.LinkSecuredFilter;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authorization.AuthenticatedAuthorizationManager;
import org.springframework.security.authorization.AuthorizationManagers;
import org.springframework.security.config.Customizer;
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
public class LinkSecurityConfig implements WebMvcConfigurer {

    @Autowired
    private LinkConfigSystem configuration;

    @Autowired
    private LinkAuthenticationProvider authentication;

    @Autowired
    private LinkAuthorizationManager authorizationManager;

    @Autowired
    private LinkBasicAuthenticationEntryPoint basicAuthenticationEntryPoint;

    @Autowired
    private LinkTokenAuthenticationFilter bearerAuthenticationFilter;

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) {

        ProviderManager providerManager = new ProviderManager(Arrays.asList(authentication));
        // The provider returns the raw password inside the authenticated token; with erasure on,
        // ProviderManager would clear the credentials from that result after success.
        providerManager.setEraseCredentialsAfterAuthentication(false);

        // allOf grants access only when both managers grant it, so an authenticated user can still
        // be denied by the custom manager. cors with defaults lets Spring Security use the MVC
        // mappings from addCorsMappings.
        http
                .csrf(csrf -> csrf.disable())
                .cors(Customizer.withDefaults())
                .authenticationProvider(authentication)
                .authenticationManager(providerManager)
                .authorizeHttpRequests(auth -> auth
                        .anyRequest().access(AuthorizationManagers.allOf(
                                AuthenticatedAuthorizationManager.authenticated(), authorizationManager)));

        // Logout drops the session cookie and invalidates the server session, so session-held user
        // data is discarded with it.
        http
                .logout(logout -> logout
                        .deleteCookies("JSESSIONID")
                        .invalidateHttpSession(true));

        http
                .httpBasic(cfg -> {
                    // Basic-auth failures are answered by the custom entry point instead of the
                    // default challenge.
                    cfg.authenticationEntryPoint(basicAuthenticationEntryPoint);
                    // This source wraps each request in LinkAuthenticationDetails, which the
                    // provider needs to read the request path and reach the session.
                    cfg.authenticationDetailsSource(authenticationDetailsSource());
                });

        // Shares the same ProviderManager, so form-style logins, which this filter handles by
        // default as POSTs to /login, go through the same provider and the same erasure setting.
        http.addFilter(new UsernamePasswordAuthenticationFilter(providerManager));
        http.addFilterBefore(new LinkSecuredFilter(), UsernamePasswordAuthenticationFilter.class);
        http.addFilterBefore(this.bearerAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);

        return http.build();
    }

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        // allowCredentials(true) works only with explicit origins, not "*". maxAge 3600 lets
        // browsers cache preflight answers for one hour.
        registry
                .addMapping("/**")
                .allowedOrigins(new String[] { "http://localhost:3000", "https://frontend-dev.example:3000" })
                .allowedMethods(new String[] { "GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS" })
                .allowedHeaders(new String[] { "Authorization", "Content-Type", "Origin", "x-auth-token", "x-lago-sid"})
                .exposedHeaders(new String[] { "Authorization", "Content-Disposition", "x-auth-token" })
                .allowCredentials(true)
                .maxAge(3600L);

        // The interface default method adds nothing, so the mappings above are the complete set.
        WebMvcConfigurer.super.addCorsMappings(registry);
    }

    @Bean
    public WebSecurityCustomizer webSecurityCustomizer() {
        PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();
        // Ignored paths skip the whole security filter chain, including the secured and bearer
        // filters, so their handlers see no authentication at all.
        return (web) -> {
            // The ** pattern covers every path below /link/v1/lfs.
            web.ignoring().requestMatchers(path.matcher("/link/v1/lfs/**"));
            web.ignoring().requestMatchers(path.matcher("/link/v3/system/serverStatus"));
            web.ignoring().requestMatchers(path.matcher("/link/v3/authtoken/verify"));
            web.ignoring().requestMatchers(path.matcher("/link/v3/auth/refresh"));
            // The flag is read when this customizer is applied, not per request.
            if (!this.configuration.isStatusPage()) {
                web.ignoring().requestMatchers(path.matcher("/"));
            }
        };
    }

    @Bean
    public LinkAuthenticationDetailsSource authenticationDetailsSource() {
        return new LinkAuthenticationDetailsSource();
    }

}
