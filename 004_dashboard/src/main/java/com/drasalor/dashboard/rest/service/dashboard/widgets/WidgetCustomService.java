/*
 * Returns a custom widget's plugin data for one dashboard widget, filled in from the globally
 * configured plugin list. CustomHandler supplies the widget's plugin id. When that id is present,
 * the plugin configurations are parsed, given descriptions by PluginService and searched for the
 * matching id.
 */
package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.PluginDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.CustomHandler;
import com.drasalor.dashboard.plugins.PluginConfigurationsLoader;
import com.drasalor.dashboard.plugins.PluginService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to enrich custom widget data
 */
@Service
public class WidgetCustomService {

    @Autowired
    private PluginService pluginService;

    /**
     * Get custom widget data
     *
     * @param dashboardId
     * @param widgetId
     * @return widget data
     */
    public PluginDTO getCustomWidget(final String dashboardId, final String widgetId) {
        CustomHandler handler = new CustomHandler();
        PluginDTO retDTO = handler.getPlugin(dashboardId, widgetId);

        // Without a plugin id there is nothing to match, so the handler's DTO is returned without
        // any lookup.
        if (StringUtils.isBlank(retDTO.getPluginId())) {
            return retDTO;
        }
        List<com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO> customWidgets = PluginConfigurationsLoader.parseCustomWidgets(
                    LagoGlobalContext.getMasterDataAccessor().getGlobalCentralConfigAccessor());

        pluginService.enrichPluginsWithDescriptions(customWidgets);
        // Linear search by exact id: the first match copies the display name and both URLs and
        // stops, and with no match the DTO keeps only what the handler set.
        for (com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO customWidget : customWidgets) {
            if (retDTO.getPluginId().equals(customWidget.getId())) {
                retDTO.setDisplayName(customWidget.getDisplayName());
                retDTO.setBaseUrl(customWidget.getBaseUrl());
                retDTO.setUiEntryUrl(customWidget.getUiEntryUrl());
                break;
            }
        }
        return retDTO;
    }

}
