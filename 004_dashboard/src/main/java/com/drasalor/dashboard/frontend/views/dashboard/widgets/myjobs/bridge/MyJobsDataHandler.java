/*
 * Stores and restores my-jobs settings under its dashboard and widget ids, and loads the root
 * search folders for the current user.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.List;

public class MyJobsDataHandler implements IMyJobsDataHandler
{
	private final String dashboardId;
	private final String widgetId;

	public MyJobsDataHandler(final String _dashboardId, final String _widgetId)
	{
		dashboardId = _dashboardId;
		widgetId = _widgetId;
	}

	@Override
	public void saveUserSettings(final UserSettings userSettings)
	{
		userSettings.store(dashboardId, widgetId);
	}

	@Override
	public UserSettings loadUserSettings()
	{
		return UserSettings.restore(dashboardId, widgetId);
	}

	@Override
	public List<SearchfolderTO> getSearchFolders()
	{
		// The cursor is opened for each call and closed by try-with-resources, also when loading
		// fails.
		try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor())
		{
			final SearchfolderHierarchyLoader folderLoader = new SearchfolderHierarchyLoader(LagoGlobalContext.getLocale(), LagoGlobalContext.getUser().getBnunamc(), sqlAcc);
			// Requests the global root folders for the job-folder destination type, passing the
			// locale, the user's getBnunamc() value and the rights checker from the global
			// context.
			final SearchfolderTO[] folders = folderLoader.getSearchfoldersRoot(HirMasterTypeEnum.MASTER_GLOBAL, 0, HirDestinationTypeEnum.DEST_JOB_FOLDER, true,
					LagoGlobalContext.getRightsChecker());

			// List.of returns an unmodifiable list, so callers cannot add folders to it.
			return List.of(folders);
		}
		catch (Exception e)
		{
			throw new NxException(e);
		}
	}
}
