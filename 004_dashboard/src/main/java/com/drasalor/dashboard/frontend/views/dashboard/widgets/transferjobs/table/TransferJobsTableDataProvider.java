/*
 * Supplies the transfer jobs table with data from the database and the global context. Both
 * database methods open their own cursor from the global cursor factory in try-with-resources, so
 * the cursor is closed when the call ends. Both also rethrow ComoException as the unchecked
 * NxException. preloadJobs fills a key storage through TransferJobPreloader, and loadJobs turns a
 * list of keys into transfer objects. The dashboard and widget ids select which stored user
 * settings are restored.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.UserSettings;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPacker;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Arrays;
import java.util.List;

public class TransferJobsTableDataProvider implements ITransferJobsTableDataProvider {
    /**
     * These two ids are used only to restore the widget's user settings.
     */
    private final String dashboardId;
    private final String widgetId;

    public TransferJobsTableDataProvider(String dashboardId, String widgetId) {
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
    }

    @Override
    public void preloadJobs(KeyStorage<TsjKeyObj> keyStorage, TransferServerJobStatusEnum status, TransferServerJobTypeEnum type, ShowJobsTimeFrameEnum period, boolean descending) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            TransferJobPreloader preloader = new TransferJobPreloader(sqlAccess, LagoGlobalContext.getRightsChecker());
            TransferJobPreloader.Configuration cfg = new TransferJobPreloader.Configuration();
            // The preload is limited to the current context's project type, and the unit type and
            // unit key are left unset.
            cfg.catalogType = LagoGlobalContext.getProjectType();
            cfg.untType = null;
            cfg.untKey = null;
            cfg.jobTypeEnum = type;
            cfg.descending = descending;
            cfg.period = period;
            // COMPLETED sets showFinishedJobs and IN_WORK sets showPendingJobs. Any other status,
            // including null, sets neither flag, because equals is called on the constant.
            if (TransferServerJobStatusEnum.COMPLETED.equals(status)) {
                cfg.showFinishedJobs = true;
            } else if (TransferServerJobStatusEnum.IN_WORK.equals(status)) {
                cfg.showPendingJobs = true;
            }
            preloader.preload(cfg, keyStorage);
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<TransferJobTO> loadJobs(List<TsjKeyObj> jobKeys) {
        // The packer is given the cursor factory and locale itself, separately from the cursor
        // opened below.
        final TransferJobPacker packer = new TransferJobPacker(LagoGlobalContext.getCursorFactory(), LagoGlobalContext.getLocale());
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The keys are passed as an array, and the result is wrapped with Arrays.asList. That
            // gives a fixed-size list, so callers cannot add to it or remove from it.
            return Arrays.asList(TransferJobLoader.getTransferJobsImpl(sqlAccess,
                    LagoGlobalContext.getLocale(),
                    jobKeys.toArray(new TsjKeyObj[0]),
                    null,
                    packer));
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public KeyStorage<TsjKeyObj> createKeyStorage() {
        // The storage is created with the session locale.
        return new KeyStorage<>(LagoGlobalContext.getLocale());
    }

    @Override
    public UserSettings loadUserSettings() {
        return UserSettings.restore(dashboardId, widgetId);
    }

    @Override
    public String createOpenInMonitorURL(TsjKeyObj jobKey, boolean finished) {
        try {
            // Finished jobs link to the monitor's done-jobs URL and others to its pending-jobs
            // URL. Both URLs get the current project type and a one-element key list.
            if (finished) {
                return WebModuleURLTools.buildMonitorDoneTransferJobsUrl(null, null, null,
                        LagoGlobalContext.getProjectType(),
                        Arrays.asList(jobKey));
            } else {
                return WebModuleURLTools.buildMonitorPendingTransferJobsUrl(null, null, null,
                        LagoGlobalContext.getProjectType(),
                        Arrays.asList(jobKey));
            }
        } catch (Exception e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<ApplicationEnum> getAvailableApplications() {
        return LagoGlobalContext.getAvailableApplications();
    }
}
