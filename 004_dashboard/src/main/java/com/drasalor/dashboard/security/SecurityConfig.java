/*
 * Builds one SecurityFilterChain whose URL rules let every path through, so the two added filters
 * do the checking. AuthenticationFilter handles the login and is backed by a ProviderManager that
 * holds only LEAuthenticationProvider; AuthorizationFilter handles later calls. A
 * WebSecurityCustomizer takes four paths out of the chain altogether, and addCorsMappings sets
 * which cross-origin browser requests, methods and headers are allowed.
 */
package com.drasalor.dashboard.security;

import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.security.filter.AuthenticationFilter;
import com.drasalor.dashboard.security.filter.AuthorizationFilter;

import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Login (POST /login, AuthenticationFilter) issues a JWT signed with SECRET; AuthorizationFilter
 * checks it on every /rest/ call. The secret is new on every start, so tokens do not survive a
 * restart. The start page, file downloads by id or token and the server status (asked by
 * LagoMaintenance) bypass the filters. The configuration is loaded first, since the login filter
 * takes the PwCrypt built from its keys.
 */
@Configuration
@DependsOn("configurationLoader")
@EnableWebSecurity
public class SecurityConfig implements WebMvcConfigurer {

  /**
   * 25 characters drawn with SecureRandom from letters and digits (start and end 0 mean the whole
   * character range, filtered to alphanumerics); being static, it is computed once when the class
   * loads.
   */
  public static final String SECRET = RandomStringUtils.random(25, 0, 0, true, true, null, new SecureRandom());

  @Autowired
  private LEAuthenticationProvider authProvider;
  @Autowired
  private ApplicationStatus appStatus;
  @Autowired
  private ConfigSystem configSystem;

  @Bean
  public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
    ProviderManager providerManager = new ProviderManager(Arrays.asList(authProvider));
    // Keeping credentials means the Authentication handed back to the login filter still carries
    // the password after authenticate returns.
    providerManager.setEraseCredentialsAfterAuthentication(false);

    PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();

    // CSRF protection is off and framing by the same origin is allowed; cors with defaults picks
    // up the mappings from addCorsMappings.
    http.csrf(csrf -> csrf.disable())
        .cors(Customizer.withDefaults())
        .headers(headers -> headers.frameOptions(frame -> frame.sameOrigin()))
        .authenticationManager(providerManager)
        .authorizeHttpRequests(auth -> auth.requestMatchers(path.matcher("/**")).permitAll());

    // Logout invalidates the servlet session and deletes its JSESSIONID cookie.
    http.logout(logout -> logout.deleteCookies("JSESSIONID").invalidateHttpSession(true));

    // Both filters share the same provider manager; the login filter also gets the PwCrypt from
    // the loaded configuration.
    http.addFilter(new AuthenticationFilter(providerManager, configSystem.getPwCrypt()));
    http.addFilter(new AuthorizationFilter(providerManager, appStatus));

    return http.build();
  }

  @Bean
  public WebSecurityCustomizer webSecurityCustomizer() {
    PathPatternRequestMatcher.Builder path = PathPatternRequestMatcher.withDefaults();
    // ignoring() removes these requests from the security filter chain entirely, so neither added
    // filter sees them, unlike permitAll, which still runs the filters.
    return (web) -> {
      web.ignoring().requestMatchers(path.matcher("/rest/system/startPage"));
      web.ignoring().requestMatchers(path.matcher("/rest/system/serverStatus"));
      web.ignoring().requestMatchers(path.matcher("/rest/files/byId"));
      web.ignoring().requestMatchers(path.matcher("/rest/asset-collections/download"));
    };
  }

  @Override
  public void addCorsMappings(CorsRegistry registry) {
    // Credentials are allowed, which requires named origins rather than a wildcard. exposedHeaders
    // lets browser scripts read the token, session id, download file name and error code from
    // responses, and browsers may cache preflight answers for 3600 seconds.
    registry.addMapping("/**")
        .allowedOrigins("http://localhost:3000", "https://frontend-dev.example:3000")
        .allowedMethods("GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS")
        .allowedHeaders("Authorization", "Content-Type", "x-back-url", "x-lago-sid")
        .exposedHeaders("Authorization", HttpHeaders.CONTENT_DISPOSITION, "x-lago-sid", "x-lago-error-code")
        .allowCredentials(true)
        .maxAge(3600);
  }
}
