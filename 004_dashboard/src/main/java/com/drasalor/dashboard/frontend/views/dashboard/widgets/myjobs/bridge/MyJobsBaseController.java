/*
 * Builds the shared form for the my-jobs widget: one general group with a mandatory search-folder
 * select filled from the data handler, a sort-field select and an ascending checkbox. The
 * constructor stores the handler before building the group, because loading the folder options
 * calls the handler. Subclasses then overwrite the defaults with stored settings.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeCheckboxUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.List;
import java.util.stream.Collectors;

public abstract class MyJobsBaseController extends NxLagoBridgeController<Void>
{
	// Configuration unit
	protected NxBridgeSelectUnit<Integer> unitSearchFolder;
	protected NxBridgeSelectUnit<SortingType> unitSorting;
	protected NxBridgeCheckboxUnit unitAscending;

	protected final IMyJobsDataHandler dataHandler;

	public MyJobsBaseController(final IMyJobsDataHandler _dataHandler)
	{
		createVisibilityGroup = false;

		// This must come before createGroupBasic, which calls loadSearchFolders and through it
		// dataHandler. Swapping the two lines would throw a NullPointerException.
		dataHandler = _dataHandler;

		createGroupBasic();
	}

	private void createGroupBasic()
	{
		final NxBridgeGroup group = new NxBridgeGroup(MyJobsUnitIds.GROUP_BASIC);
		group.setLabel(getText(CommonStringsResId.CommonStrings_general));

		unitSearchFolder = new NxBridgeSelectUnit<>(MyJobsUnitIds.UNIT_SEARCH_FOLDER);
		unitSearchFolder.setLabel(getText(DashboardWidgetsResId.MyJobs_SearchFolder));
		unitSearchFolder.addValidator(new NxBridgeMandatoryValidator());
		loadSearchFolders();
		group.addUnit(unitSearchFolder);

		unitSorting = new NxBridgeSelectUnit<>(MyJobsUnitIds.UNIT_SORTING);
		unitSorting.setLabel(getText(DashboardWidgetsResId.MyJobs_SortBy));
		unitSorting.addOption(new NxBridgeSelectUnitOption<>(getText(DashboardWidgetsResId.MyJobs_JobName), SortingType.JOB_TITLE));
		unitSorting.addOption(new NxBridgeSelectUnitOption<>(getText(DashboardWidgetsResId.MyJobs_DueDate), SortingType.DUE_DATE));
		group.addUnit(unitSorting);

		unitAscending = new NxBridgeCheckboxUnit(MyJobsUnitIds.UNIT_ASCENDING);
		unitAscending.setLabel(getText(DashboardWidgetsResId.MyJobs_Ascending));
		group.addUnit(unitAscending);

		addGroup(group);
	}

	/**
	 * Turns each search folder into an option labelled by its name, with its key as the value.
	 * When folders exist the first one is selected, and when there are none the unit is set to no
	 * value.
	 */
	private void loadSearchFolders()
	{
		final List<NxBridgeSelectUnitOption<Integer>> options = dataHandler.getSearchFolders().stream().map(data -> new NxBridgeSelectUnitOption<>(data.name, data.key))
				.collect(Collectors.toList());
		unitSearchFolder.setOptions(options);
		if (!options.isEmpty())
		{
			unitSearchFolder.setValueOrFirstAvailable(options.get(0).getValue());
		}
		else
		{
			unitSearchFolder.setNoValue();
		}
	}
}
