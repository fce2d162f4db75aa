/*
 * Edit form for the SQL report widget. It loads the saved settings into the units, keeps the
 * project select editable only while the query contains the project key placeholder, and on save
 * test-runs the substituted query before storing anything. lastSelectedProjectKey keeps the
 * project choice while the select is locked and emptied, so that adding the placeholder again can
 * reselect it.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridge;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.SqlReportTools;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.INxId;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SqlReportEditController extends SqlReportBaseController {
    private KatKeyObj lastSelectedProjectKey;

    public SqlReportEditController(ISqlReportDataHandler dataHandler, boolean readonly) {
        super(dataHandler);
        // The state is set before init so the loaded values land in a form that is already
        // read-only or editable.
        setState(readonly ? NxBridgeState.READ_ONLY : NxBridgeState.EDIT);
        init();
    }

    protected void init() {
        UserSettings settings = dataHandler.loadUserSettings();
        // A blank stored query leaves the text area's current content in place.
        if (StringUtils.isNotBlank(settings.getSqlQuery())) {
            unitSqlQuery.setValue(settings.getSqlQuery());
        }
        if (settings.getProject() != null) {
            unitProject.setValueOrFirstAvailable(settings.getProject());
            lastSelectedProjectKey = unitProject.getValue();
        }
        // Runs after loading so the select's locked or editable state matches the loaded query.
        enableProjectControl();
    }

    private void enableProjectControl() {
        if (unitSqlQuery.getValue().contains(PROJECT_KEY_PLACEHOLDER)) {
            // The current value is remembered only while the select is editable; a locked select
            // has been emptied and would overwrite the remembered key.
            if (!unitProject.isReadOnly()) {
                lastSelectedProjectKey = unitProject.getValue();
            }
            unitProject.setReadOnly(false);
            unitProject.setValueOrFirstAvailable(lastSelectedProjectKey);
        } else {
            // Without the placeholder the current value is kept before the select is locked and
            // emptied.
            lastSelectedProjectKey = unitProject.getValue();
            unitProject.setReadOnly(true);
            unitProject.setNoValue();
        }
    }

    @Override
    protected void unitValueChanged(final INxId groupId, final INxId unitId) {
        super.unitValueChanged(groupId, unitId);
        // Only edits to the query text can change whether the project select is editable.
        if (SqlReportUnitIds.UNIT_SQL_QUERY.getId().equals(unitId.getId())) {
            enableProjectControl();
        }
    }

    private String prepareSqlQueryForCompile() {
        // The select's read-only flag tells SqlReportTools whether to substitute the project key.
        return SqlReportTools.prepareSqlQueryForCompile(unitSqlQuery.getValue(), unitProject.getValue(), unitProject.isReadOnly());
    }

    @Override
    protected String saveChangesImpl() {
        // Returns null on success, otherwise a JSON string whose error field carries the handler's
        // message.
        String sqlQueryForCompile = prepareSqlQueryForCompile();
        String sqlError = dataHandler.testSqlCommand(sqlQueryForCompile);

        // Settings are written only after a successful test run, so a failing query leaves the
        // stored settings untouched.
        if (StringUtils.isBlank(sqlError)) {
            UserSettings settings = new UserSettings();
            settings.setSqlQuery(unitSqlQuery.getValue());
            settings.setSqlQueryForCompile(sqlQueryForCompile);
            // A locked select stores no project, leaving the UserSettings default key of 0.
            if (!unitProject.isReadOnly()) {
                settings.setProject(unitProject.getValue());
            }
            dataHandler.saveUserSettings(settings);
            return null;
        }

        return new JSONObject().put("error", sqlError).toString();
    }
}
