/*
 * Handles the login request: it reads a JSON body, takes credentials from an SSO token, a LAGO
 * token or the plain username and password, and hands them to the AuthenticationManager. On
 * success it issues an HMAC512-signed JWT whose subject is the session UID, and returns it with
 * the session id in response headers; AuthorizationFilter later checks both values on each REST
 * call. On failure the same object, registered as its own failure handler, answers 409 for a
 * password-policy rejection and 401 for anything else.
 */
package com.drasalor.dashboard.security.filter;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.security.NotAcceptedByPasswordPolicyException;
import com.drasalor.dashboard.security.SecurityConfig;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.controller.ControllerTools;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class AuthenticationFilter extends UsernamePasswordAuthenticationFilter implements AuthenticationFailureHandler {

  private static final String PARAM_UUID = "uuid";
  private static final String PARAM_SSO_TOKEN = "ssoToken";
  private static final String PARAM_LAGO_TOKEN = "lagoToken";
  private static final String PARAM_USERNAME = "username";
  private static final String PARAM_PASSWORD = "password";

  private AuthenticationManager authenticationManager;
  private PwCrypt pwCrypt;

  public AuthenticationFilter(AuthenticationManager authenticationManager, PwCrypt pwCrypt) {
    this.authenticationManager = authenticationManager;
    this.pwCrypt = pwCrypt;
    // Registers this object as the failure handler, so the base filter sends every failed attempt
    // to onAuthenticationFailure below.
    setAuthenticationFailureHandler(this);
  }

  @Override
  public Authentication attemptAuthentication(HttpServletRequest req, HttpServletResponse res) {
    Logger.APPLICATION.trace("Authentication attempt");
    try {
      // The whole request body is read as text and parsed as one JSON object, which consumes the
      // request reader.
      JSONObject body = ControllerTools.createJSONObject(IOUtils.toString(req.getReader()));
      String ssoToken = ControllerTools.getStringValueFromJSON(body, PARAM_SSO_TOKEN, false);
      String uuid = ControllerTools.getStringValueFromJSON(body, PARAM_UUID, false);
      String lagoToken = ControllerTools.getStringValueFromJSON(body, PARAM_LAGO_TOKEN, false);
      String userName = ControllerTools.getStringValueFromJSON(body, PARAM_USERNAME, false);
      String password = ControllerTools.getStringValueFromJSON(body, PARAM_PASSWORD, false);

      // Entered when either ssoToken or uuid is non-blank. The decrypted token must carry the same
      // UUID as the body's uuid field; only then do its user and password replace the body values.
      // Otherwise both become empty strings, so the body's own username and password are not used.
      if (!StringUtils.isAllBlank(ssoToken, uuid)) {
        Logger.APPLICATION.trace("SSO token found");
        String decryptedSsoToken = SsoEncryption.decodeAndDecrypt(ssoToken, uuid);
        if (SsoEncryption.getUUIDFromToken(decryptedSsoToken).equals(uuid)) {
          Logger.APPLICATION.trace("SSO token decrypted");
          userName = SsoEncryption.getUserFromToken(decryptedSsoToken);
          password = SsoEncryption.getPasswordFromToken(decryptedSsoToken);
          Logger.APPLICATION.trace("The credentials are taken from the SSO token");
        }
        else {
          Logger.APPLICATION.trace("SSO token decryption failed");
          userName = "";
          password = "";
        }
      }
      // Checked after the SSO branch, so a LAGO token overrides SSO-derived credentials: with both
      // tokens valid, the user from the LAGO payload is the one authenticated. A null payload from
      // validation blanks the credentials in the same way as a failed SSO token.
      if (!StringUtils.isBlank(lagoToken)) {
        Logger.APPLICATION.trace("LAGO token found");
        LinkAuthTokenTools.StandardPayload payload = LinkAuthTokenTools.validateStandardToken(lagoToken, pwCrypt);
        if (payload != null) {
          Logger.APPLICATION.trace("LAGO token validated");
          userName = payload.user;
          password = payload.password;
        }
        else {
          Logger.APPLICATION.trace("LAGO token validation failed");
          userName = "";
          password = "";
        }
      }
      // The empty authority list belongs only to the request token; the Authentication returned to
      // the base filter is whatever the manager produces.
      UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(
        userName, password, new ArrayList<>());

      return authenticationManager.authenticate(auth);
    }
    catch (IOException e) {
      // A failure to read the request body is rethrown wrapped in NxException.
      throw new NxException(e);
    }
  }

  @Override
  protected void successfulAuthentication(
    HttpServletRequest req, HttpServletResponse res, FilterChain chain, Authentication auth
  )
    throws IOException, ServletException
  {
    // The session UID becomes both the JWT subject and the x-lago-sid header, so the client must
    // send back both values; AuthorizationFilter rejects a request whose header differs from the
    // token subject.
    String sessionUID = LagoGlobalContext.getSessionUID();

    SecurityContextHolder.getContext().setAuthentication(auth);
    // token is valid for 24 hours
    String token = JWT
        .create()
        .withSubject(sessionUID)
        .withExpiresAt(new Date(System.currentTimeMillis() + 86400000L))
        .sign(Algorithm.HMAC512(SecurityConfig.SECRET.getBytes()));

    // The client reads the bearer token from this header, while the response body carries the
    // user's getBnunamc value from LagoGlobalContext.
    res.addHeader("Authorization", "Bearer " + token);
    res.addHeader("x-lago-sid", sessionUID);
    res.getWriter().write(LagoGlobalContext.getUser().getBnunamc());
    res.getWriter().flush();
  }

  @Override
  public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
    // A password-policy rejection answers 409 and puts the exception's own HTTP error code in
    // x-lago-error-code, so the client can tell it apart from bad credentials, which get 401 with
    // the standard reason phrase.
    if (exception instanceof NotAcceptedByPasswordPolicyException nappException) {
      response.addHeader("x-lago-error-code", String.valueOf(nappException.getHttpErrorCode()));
      response.sendError(HttpStatus.CONFLICT.value(), nappException.getMessage());
    }
    else {
      response.sendError(HttpStatus.UNAUTHORIZED.value(), HttpStatus.UNAUTHORIZED.getReasonPhrase());
    }
  }
}
