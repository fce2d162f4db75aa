/*
 * Edit form for the my-jobs widget. It fills the units from stored settings after construction and
 * saves all three values together when changes are saved.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;

public class MyJobsEditController extends MyJobsBaseController
{
	public MyJobsEditController(final IMyJobsDataHandler _dataHandler, final boolean readonly)
	{
		super(_dataHandler);

		setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
		// Runs after super and setState, so stored values replace the defaults chosen while the
		// group was built.
		init();
	}

	protected void init()
	{
		final UserSettings widgetSettings = dataHandler.loadUserSettings();

		unitSearchFolder.setValueOrFirstAvailable(widgetSettings.getSearchFolder());
		unitSorting.setValueOrFirstAvailable(widgetSettings.getSortingType());
		unitAscending.setValue(widgetSettings.isAscending());
	}

	@Override
	protected Void saveChangesImpl()
	{
		// A fresh object is filled from every unit, so the stored JSON always holds all three
		// keys.
		final UserSettings settings = new UserSettings();
		settings.setSortingType(unitSorting.getValue());
		settings.setAscending(unitAscending.getValue());
		settings.setSearchFolder(unitSearchFolder.getValue());
		dataHandler.saveUserSettings(settings);

		return null;
	}
}
