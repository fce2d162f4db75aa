/*
 * Talks to external plugins over HTTP: it fills in display data for configured plugins from their
 * descriptor endpoint and opens a plugin session for the current user. Both calls build the URL by
 * appending a fixed path to the plugin's base URL, and both share the one RestClient created in
 * the constructor. Session creation first obtains link tokens from LinkClientService and reads the
 * user, locale and link URL from LagoGlobalContext, so it relies on a populated request context.
 */
package com.drasalor.dashboard.plugins;

import com.drasalor.dashboard.clients.LinkClientService;
import com.drasalor.dashboard.clients.model.AuthResultApiModel;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.plugins.model.PluginDescriptionDTO;
import com.drasalor.dashboard.plugins.model.PluginSessionDTO;
import com.drasalor.dashboard.plugins.model.PluginSessionRequestDTO;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class PluginService {

  private static final String DESCRIPTOR_ENDPOINT = "/api/descriptor";
  private static final String SESSION_ENDPOINT = "/api/session";

  private final RestClient restClient;

  @Autowired
  private LinkClientService linkClientService;

  public PluginService() {
    restClient = RestClient.builder().build();
  }

  /** Best-effort enrich of displayName, description, iconBase64 and uiEntryUrl from each plugin's GET {baseUrl}/api/descriptor. Silently leaves defaults on error. */
  public void enrichPluginsWithDescriptions(final List<PluginDTO> plugins) {
    if (plugins == null) {
      return;
    }

    for (PluginDTO plugin : plugins) {
      if ((plugin == null) || (plugin.getBaseUrl() == null)) {
        continue;
      }
      try {
        // Plain concatenation: a base URL ending in a slash gives a double slash before
        // api/descriptor.
        PluginDescriptionDTO dto = restClient.get().uri(plugin.getBaseUrl() + DESCRIPTOR_ENDPOINT).retrieve().body(PluginDescriptionDTO.class);
        // A present descriptor overwrites all four fields, even with null values; a null body
        // leaves them as they were.
        if (dto != null) {
          plugin.setDisplayName(dto.getDisplayName());
          plugin.setDescription(dto.getDescription());
          plugin.setIconBase64(dto.getIconBase64());
          plugin.setUiEntryUrl(dto.getEntryUrl());
        }
      }
      catch (Exception e) {
        // Non-fatal: the plugin keeps its current values.
      }
    }
  }

  public PluginSessionDTO createSession(final String pluginBaseUrl) {
    // Called outside the try below, so a token failure propagates as is rather than wrapped in the
    // plugin-session exception.
    AuthResultApiModel authModel = linkClientService.createLinkToken();

    PluginSessionRequestDTO sessionRequest = new PluginSessionRequestDTO();
    sessionRequest.setUserName(LagoGlobalContext.getUser().getBnunamc());
    // Sent as a BCP 47 tag, so German as used in Germany becomes de-DE.
    sessionRequest.setLocale(LagoGlobalContext.getSession().getLocale().toLanguageTag());
    sessionRequest.setLagoLinkAccessToken(authModel.getAccessToken());
    sessionRequest.setLagoLinkRefreshToken(authModel.getRefreshToken());
    sessionRequest.setLagoLinkUrl(LagoGlobalContext.getConfigSystem().getLinkURL());

    try {
      PluginSessionDTO sessionResult = restClient.post().uri(pluginBaseUrl + SESSION_ENDPOINT).body(sessionRequest).retrieve().body(PluginSessionDTO.class);
      return sessionResult;
    }
    catch (Exception e) {
      throw new NxException("Can't create plugin session for plugin " + pluginBaseUrl, e);
    }
  }
}
