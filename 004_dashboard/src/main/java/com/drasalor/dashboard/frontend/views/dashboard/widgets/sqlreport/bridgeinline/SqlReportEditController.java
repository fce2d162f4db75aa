/*
 * Editing controller for the SQL report project choice. On construction it restores the saved
 * settings into the selector. Each unit change writes the chosen project and a recompiled query
 * back through the data handler at once. Nothing waits for saveChangesImpl, which returns null.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.SqlReportTools;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

public class SqlReportEditController extends SqlReportBaseController {
    private UserSettings settings;

    public SqlReportEditController(ISqlReportDataHandler dataHandler, boolean readonly) {
        super(dataHandler);
        setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
        init();
    }

    protected void init() {
        settings = dataHandler.loadUserSettings();
        // If the saved project is missing or has key 0, the selector is made read-only instead of
        // taking a value. It then keeps the first project chosen by the base class.
        if (settings.getProject() != null && settings.getProject().getKatkeyi() != 0) {
            unitProject.setValueOrFirstAvailable(settings.getProject());
        } else {
            unitProject.setReadOnly(true);
        }
    }

    @Override
    protected void unitValueChanged(final INxId groupId, final INxId unitId) {
        // Runs for any unit change. The compile-ready query is rebuilt from the stored raw query
        // and the new project before saving.
        settings.setProject(unitProject.getValue());
        settings.setSqlQueryForCompile(SqlReportTools.prepareSqlQueryForCompile(settings.getSqlQuery(), unitProject.getValue(), false));
        dataHandler.saveUserSettings(settings);
    }

    @Override
    protected Void saveChangesImpl() {
        return null;
    }

}
