/*
 * Edit form for the stats widget settings: it restores the saved project and workflow keys into
 * the units and writes the current selection back on save.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.docstatusstats.UserSettings;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;

public class StatsEditController extends StatsBaseController {

    public StatsEditController(final IStatsDataHandler aDataHandler, boolean isReadonly) {
        super(aDataHandler);
        this.setState(isReadonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);

        this.init();
    }

    protected void init() {
        UserSettings userSettings = this.dataHandler.loadUserSettings();
        // The project is restored first because loadWorkflows filters by it. Restoring the
        // workflow before the reload would target the options of the default project.
        unitProject.setValueOrFirstAvailable(new KatKeyObj(userSettings.getProjectKey()));
        loadWorkflows();
        unitWorkflow.setValueOrFirstAvailable(new AbpKeyObj(userSettings.getWorkflowKey()));

    }

    @Override
    protected Void saveChangesImpl() {
        UserSettings settings = new UserSettings();
        // Both units carry mandatory validators, and the keys of their values are saved as plain
        // ints.
        settings.setProjectKey(unitProject.getValue().getKatkeyi());
        settings.setWorkflowKey(unitWorkflow.getValue().getAbpkeyi());
        this.dataHandler.saveUserSettings(settings);
        return null;
    }


}
