/*
 * Ties settings persistence to one dashboard and widget pair, and reads project records from the
 * database. Settings are stored and restored by passing the dashboardId and widgetId given at
 * construction to UserSettings. getProjects runs a distinct selection built from an example record
 * on a cursor it opens for that call alone.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.bridgeinline;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.UserSettings;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

public class SqlReportDataHandler implements ISqlReportDataHandler {
    private final String dashboardId;
    private final String widgetId;

    public SqlReportDataHandler(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void saveUserSettings(UserSettings userSettings) {
        userSettings.store(dashboardId, widgetId);
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(dashboardId, widgetId);
    }

    @Override
    public List<KatData> getProjects() {
        // Try-with-resources closes the cursor whether the query returns or throws.
        try (var sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The example record carries the two conditions handed to the selector: the current
            // project type key and the CAT_LOCK_INWORK value.
            KatData conditionalKatData = new KatData();
            conditionalKatData.setKatktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
            conditionalKatData.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);
            DataSetSelector selector = new DataSetSelector(new KatData[]{conditionalKatData});
            selector.addDataSetsOrdering(conditionalKatData, 8);
            selector.setDistinctSelect(true);
            return DataSetTools.getRows(sqlAcc, KatData.class, selector);
        } catch (Exception e) {
            // Any failure, checked or not, is wrapped in NxException. It must be unchecked, since
            // getProjects declares no throws clause.
            throw new NxException(e);
        }
    }

}
