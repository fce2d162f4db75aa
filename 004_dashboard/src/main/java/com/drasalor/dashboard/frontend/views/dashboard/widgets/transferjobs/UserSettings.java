/*
 * Holds the status, type and period filters of a transfer-jobs dashboard widget and persists them
 * as a JSON object keyed by dashboard and widget id. store writes each enum's numeric value under
 * a fixed key. restore reads the values back and substitutes a default for any missing or
 * non-numeric key.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;

import org.json.JSONObject;

public final class UserSettings {

    private static final String PARAM_STATUS = "status";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_PERIOD = "period";
    /**
     * Every store and restore in this class is saved and loaded under this widget type.
     */
    private static final WidgetTypeEnum WIDGET_TYPE = WidgetTypeEnum.TRANSFER_JOBS;

    /**
     * These are the defaults for an instance created with new. restore sets all three fields
     * explicitly.
     */
    private TransferServerJobStatusEnum status = TransferServerJobStatusEnum.IN_WORK;
    private TransferServerJobTypeEnum type = TransferServerJobTypeEnum.EXPORT_XML;
    private ShowJobsTimeFrameEnum period = ShowJobsTimeFrameEnum.SHOW_THEM_ALL;

    public void store(final String dashboardId, final String widgetId) {
        final JSONObject obj = new JSONObject();
        // Only each enum's numeric value is written, so restore must map it back through getEnum.
        obj.put(PARAM_STATUS, this.status.value);
        obj.put(PARAM_TYPE, this.type.value);
        obj.put(PARAM_PERIOD, this.period.value);

        DashboardConfigTools.saveWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId, obj);
    }

    public static UserSettings restore(final String dashboardId, final String widgetId) {
        final UserSettings retSettings = new UserSettings();
        final JSONObject obj = DashboardConfigTools.loadWidgetConfigContent(dashboardId, WIDGET_TYPE, widgetId);

        // optInt returns the fallback when the key is absent or not numeric, and the int is
        // narrowed to short before the lookup.
        retSettings.setStatus(
                TransferServerJobStatusEnum.getEnum((short) obj.optInt(PARAM_STATUS, TransferServerJobStatusEnum.IN_WORK.value))
        );

        // A missing type key yields IMPORT_STANDARD.
        retSettings.setType(
                TransferServerJobTypeEnum.getEnum((short) obj.optInt( PARAM_TYPE, TransferServerJobTypeEnum.IMPORT_STANDARD.value ))
        );

        retSettings.setPeriod(
                ShowJobsTimeFrameEnum.getEnum((short) obj.optInt( PARAM_PERIOD, ShowJobsTimeFrameEnum.SHOW_THEM_ALL.value ))
        );

        return retSettings;
    }

    public TransferServerJobStatusEnum getStatus() {
        return status;
    }

    public void setStatus(TransferServerJobStatusEnum status) {
        this.status = status;
    }

    public TransferServerJobTypeEnum getType() {
        return type;
    }

    public void setType(TransferServerJobTypeEnum type) {
        this.type = type;
    }

    public ShowJobsTimeFrameEnum getPeriod() {
        return period;
    }

    public void setPeriod(ShowJobsTimeFrameEnum period) {
        this.period = period;
    }
}
