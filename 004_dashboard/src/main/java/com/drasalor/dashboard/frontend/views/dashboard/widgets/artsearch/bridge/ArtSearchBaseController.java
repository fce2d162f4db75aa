/*
 * Builds the shared settings form of the article-search widget. The form is one basic group
 * holding an optional selector for copying another widget's settings, a mandatory project selector
 * and a mandatory search-folder selector. Every choice list comes from the IArtSearchDataHandler
 * passed in. The group is assembled inside the constructor, so the data handler is queried during
 * construction. Changing the project reloads that project's folders, while subclasses handle
 * saving and any other reactions.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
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

public abstract class ArtSearchBaseController extends NxLagoBridgeController<Void> {

    protected NxBridgeSelectUnit<UserSettings> unitSettingsToApply;
    protected NxBridgeSelectUnit<KatKeyObj> unitProject;
    protected NxBridgeSelectUnit<Integer> unitSearchFolder;

    protected final IArtSearchDataHandler dataHandler;

    public ArtSearchBaseController(IArtSearchDataHandler dataHandler) {
        this.createVisibilityGroup = false;
        this.dataHandler = dataHandler;

        // This runs from the constructor, so a subclass's constructor body and field initialisers
        // have not run yet when the units are built.
        createGroupBasic();
    }

    private void createGroupBasic() {
        final NxBridgeGroup group = new NxBridgeGroup(ArtSearchUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        // unit - settings to apply
        unitSettingsToApply = new NxBridgeSelectUnit<>(ArtSearchUnitIds.UNIT_SETTINGS_TO_APPLY);
        unitSettingsToApply.setLabel(getText(DashboardWidgetsResId.ApplySettings));
        // Options must be loaded before the check below, because the selector and its separator
        // are added only when at least one other widget's settings exist.
        loadSettingsToApply();
        if ((unitSettingsToApply.getOptions() != null) && !unitSettingsToApply.getOptions().isEmpty()) {
            group.addUnit(unitSettingsToApply);
            group.addUnit(new NxBridgeSeparatorUnit(ArtSearchUnitIds.UNIT_SEPARATOR));
        }

        // project
        unitProject = new NxBridgeSelectUnit<>(ArtSearchUnitIds.UNIT_PROJECT);
        unitProject.setLabel(getText(DashboardWidgetsResId.ArtSearch_Project));
        unitProject.addValidator(new NxBridgeMandatoryValidator());
        loadProjects();
        group.addUnit(unitProject);

        // search folder
        unitSearchFolder = new NxBridgeSelectUnit<>(ArtSearchUnitIds.UNIT_SEARCH_FOLDER);
        unitSearchFolder.setLabel(getText(DashboardWidgetsResId.ArtSearch_SearchFolder));
        unitSearchFolder.addValidator(new NxBridgeMandatoryValidator());
        // No folders are loaded here; the list fills when the project value changes or when a
        // subclass calls loadSearchFolders.
        group.addUnit(unitSearchFolder);


        addGroup(group);
    }

    @Override
    protected void unitValueChanged(final INxId groupId, final INxId unitId) {
        // Compares string ids because the incoming unit id is any INxId, not necessarily an
        // ArtSearchUnitIds constant.
        if (ArtSearchUnitIds.UNIT_PROJECT.getId().equals(unitId.getId())) {
            loadSearchFolders();
        }
    }

    protected void loadProjects() {
        // Each option shows the project's name and carries its key object as the value.
        List<NxBridgeSelectUnitOption<KatKeyObj>> options = dataHandler.getProjects().stream()
                .map(katData -> new NxBridgeSelectUnitOption<KatKeyObj>(katData.getKatbezc(), katData.createKeyObj()))
                .collect(Collectors.toList());
        unitProject.setOptions(options);

        // With no projects, a placeholder is added whose label is the localised "none" text in
        // angle brackets, so the selector still has an entry with key 0.
        if (unitProject.getOptions().isEmpty()) {
            unitProject.addOption(new NxBridgeSelectUnitOption<KatKeyObj>(String.format("<%s>", getText(CommonResourcesResId.None)), new KatKeyObj(0)));
        }
        // Asks for key 0, which matches the placeholder when it was added; otherwise the first
        // available option is taken.
        unitProject.setValueOrFirstAvailable(new KatKeyObj(0));
    }

    protected void loadSearchFolders() {
        // Folders are fetched for the currently selected project, so unitProject must hold a value
        // before this runs.
        List<NxBridgeSelectUnitOption<Integer>> options = dataHandler.getSearchFolders(unitProject.getValue()).stream()
                .map(hirData -> new NxBridgeSelectUnitOption<Integer>(hirData.getHirbezc(), hirData.getHirkeyi()))
                .collect(Collectors.toList());
        unitSearchFolder.setOptions(options);

        // The first folder is selected when any exist; with none, the value is cleared so no stale
        // folder from the previous project remains.
        if (!options.isEmpty()) {
            unitSearchFolder.setValueOrFirstAvailable(options.get(0).getValue());
        } else {
            unitSearchFolder.setNoValue();
        }
    }

    protected void loadSettingsToApply() {
        List<NxBridgeSelectUnitOption<UserSettings>> options = new ArrayList<>();
        List<WidgetConfig> loadedEntries = dataHandler.getOtherUserSettings();
        for (WidgetConfig cfg : loadedEntries) {
            // A blank header text is shown as "Unknown".
            String name = StringUtils.isBlank(cfg.getHeaderText()) ? "Unknown" : cfg.getHeaderText();
            // Blank stored content becomes an empty JSON object, which restore turns into project
            // 0 and folder 0.
            UserSettings settings = UserSettings.restore(StringUtils.isNotBlank(cfg.getContentConfig()) ? new JSONObject(cfg.getContentConfig()) : new JSONObject());
            options.add(new NxBridgeSelectUnitOption<UserSettings>(name, settings));
        }
        // order options by name
        options = options.stream()
                .sorted(Comparator.comparing(NxBridgeSelectUnitOption::getLabel))
                .toList();

        unitSettingsToApply.setOptions(options);
        // Nothing is preselected, so no other widget's settings are applied until the user picks
        // one.
        unitSettingsToApply.setNoValue();
    }
}
