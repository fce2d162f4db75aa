/*
 * Declares the data access the stats bridge controllers use: reading project and workflow lists
 * from the database, and saving or loading the per-widget user settings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.UserSettings;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

interface IStatsDataHandler {

    List<AbpData> getWorkflows(KatKeyObj katKey);

    List<KatData> getProjects();

    void saveUserSettings(final UserSettings aSettings);

    UserSettings loadUserSettings();
}
