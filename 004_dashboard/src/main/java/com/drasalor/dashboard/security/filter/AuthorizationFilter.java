/*
 * Guards every request: it answers 503 to all traffic until the application reports ready, and to
 * any request not made over HTTPS. URLs without /rest/ then pass untouched, and the others need a
 * valid bearer JWT. A token passes only when it verifies against the secret AuthenticationFilter
 * signs with and has not expired. Its subject must also name a live Session in Sessions and match
 * the x-lago-sid header.
 */
package com.drasalor.dashboard.security.filter;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.security.SecurityConfig;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.dashboard.security.session.Sessions;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

public class AuthorizationFilter extends BasicAuthenticationFilter {

  private final ApplicationStatus appStatus;
  private static final String NOT_INITIALIZED_MESSAGE = "LAGO (Launcher) has not been properly initialized.";
  private static final String NOT_SECURED = "The current system has not been started over HTTPS, which is required.";

  public AuthorizationFilter(AuthenticationManager authManager, ApplicationStatus appStatus) {
    super(authManager);
    this.appStatus = appStatus;
  }

  @Override
  protected void doFilterInternal(HttpServletRequest req,
                                  HttpServletResponse res,
                                  FilterChain chain) throws IOException, ServletException {

    // The readiness and HTTPS checks come before the URL test, so they also block non-REST pages.
    if(!appStatus.isApplicationReady()) {
      res.sendError(HttpStatus.SERVICE_UNAVAILABLE.value(), NOT_INITIALIZED_MESSAGE);
      return;
    }
    if(!req.isSecure()) {
      res.sendError(HttpStatus.SERVICE_UNAVAILABLE.value(), NOT_SECURED);
      return;
    }
    String token = req.getHeader("Authorization");
    String sid = req.getHeader("x-lago-sid");
    String currentUrl = req.getRequestURI();

    // The match is anywhere in the path: /app/rest/users needs a token, while /index.html does
    // not.
    if (currentUrl.indexOf("/rest/") == -1) {
      chain.doFilter(req, res);
      return;
    }

    if (token == null || !token.startsWith("Bearer ")) {
      res.sendError(401, "Authentication token is invalid or unverified");
      return;
    }

    if (checkToken(token, sid)) {
      chain.doFilter(req, res);
    } else {
      res.sendError(401, "Authentication token is invalid or unverified");
    }
  }

  /**
   * Any failure lands in the catch and yields false, which the caller turns into 401. Examples are
   * a bad signature, an expired token, or a missing x-lago-sid header, which makes sid.equals
   * throw.
   */
  private boolean checkToken(final String token, final String sid) {
    try {
      String tempSessionUID = JWT
          .require(Algorithm.HMAC512(SecurityConfig.SECRET.getBytes()))
          .build()
          .verify(token.replace("Bearer ", ""))
          .getSubject();
      Session session = Sessions.getInstance().get(tempSessionUID);
      if (session == null || !sid.equals(tempSessionUID)) {
        return false;
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
