/*
 * Builds the shared settings form for the memory-usage widget: one general group holding a target
 * select and an interval select. The constructor stores the data handler and then builds the
 * group, so the units exist and hold default values before a subclass constructor body runs.
 * Options come from loadTargets and loadIntervals, and each of these also picks a default value. A
 * subclass can later replace those defaults with stored settings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.MemoryUsageIntervalEnum;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.memoryusage.MemoryUsageTargetEnum;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;

import java.util.ArrayList;
import java.util.List;

public abstract class UsageBaseController extends NxLagoBridgeController<Void>
{
	// General unit
	protected NxBridgeSelectUnit<MemoryUsageTargetEnum> unitTarget;

	protected NxBridgeSelectUnit<MemoryUsageIntervalEnum> unitInterval;

	/**
	 * Assigned before the group is built, so overrides of loadTargets or loadIntervals called from
	 * the constructor can already use it.
	 */
	protected final IUsageDataHandler dataHandler;

	public UsageBaseController(final IUsageDataHandler _dataHandler)
	{
		createVisibilityGroup = false;

		dataHandler = _dataHandler;

		createGroupBasic();
	}

	/**
	 * Basic settings: target and interval.
	 */
	private void createGroupBasic()
	{
		final NxBridgeGroup group = new NxBridgeGroup(UsageUnitIds.GROUP_BASIC);
		group.setLabel(getText(CommonStringsResId.CommonStrings_general));

		unitTarget = new NxBridgeSelectUnit<>(UsageUnitIds.UNIT_TARGET);
		unitTarget.setLabel(getText(DashboardWidgetsResId.MemoryUsage_Target));
		// loadTargets writes through the unitTarget field, so it must run after the assignment
		// above or it would hit a null unit.
		loadTargets();
		group.addUnit(unitTarget);

		unitInterval = new NxBridgeSelectUnit<>(UsageUnitIds.UNIT_INTERVAL);
		unitInterval.setLabel(getText(DashboardWidgetsResId.MemoryUsage_Interval));
		loadIntervals();
		group.addUnit(unitInterval);

		addGroup(group);
	}

	/**
	 * Offers a single option, LAGO, labelled with the enum's getValue() text, and selects it. It
	 * is called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected void loadTargets()
	{
		final List<NxBridgeSelectUnitOption<MemoryUsageTargetEnum>> options = new ArrayList<>();
		options.add(new NxBridgeSelectUnitOption<>(MemoryUsageTargetEnum.LAGO.getValue(), MemoryUsageTargetEnum.LAGO));
		unitTarget.setOptions(options);
		unitTarget.setValueOrFirstAvailable(MemoryUsageTargetEnum.LAGO);
	}

	/**
	 * Offers five fixed ranges, from the last hour up to the last 30 days, each labelled with a
	 * localized text. It defaults to the last 24 hours, the middle entry of the list.
	 */
	protected void loadIntervals()
	{
		final List<NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>> options = new ArrayList<>();
		options.add(
				new NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>(getText(DashboardWidgetsResId.MemoryUsage_Interval_LastHour), MemoryUsageIntervalEnum.LAST_HOUR));
		options.add(new NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>(getText(DashboardWidgetsResId.MemoryUsage_Interval_Last6Hours),
				MemoryUsageIntervalEnum.LAST_6_HOURS));
		options.add(new NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>(getText(DashboardWidgetsResId.MemoryUsage_Interval_Last24Hours),
				MemoryUsageIntervalEnum.LAST_24_HOURS));
		options.add(
				new NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>(getText(DashboardWidgetsResId.MemoryUsage_Interval_Last7Days), MemoryUsageIntervalEnum.LAST_7_DAYS));
		options.add(
				new NxBridgeSelectUnitOption<MemoryUsageIntervalEnum>(getText(DashboardWidgetsResId.MemoryUsage_Interval_Last30Days), MemoryUsageIntervalEnum.LAST_30_DAYS));
		unitInterval.setOptions(options);
		unitInterval.setValueOrFirstAvailable(MemoryUsageIntervalEnum.LAST_24_HOURS);
	}

}
