/*
 * Holds the session id and plugin id that PluginService.createSession decodes from a plugin's
 * session response.
 */
package com.drasalor.dashboard.plugins.model;

public class PluginSessionDTO {

  private String sessionId;
  private String pluginId;

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getPluginId() {
    return pluginId;
  }

  public void setPluginId(String pluginId) {
    this.pluginId = pluginId;
  }
}
