package com.drasalor.paladino.ui.common.security;

import com.drasalor.paladino.core.model.PaladinoSessions;
import com.vaadin.flow.server.HandlerHelper;
import com.vaadin.flow.spring.security.RequestUtil;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;

/**
 * The security filter chain around {@link PaladinoAuthenticationProvider}. A module link carrying a Link
 * "token" logs in inside the view (ModuleViewImpl.initSession), so it and the Vaadin requests that follow
 * pass; everything else needs the form login (/login), whose PaladinoAuthentication the UI reads from the
 * security context.
 */
@Configuration
@EnableWebSecurity
public class SecurityConfig {

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http, PaladinoAuthenticationProvider authProvider,
			RequestUtil requestUtil) throws Exception {
		// The UI keeps the password of the authentication for the LAGO session, so it is not erased.
		ProviderManager providerManager = new ProviderManager(List.of(authProvider));
		providerManager.setEraseCredentialsAfterAuthentication(false);

		http
			// Vaadin guards its own requests with its CSRF token
			.csrf(csrf -> csrf.disable())
			.authenticationManager(providerManager)
			.authorizeHttpRequests(auth -> auth
					.requestMatchers(request -> request.getParameter("token") != null).permitAll()
					.requestMatchers(requestUtil::isFrameworkInternalRequest).permitAll()
					.requestMatchers(HandlerHelper.getPublicResources()).permitAll()
					.requestMatchers("/VAADIN/**", "/icons/**", "/images/**", "/js/**", "/lago.css", "/PublicTemp/**",
							"/PageNotFound", "/error").permitAll()
					.anyRequest().authenticated())
			.formLogin(Customizer.withDefaults())
			// a logout hands the login's session to the cleanup, as closing a page does: it ends its web services
			// session and unregisters its web process
			.logout(logout -> logout.addLogoutHandler((request, response, authentication) -> {
				if (authentication instanceof PaladinoAuthentication pa) {
					PaladinoSessions.getInstance().setSessionReadyForClose(pa.getSid());
				}
			}));
		return http.build();
	}
}
