/*
 * Builds the security filter chain. A custom filter takes the IdP's POST to ACS_PATH and turns the
 * SAMLResponse into an authenticated principal through SamlServiceProvider.readPrincipal. It keeps
 * that principal in the HTTP session and redirects to the RelayState path. Any other
 * unauthenticated request goes to SamlServiceProvider as entry point, which starts the login at
 * the IdP.
 */
package com.drasalor.lago.sso.saml;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

/**
 * Stand-in for the SAML 2.0 login of Spring Security (saml2Login): every page but the desktop status poll needs a
 * principal authenticated by the identity provider (see {@link SamlServiceProvider}); the authentication is kept in
 * the HTTP session.
 */
@Configuration
public class SamlSecurityConfiguration {

	@Bean
	public SecurityFilterChain samlFilterChain(HttpSecurity http, SamlServiceProvider serviceProvider) throws Exception {
		AbstractAuthenticationProcessingFilter acs = new AbstractAuthenticationProcessingFilter(
				PathPatternRequestMatcher.withDefaults().matcher(HttpMethod.POST, SamlServiceProvider.ACS_PATH)) {
			@Override
			public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) {
				// A failed check arrives from readPrincipal as a BadCredentialsException and goes
				// to the filter's failure handler. On success the principal is the NameID, with no
				// credentials and no authorities.
				return UsernamePasswordAuthenticationToken.authenticated(serviceProvider.readPrincipal(request.getParameter("SAMLResponse")),
						null, AuthorityUtils.NO_AUTHORITIES);
			}
		};
		// The filter's default repository keeps the context for the current request only; the
		// session repository lets later requests stay logged in.
		acs.setSecurityContextRepository(new HttpSessionSecurityContextRepository());
		acs.setAuthenticationSuccessHandler((request, response, authentication) -> {
			// back to the page that sent the browser to the IdP; only paths of this application
			String relayState = request.getParameter("RelayState");
			// /edit?id=5 is kept. //host/x, a slash followed by a backslash, and a missing value
			// all lead to /.
			boolean local = relayState != null && relayState.startsWith("/") && !relayState.startsWith("//") && !relayState.startsWith("/\\");
			// The context path is added here because commence leaves it out of RelayState.
			response.sendRedirect(request.getContextPath() + (local ? relayState : "/"));
		});
		// The request cache is off because the return path travels in RelayState. CSRF checks skip
		// ACS_PATH because the IdP's POST carries no token of this application. The acs filter
		// sits ahead of authorization, so it handles that POST first.
		http.authorizeHttpRequests(requests -> requests.requestMatchers("/api/status/**", "/error").permitAll().anyRequest().authenticated())
				.exceptionHandling(exceptions -> exceptions.authenticationEntryPoint(serviceProvider))
				.requestCache(cache -> cache.disable())
				.csrf(csrf -> csrf.ignoringRequestMatchers(SamlServiceProvider.ACS_PATH))
				.addFilterBefore(acs, UsernamePasswordAuthenticationFilter.class);
		return http.build();
	}
}
