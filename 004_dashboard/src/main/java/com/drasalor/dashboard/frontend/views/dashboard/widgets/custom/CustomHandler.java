/*
 * Loads the saved settings for one custom widget and returns a PluginDTO that carries the stored
 * plugin id, if one was saved.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.PluginDTO;

import org.apache.commons.lang3.StringUtils;

public class CustomHandler {
 
  public PluginDTO getPlugin(final String dashboardId, final String widgetId) {
    PluginDTO retDTO = new PluginDTO();
    CustomUserSettings settings = CustomUserSettings.restore(dashboardId, widgetId);
    // Restore yields an empty string when no pluginId was saved, so a blank id returns the DTO
    // with no plugin id set.
    if (StringUtils.isBlank(settings.getPluginId())) return retDTO;
    retDTO.setPluginId(settings.getPluginId());
    return retDTO;
  }
 
} /* class CustomHandler */
