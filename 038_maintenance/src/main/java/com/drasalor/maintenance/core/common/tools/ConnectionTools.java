/*
 * Logs the user of the current Spring Security context in to the web services and builds REST
 * clients that authenticate as that user. getWebServicesSid posts that user's name and credentials
 * as a form to the configured service URL and returns the session id from the JSON reply.
 * getRestClientForLink returns a client that adds basic authentication for the same user to each
 * request. Both methods are static and need a thread whose security context holds an
 * authentication with credentials. The login method also reads the service URL through a static
 * field that Spring fills when it creates this component.
 */
package com.drasalor.maintenance.core.common.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.json.JacksonJsonParser;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

@Component
public class ConnectionTools {

  /**
   * Shared by every caller of the static methods and written only by the setter below, so
   * getWebServicesSid can run only after Spring has created this bean.
   */
  private static LMConfigDatabase dbConfiguration;

  /**
   * Spring calls this instance setter on injection; writing the static field is what makes the
   * bean visible to the static methods.
   */
  @Autowired
  public void setLmConfiguration(final LMConfigDatabase value) {
    dbConfiguration = value;
  }

  /**
   * Returns the "sid" entry of the reply cast to String, or null if the reply has no such key.
   * Only RestClientException is wrapped into ComoException with WEBSERVICE_LOGIN_FAILED; other
   * failures, such as a missing authentication or a non-String sid, propagate unchanged.
   */
  public static String getWebServicesSid() throws ComoException {
    try {
      final String url = dbConfiguration.getServiceUrl();
      final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
      final String name = auth.getName();
      final String password = auth.getCredentials().toString();
      final CMLoginToken token = new CMLoginToken(name, password);

      final HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
      headers.add("timezone", TimeZone.getDefault().getID());
      // The form fields take their values from the token's getPlainUsername and getPlainPassword,
      // not from name and password directly.
      final MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
      map.add("username", token.getPlainUsername());
      map.add("password", token.getPlainPassword());
      map.add("program", ApplicationId.WEB_COMMON.getName());
      final HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map, headers);
      // The HttpEntity only carries headers and body, and both are copied onto the RestClient
      // request. retrieve() turns 4xx and 5xx replies into exceptions, which the catch below
      // wraps.
      final ResponseEntity<String> response = RestClient.create().post()
          .uri(url + "/sessions")
          .headers(httpHeaders -> httpHeaders.addAll(request.getHeaders()))
          .body(request.getBody())
          .retrieve()
          .toEntity(String.class);

      final JacksonJsonParser parser = new JacksonJsonParser();
      Map<String, Object> list = parser.parseMap(response.getBody());
      return (String) list.get("sid");
    } catch (final RestClientException e) {
      throw new ComoException("Can't connect to WebServices.", ErrorType.WEBSERVICE_LOGIN_FAILED, e);
    }
  }

  /**
   * Builds a new client on each call. Name and credentials are read from the context now, so later
   * changes to the context do not affect the returned client.
   */
  public static RestClient getRestClientForLink() {
    final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    final String name = auth.getName();
    final String password = auth.getCredentials().toString();
    return RestClient.builder().requestInterceptor(new BasicAuthenticationInterceptor(name, password, StandardCharsets.UTF_8)).build();
  }
}
