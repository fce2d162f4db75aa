/*
 * Base bridge controller for the SQL report widget that builds a single group with a label-less
 * query text area and a mandatory project select. The group is built inside the constructor, so
 * the data handler has to be stored first: the text area's read-only flag and the project options
 * both come from it. Subclasses use the two units and the handler through protected fields.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;

public abstract class SqlReportBaseController extends NxLagoBridgeController<String> {
    /**
     * These tokens may appear in the query text and are substituted by SqlReportTools before the
     * query is compiled.
     */
    public static final String PROJECT_KEY_PLACEHOLDER = "$ProjectKey";
    public static final String PROJECT_TYPE_KEY_PLACEHOLDER = "$ProjectTypeKey";

    protected NxBridgeTextAreaUnit unitSqlQuery;
    protected NxBridgeSelectUnit<KatKeyObj> unitProject;

    protected final ISqlReportDataHandler dataHandler;

    protected SqlReportBaseController(ISqlReportDataHandler dataHandler) {
        createVisibilityGroup = false;
        // Must precede createGroupBasic, which calls the handler for the edit right and the
        // project list.
        this.dataHandler = dataHandler;
        createGroupBasic();
    }

    private void createGroupBasic() {
        NxBridgeGroup group = new NxBridgeGroup(SqlReportUnitIds.GROUP_BASIC);
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        unitSqlQuery = new NxBridgeTextAreaUnit(SqlReportUnitIds.UNIT_SQL_QUERY);
        unitSqlQuery.setWithoutLabel(true);
        // Users for whom the handler denies editing see the query but cannot change it.
        unitSqlQuery.setReadOnly(!dataHandler.mayEditSqlCommand());
        group.addUnit(unitSqlQuery);

        unitProject = new NxBridgeSelectUnit<>(SqlReportUnitIds.UNIT_PROJECT);
        unitProject.setLabel(getText(DashboardWidgetsResId.SqlReport_Project));
        unitProject.addValidator(new NxBridgeMandatoryValidator());
        loadProjects();
        group.addUnit(unitProject);

        addGroup(group);
    }

    /**
     * Maps each project row to an option labelled with getKatbezc and valued by its key object,
     * then preselects the first option; with an empty project list the options are set to the
     * empty list and no value is chosen.
     */
    protected void loadProjects() {
        var options = dataHandler.getProjects().stream()
            .map(katData -> new NxBridgeSelectUnitOption<>(katData.getKatbezc(), katData.createKeyObj()))
            .toList();
        unitProject.setOptions(options);
        if(!options.isEmpty()) {
            unitProject.setValueOrFirstAvailable(options.get(0).getValue());
        }
    }

}
