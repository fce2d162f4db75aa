/*
 * Implements ICustomDataHandler for one fixed widget. The dashboard and widget ids given at
 * construction address every settings load and save, which delegate to CustomUserSettings.restore
 * and store. The list of selectable custom widgets is parsed by PluginConfigurationsLoader from
 * the global central configuration and does not depend on those ids.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.bridge;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.custom.CustomUserSettings;
import com.drasalor.dashboard.plugins.PluginConfigurationsLoader;

import java.util.List;

public class CustomDataHandler implements ICustomDataHandler {

    private final String dashboardId;
    private final String widgetId;


    public CustomDataHandler(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void saveUserSettings(CustomUserSettings settings) {
        settings.store(dashboardId, widgetId);
    }

    @Override
    public CustomUserSettings loadUserSettings() {
        return CustomUserSettings.restore(dashboardId, widgetId);
    }

    @Override
    public List<PluginDTO> loadCustomWidgets() {
        return PluginConfigurationsLoader.parseCustomWidgets(
            LagoGlobalContext.getMasterDataAccessor().getGlobalCentralConfigAccessor()
        );
    }

} /* CustomDataHandler */
