/*
 * Builds the basic form group for the SQL report bridge, which holds one mandatory project
 * selector filled from the data handler. The constructor stores the handler before building the
 * group, because building fills the selector through getProjects straight away. Subclass
 * constructors run after this, so they find the selector already filled.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;

public abstract class SqlReportBaseController extends NxLagoBridgeController<Void> {
    protected NxBridgeSelectUnit<KatKeyObj> unitProject;
    protected final ISqlReportDataHandler dataHandler;


    protected SqlReportBaseController(ISqlReportDataHandler dataHandler) {
        createVisibilityGroup = false;
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    private void createGroupBasic() {
        NxBridgeGroup group = new NxBridgeGroup(SqlReportUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitProject = new NxBridgeSelectUnit<>(SqlReportUnitIds.UNIT_PROJECT);
        unitProject.setLabel(getText(DashboardWidgetsResId.SqlReport_Project));
        unitProject.addValidator(new NxBridgeMandatoryValidator());
        // Called before the unit is added, so the group receives a selector that is already
        // filled.
        loadProjects();
        group.addUnit(unitProject);

        addGroup(group);
    }

    protected void loadProjects() {
        var options = dataHandler
                .getProjects()
                .stream()
                .map(katData -> new NxBridgeSelectUnitOption<>(katData.getKatbezc(), katData.createKeyObj()))
                .toList();
        unitProject.setOptions(options);
        // With no projects, the options stay empty and no value is set. Otherwise the first
        // project, in the order the data handler returns, becomes the initial value.
        if (!options.isEmpty()) {
            unitProject.setValueOrFirstAvailable(options.get(0).getValue());
        }
    }
}
