/*
 * Sets up web security: a provider manager around the custom authentication provider, the filter
 * chain with two custom filters, paths that bypass security entirely, and CORS rules for browser
 * front ends. It also holds token and header constants shared with other classes.
 */
package com.drasalor.maintenance.core.security;

import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.core.security.filter.AuthenticationFilter;
import com.drasalor.maintenance.core.security.filter.AuthorizationFilter;

import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebSecurity
public class LMSecurityConfig implements WebMvcConfigurer {
	/**
	 * Drawn from SecureRandom as 25 letters and digits when the class loads, so its value changes
	 * on every restart and is not stored anywhere here.
	 */
	public static final String SECRET = RandomStringUtils.random(25, 0, 0, true, true, null, new SecureRandom());
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in int arithmetic before it is widened to
	 * long.
	 */
	public static final long   EXPIRATION_TIME = 1000 * 60 * 60 * 24; // 24 hrs
	public static final String TOKEN_PREFIX = "Bearer ";
	public static final String HEADER_BACK_URL = "x-back-url";
	public static final String HEADER_LAGO_SID = "x-lago-sid";

	@Bean
	public PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	@Autowired
	private LMAuthenticationProvider authProvider;
	@Autowired
	private LMAuthorizationManager authorizationManager;
	@Autowired
	private ApplicationStatus appStatus;

	@Bean
	public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
		ProviderManager providerManager = new ProviderManager(Arrays.asList(authProvider));
		// Keeps the password in the returned Authentication instead of clearing it, as the
		// provider's session setup expects.
		providerManager.setEraseCredentialsAfterAuthentication(false);

		PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();

		// CORS takes its rules from addCorsMappings below, and pages may be framed only by the
		// same origin.
		http.csrf(csrf -> csrf.disable())
				.cors(Customizer.withDefaults())
				.headers(headers -> headers.frameOptions(frame -> frame.sameOrigin()))
				.authenticationManager(providerManager)
				.authorizeHttpRequests(auth -> auth.requestMatchers(path.matcher("/**")).permitAll()
												   .requestMatchers(path.matcher("/rest/**")).access(authorizationManager));

		// the login's authentication stays in the HTTP session (JSESSIONID): the calls to Link and
		// LagoWebServices sign in with it on later requests
		http.securityContext(context -> context.requireExplicitSave(false));
		// Logout deletes the JSESSIONID cookie and invalidates the HTTP session, which drops the
		// authentication stored there.
		http.logout(logout -> logout.deleteCookies("JSESSIONID").invalidateHttpSession(true));

		// Both custom filters share the one provider manager; the authorization filter also
		// receives the application status.
		http.addFilter(new AuthenticationFilter(providerManager));
		http.addFilter(new AuthorizationFilter(providerManager, appStatus));

		return http.build();
	}

	@Bean
	public WebSecurityCustomizer webSecurityCustomizer() {
		// Ignored paths skip the whole security filter chain, including both custom filters, so
		// these downloads and the start page are served without authentication.
		PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();
		return (web) -> {
			web.ignoring().requestMatchers(path.matcher("/rest/system/startPage"));
			web.ignoring().requestMatchers(path.matcher("/rest/logfiles/getFile"));
			web.ignoring().requestMatchers(path.matcher("/rest/tempfiles/getFile"));
			web.ignoring().requestMatchers(path.matcher("/rest/replicator/getSnapshotFile"));
			web.ignoring().requestMatchers(path.matcher("/rest/apilogs/getRequestBodyArchiveFile"));
			web.ignoring().requestMatchers(path.matcher("/rest/syscheckshis/getCheckResultFile"));
			web.ignoring().requestMatchers(path.matcher("/rest/replicator/removeCurrentTask"));
		};
	}

	@Override
	public void addCorsMappings(CorsRegistry registry) {
		// Only the two listed origins may send credentialed requests, and preflight answers are
		// cached for 3600 seconds. The session-id and Content-Disposition headers are exposed so
		// scripts can read the session id and download file names.
		registry.addMapping("/**")
				.allowedOrigins("http://localhost:3000", "https://frontend-dev.example:3000")
				.allowedMethods("GET","POST","PUT","PATCH","DELETE","OPTIONS")
				.allowedHeaders("Authorization","Content-Type", HEADER_BACK_URL, HEADER_LAGO_SID, "x-sql-command")
				.exposedHeaders("Authorization", HttpHeaders.CONTENT_DISPOSITION, HEADER_LAGO_SID)
				.allowCredentials(true)
				.maxAge(3600);

		// The interface's default method is empty, so this call adds no mappings.
		WebMvcConfigurer.super.addCorsMappings(registry);
	}
}
