/*
 * Builds the shared settings form for the element-search widget: one group with an optional
 * selector for copying another widget's settings, a mandatory project selector and a mandatory
 * search-folder selector. The injected data handler supplies every option list. The constructor
 * builds and fills the group at once, so the units already hold options when a subclass
 * constructor body runs. Changing the project reloads the folder list for the new project.
 * Subclasses set the form state and decide how values are loaded and saved.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.dashboard.lfc.dashboard.config.WidgetConfig;
import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSeparatorUnit;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;
import com.drasalor.netix.component.common.core.INxId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Typed with Void because saving yields no result, and subclasses return null from
 * saveChangesImpl.
 */
public abstract class EleSearchBaseController extends NxLagoBridgeController<Void> {

	// Data Handler
	protected final IEleSearchDataHandler dataHandler;

	// Controls
	protected NxBridgeSelectUnit<UserSettings> unitSettingsToApply;
	/**
	 * Holds project key objects; a KatKeyObj(0) option stands for "no project" when the handler
	 * returns none.
	 */
	protected NxBridgeSelectUnit<KatKeyObj> unitProject;
	/**
	 * Holds folder keys taken from getHirkeyi; it stays without options until loadSearchFolders
	 * runs.
	 */
	protected NxBridgeSelectUnit<Integer> unitSearchFolder;

	//**************************************************************************************************************************
	public EleSearchBaseController(final IEleSearchDataHandler pDataHandler) {

		super();

		this.createVisibilityGroup = false;
		this.dataHandler = pDataHandler;
		// Must follow the dataHandler assignment because the loaders it calls read from the
		// handler. These protected loaders run inside the constructor, so an override runs before
		// the subclass's own fields are initialised.
		this.createGroupBasic();

	}

	//**************************************************************************************************************************
	private void createGroupBasic() {

		NxBridgeGroup group = new NxBridgeGroup(EleSearchUnitIds.GROUP_BASIC);
		group.setLabel(this.getText(CommonStringsResId.CommonStrings_general));

		this.unitSettingsToApply = new NxBridgeSelectUnit<>(EleSearchUnitIds.UNIT_SETTINGS_TO_APPLY);
		this.unitSettingsToApply.setLabel(this.getText(DashboardWidgetsResId.ApplySettings));

		// Options are loaded first so the check below can leave the selector and its separator off
		// the form when no other widget of this type exists.
		this.loadSettingsToApply();

		if (this.unitSettingsToApply.getOptions() != null && !this.unitSettingsToApply.getOptions().isEmpty()) {
			group.addUnit(this.unitSettingsToApply);
			group.addUnit(new NxBridgeSeparatorUnit(EleSearchUnitIds.UNIT_SEPARATOR));
		}

		this.unitProject = new NxBridgeSelectUnit<>(EleSearchUnitIds.UNIT_PROJECT);
		this.unitProject.setLabel(this.getText(DashboardWidgetsResId.EleSearch_Project));
		this.unitProject.addValidator(new NxBridgeMandatoryValidator());
		this.loadProjects();
		group.addUnit(this.unitProject);

		this.unitSearchFolder = new NxBridgeSelectUnit<>(EleSearchUnitIds.UNIT_SEARCH_FOLDER);
		this.unitSearchFolder.setLabel(this.getText(DashboardWidgetsResId.EleSearch_SearchFolder));
		this.unitSearchFolder.addValidator(new NxBridgeMandatoryValidator());
		// No folder options are loaded here; they depend on the selected project and are filled by
		// loadSearchFolders.
		group.addUnit(this.unitSearchFolder);

		this.addGroup(group);

	}

	//**************************************************************************************************************************
	@Override
	protected void unitValueChanged(final INxId groupId, final INxId unitId) {

		// Ids are compared as strings, and EleSearchUnitIds returns the constant name, so only the
		// project unit triggers a folder reload.
		if (EleSearchUnitIds.UNIT_PROJECT.getId().equals(unitId.getId())) {
			this.loadSearchFolders();
		}

	}

	//**************************************************************************************************************************
	protected void loadProjects() {

		// Each project becomes an option labelled with getKatbezc, in the order the handler
		// returns them.
		List<NxBridgeSelectUnitOption<KatKeyObj>> options = this.dataHandler.getProjects().stream()
			.map(katData -> new NxBridgeSelectUnitOption<>(katData.getKatbezc(), katData.createKeyObj()))
			.collect(Collectors.toList());
		this.unitProject.setOptions(options);

		if (this.unitProject.getOptions().isEmpty()) {
			// With no projects, a single placeholder is added so the mandatory unit still has a
			// choice; for a None text of "None" the label is "<None>".
			this.unitProject.addOption(new NxBridgeSelectUnitOption<>(String.format("<%s>", this.getText(CommonResourcesResId.None)), new KatKeyObj(0)));
		}

		// Requests key 0, which is the key of the placeholder option above.
		this.unitProject.setValueOrFirstAvailable(new KatKeyObj(0));

	}

	//**************************************************************************************************************************
	protected void loadSearchFolders() {

		// Reads the currently selected project, so a project must be selected before this runs.
		List<NxBridgeSelectUnitOption<Integer>> options = this.dataHandler.getSearchFolders(this.unitProject.getValue()).stream()
			.map(hirData -> new NxBridgeSelectUnitOption<>(hirData.getHirbezc(), hirData.getHirkeyi()))
			.collect(Collectors.toList());
		this.unitSearchFolder.setOptions(options);

		if (!options.isEmpty()) {
			// Preselects the first folder of the new project.
			this.unitSearchFolder.setValueOrFirstAvailable(options.get(0).getValue());
		} else {
			// With no folders the value is cleared; the edit controller then saves folder 0.
			this.unitSearchFolder.setNoValue();
		}

	}

	//**************************************************************************************************************************
	protected void loadSettingsToApply() {

		List<NxBridgeSelectUnitOption<UserSettings>> options = new ArrayList<>();

		for (WidgetConfig cfg : this.dataHandler.getOtherUserSettings()) {

			// A blank header falls back to "Unknown" as the option label.
			String name = StringUtils.isBlank(cfg.getHeaderText()) ? "Unknown" : cfg.getHeaderText();
			// Blank stored content restores from an empty JSON object instead of parsing an empty
			// string.
			UserSettings settings = UserSettings.restore(StringUtils.isNotBlank(cfg.getContentConfig())
				? new JSONObject(cfg.getContentConfig()) : new JSONObject());

			options.add(new NxBridgeSelectUnitOption<>(name, settings));

		}

		// Sorted by label so the list order does not depend on load order; Stream.toList returns
		// an unmodifiable list.
		options = options.stream()
			.sorted(Comparator.comparing(NxBridgeSelectUnitOption::getLabel))
			.toList();
		this.unitSettingsToApply.setOptions(options);

		// Nothing is preselected, so no other widget's settings are applied until the user picks
		// one.
		this.unitSettingsToApply.setNoValue();

	}

}
