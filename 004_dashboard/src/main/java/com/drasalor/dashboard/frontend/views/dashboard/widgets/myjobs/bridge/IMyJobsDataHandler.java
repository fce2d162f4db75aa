/*
 * Lets the my-jobs controllers save and load widget settings and fetch the selectable search
 * folders without being tied to storage.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.List;

interface IMyJobsDataHandler
{
	void saveUserSettings(UserSettings userSettings);

	UserSettings loadUserSettings();

	List<SearchfolderTO> getSearchFolders();
}
