/*
 * Data source for the article-search form. It saves and loads this widget's settings, lists
 * projects and the search folders of one project, and lists settings stored by other
 * article-search widgets.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

interface IArtSearchDataHandler {
    void saveUserSettings(final UserSettings settings);

    UserSettings loadUserSettings();

    List<KatData> getProjects();

    List<HirData> getSearchFolders(final KatKeyObj katKey);

    List<WidgetConfig> getOtherUserSettings();
}
