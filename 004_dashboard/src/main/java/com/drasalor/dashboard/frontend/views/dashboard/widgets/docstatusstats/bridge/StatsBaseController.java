/*
 * Builds a settings form with one group that holds a mandatory project select and a mandatory
 * workflow select, both filled from an IStatsDataHandler. The constructor loads the project
 * options at once. Workflow options are loaded only by loadWorkflows, which runs when the project
 * unit changes or when a subclass calls it. loadWorkflows queries by the currently selected
 * project, so a project must be selected before it runs. Subclasses add the state and the save
 * logic.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;
import com.drasalor.netix.component.common.core.INxId;

import java.util.List;
import java.util.stream.Collectors;

public abstract class StatsBaseController extends NxLagoBridgeController<Void> {

    /**
     * Assigned before createGroupBasic in the constructor, because loadProjects reads from it
     * while the group is built.
     */
    protected final IStatsDataHandler dataHandler;
    protected NxBridgeSelectUnit<KatKeyObj> unitProject;
    protected NxBridgeSelectUnit<AbpKeyObj> unitWorkflow;

    public StatsBaseController(IStatsDataHandler aDataHandler) {
        super();
        super.createVisibilityGroup = false;
        this.dataHandler = aDataHandler;

        createGroupBasic();
    }

    private void createGroupBasic() {
        NxBridgeGroup group = new NxBridgeGroup(StatsUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        // Project
        unitProject = new NxBridgeSelectUnit<>(StatsUnitIds.UNIT_PROJECT);
        unitProject.setLabel(getText(DashboardWidgetsResId.DocStatusStats_Project));
        unitProject.addValidator(new NxBridgeMandatoryValidator());
        // Options are filled during construction, so the project unit already has a value before
        // any workflow load reads it.
        loadProjects();
        group.addUnit(unitProject);

        // Workflow
        unitWorkflow = new NxBridgeSelectUnit<>(StatsUnitIds.UNIT_WORKFLOW);
        unitWorkflow.setLabel(getText(DashboardWidgetsResId.DocStatusStats_Workflow));
        unitWorkflow.addValidator(new NxBridgeMandatoryValidator());
        group.addUnit(unitWorkflow);

        addGroup(group);
    }

    @Override
    protected void unitValueChanged(final INxId aGroupId, final INxId aUnitId) {
        // Matched by id string. Only a project change reloads the workflows, which replaces both
        // the workflow options and the selection.
        if (StatsUnitIds.UNIT_PROJECT.getId().equals(aUnitId.getId())) {
            loadWorkflows();
        }
    }

    protected void loadProjects() {
        List<NxBridgeSelectUnitOption<KatKeyObj>> options = dataHandler
              .getProjects()
              .stream()
              .map(katData ->
                   new NxBridgeSelectUnitOption<>(katData.getKatbezc(), katData.createKeyObj()))
              .collect(Collectors.toList());

        unitProject.setOptions(options);
        // An empty query result gets a single placeholder option with key 0, so the select always
        // has at least one option to show.
        if (unitProject.getOptions().isEmpty()) {
            unitProject.addOption(new NxBridgeSelectUnitOption<>(
                  String.format("<%s>", getText(CommonResourcesResId.None)), new KatKeyObj(0)));
        }
        // Requests key 0, which is the placeholder's key when the list was empty; a subclass may
        // select a saved project afterwards.
        unitProject.setValueOrFirstAvailable(new KatKeyObj(0));
    }

    protected void loadWorkflows() {
        // The filter is unitProject.getValue(), so the workflow list follows whichever project is
        // selected at call time.
        List<NxBridgeSelectUnitOption<AbpKeyObj>> options = dataHandler
              .getWorkflows(unitProject.getValue())
              .stream()
              .map(abpData ->
                   new NxBridgeSelectUnitOption<>(abpData.getAbpbezc(), abpData.createKeyObj()))
              .collect(Collectors.toList());
        unitWorkflow.setOptions(options);
        // Same placeholder rule as for projects, using workflow key 0.
        if (unitWorkflow.getOptions().isEmpty()) {
            unitWorkflow.addOption(new NxBridgeSelectUnitOption<>(
                  String.format("<%s>", getText(CommonResourcesResId.None)), new AbpKeyObj(0)));
        }
        unitWorkflow.setValueOrFirstAvailable(new AbpKeyObj(0));
    }

}
