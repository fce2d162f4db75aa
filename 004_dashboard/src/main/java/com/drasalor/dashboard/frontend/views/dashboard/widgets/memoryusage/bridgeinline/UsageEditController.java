/*
 * Edit form for the memory-usage widget that loads stored settings into the units after
 * construction and writes them back whenever a unit value changes.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.UserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

public class UsageEditController extends UsageBaseController
{
	public UsageEditController(final IUsageDataHandler _dataHandler, final boolean readonly)
	{
		super(_dataHandler);

		setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
		// init runs after super has built the units and set their defaults, so stored values
		// replace those defaults.
		init();
	}

	protected void init()
	{
		final UserSettings widgetSettings = dataHandler.loadUserSettings();

		unitTarget.setValueOrFirstAvailable(widgetSettings.getTarget());
		unitInterval.setValueOrFirstAvailable(widgetSettings.getInterval());
	}

	@Override
	protected void unitValueChanged(final INxId groupId, final INxId unitId)
	{
		// Builds fresh settings from both units, so each change saves the full current pair.
		final UserSettings settings = new UserSettings();
		settings.setTarget(unitTarget.getValue());
		settings.setInterval(unitInterval.getValue());
		dataHandler.saveUserSettings(settings);
	}

	@Override
	protected Void saveChangesImpl()
	{
		// Nothing is stored here, because unitValueChanged has already saved every change.
		return null;
	}
}
