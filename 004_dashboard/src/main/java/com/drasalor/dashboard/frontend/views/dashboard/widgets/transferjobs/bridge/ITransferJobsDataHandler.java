package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;

/**
 * Data handler for TransferServer jobs List. Stores and restores the user settings.
 */
interface ITransferJobsDataHandler {

    /**
     * The edit controller reads these settings on init and writes them back on save.
     */
    void saveUserSettings(final UserSettings userSettings);

    UserSettings loadUserSettings();
}
