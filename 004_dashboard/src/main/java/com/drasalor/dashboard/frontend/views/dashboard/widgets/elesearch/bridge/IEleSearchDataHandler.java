/*
 * Data access used by the element-search controllers: store and load this widget's settings, list
 * projects, property types and a project's search folders, and list other widgets' settings to
 * copy from.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PtyData;

import java.util.List;

interface IEleSearchDataHandler 
{

	void saveUserSettings(final UserSettings pUserSettings);
	UserSettings loadUserSettings();
	
	List<KatData> getProjects();
	List<PtyData> getPropertyTypes();
	List<HirData> getSearchFolders(final KatKeyObj pKatKey);
	
	List<WidgetConfig> getOtherUserSettings();

}
