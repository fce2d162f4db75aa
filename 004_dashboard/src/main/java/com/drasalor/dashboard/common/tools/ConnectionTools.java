package com.drasalor.dashboard.common.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.dashboard.common.LagoGlobalContext;

import java.util.Map;
import java.util.TimeZone;

import org.springframework.boot.json.JacksonJsonParser;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * Connections to other Lago servers on behalf of the current session.
 */
public class ConnectionTools {

  private ConnectionTools() {
  }

  /**
   * Opens a LagoWebServices session (POST {ServiceUrl}/sessions) for the current session's user
   * and returns the "sid" field of the JSON reply, or null if the reply has none.
   */
  public static String getWebServicesSid() throws ComoException {
    try {
      final MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
      form.add("username", LagoGlobalContext.getUser().getBnunamc());
      form.add("password", LagoGlobalContext.getPassword());
      form.add("program", ApplicationId.WEB_COMMON.getName());
      final String body = RestClient.create().post()
          .uri(LagoGlobalContext.getConfigDatabase().getServiceUrl() + "/sessions")
          .contentType(MediaType.APPLICATION_FORM_URLENCODED)
          .header("timezone", TimeZone.getDefault().getID())
          .body(form)
          .retrieve()
          .body(String.class);

      Map<String, Object> values = new JacksonJsonParser().parseMap(body);
      return (String) values.get("sid");
    } catch (final RestClientException e) {
      throw new ComoException("Can't connect to WebServices.", ErrorType.WEBSERVICE_LOGIN_FAILED, e);
    }
  }
}
