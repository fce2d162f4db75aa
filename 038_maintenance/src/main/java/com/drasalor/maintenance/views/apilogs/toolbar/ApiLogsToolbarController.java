package com.drasalor.maintenance.views.apilogs.toolbar;

import com.drasalor.maintenance.common.usersettings.UserSettingsTools;
import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;
import com.drasalor.maintenance.resources.IconToolbarIds;
import com.drasalor.maintenance.views.apilogs.UserSettings;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

/**
 * Toolbar of the API logs view: refresh, and the button that opens the filter/configuration
 * bridge. Its tooltip tells whether a filter is active.
 */
public class ApiLogsToolbarController extends NxLagoToolbarController {

    public static final String GROUP_ADDITIONAL = "GROUP_ADDITIONAL";
    public static final String BUTTON_SHOW_CONFIG_BRIDGE = "BUTTON_SHOW_CONFIG_BRIDGE";

    private static final String TOOLTIP_FILTER = "Filter and configuration";
    private static final String TOOLTIP_FILTER_ACTIVE = "Filter and configuration (filter active)";

    private final NxToolbarButton buttonConfig;

    public ApiLogsToolbarController() {
        addGroup(createGroupBridgeOpearations(BUTTON_REFRESH));

        NxToolbarGroup groupAdditional = new NxToolbarGroup(GROUP_ADDITIONAL);
        buttonConfig = new NxToolbarButton(BUTTON_SHOW_CONFIG_BRIDGE, IconToolbarIds.NEW.getPath());
        buttonConfig.setTooltip(TOOLTIP_FILTER);
        groupAdditional.addButton(buttonConfig);
        addGroup(groupAdditional);

        showFilteredButton();
    }

    /**
     * Reads the stored filter of the current user and marks the button when any filter value is
     * set.
     */
    public void showFilteredButton() {
        UserSettings settings = new UserSettings();
        UserSettingsTools.loadUserSettings(settings);
        boolean filtered = !settings.getCommands().isEmpty() || !settings.getStatuses().isEmpty()
                || settings.getFrom() > 0 || settings.getTo() > 0;
        buttonConfig.setTooltip(filtered ? TOOLTIP_FILTER_ACTIVE : TOOLTIP_FILTER);
    }
}
