/*
 * Configures Spring Security and CORS for the servlet layer. Every request outside /rest/test must
 * authenticate with HTTP Basic, checked by ServletAuthenticationProvider inside a ProviderManager
 * built here. Paths under /rest/test skip the security filters entirely.
 */
package com.drasalor.aem.security;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebSecurity
public class ServletSecurityConfig implements WebMvcConfigurer {

	@Autowired
	private ServletAuthenticationProvider authProvider;

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http) {
		final ProviderManager providerManager = new ProviderManager(Arrays.asList(authProvider));
		// Keeps the password on the authenticated token instead of clearing it after login.
		providerManager.setEraseCredentialsAfterAuthentication(false);

		// CSRF protection is turned off, pages may be framed only by the same origin, and every
		// request not ignored below needs authentication.
		http.csrf(AbstractHttpConfigurer::disable)
				.authenticationManager(providerManager)
				.headers(headerConfigurer -> headerConfigurer.frameOptions(frameOptionsConfig -> frameOptionsConfig.sameOrigin()))
				.authorizeHttpRequests(
						authorize ->
								authorize.anyRequest()
										.authenticated()
				);

		// Logout invalidates the session and deletes the JSESSIONID cookie.
		http.logout((logout) -> logout.deleteCookies("JSESSIONID").invalidateHttpSession(true));
		http.httpBasic(Customizer.withDefaults());

		return http.build();
	}

	@Bean
	public WebSecurityCustomizer webSecurityCustomizer() {
		final PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();
		// web.ignoring bypasses the whole filter chain, so matching requests get neither
		// authentication nor security headers.
		return (web) -> web.ignoring()
				.requestMatchers(path.matcher("/rest/test/**"));
	}

	@Override
	public void addCorsMappings(CorsRegistry registry) {
		// Applies to every path. Any origin may call with the listed methods, may send only the
		// Authorization and Content-Type headers, and may read Authorization and
		// Content-Disposition from responses. Browsers may cache the preflight answer for 3600
		// seconds, one hour.
		registry.addMapping("/**")
				.allowedOrigins("*") // allow all origins
				.allowedMethods(
						"GET",
						"POST",
						"PUT",
						"PATCH",
						"DELETE",
						"OPTIONS")
				.allowedHeaders("Authorization", "Content-Type")
				.exposedHeaders("Authorization", "Content-Disposition")
				.maxAge(3600);

		WebMvcConfigurer.super.addCorsMappings(registry);
	}
}
