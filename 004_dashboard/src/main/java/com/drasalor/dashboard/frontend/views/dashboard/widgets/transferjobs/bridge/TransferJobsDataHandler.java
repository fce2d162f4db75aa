/*
 * Stores and restores a widget's settings by passing this widget's dashboard id and widget id to
 * UserSettings.store and UserSettings.restore.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;

public class TransferJobsDataHandler implements ITransferJobsDataHandler {

    private final String dashboardId;
    private final String widgetId;

    /**
     * Both ids are fixed at construction, so one handler instance serves exactly one widget on one
     * dashboard.
     */
    public TransferJobsDataHandler(final String dashboardId, final String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void saveUserSettings(final UserSettings userSettings) {
        userSettings.store(dashboardId, widgetId);
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(dashboardId, widgetId);
    }
}
